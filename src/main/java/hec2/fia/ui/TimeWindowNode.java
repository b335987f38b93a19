/*
 * A project tree node for a TimeWindow manager. getContentNodes builds three text children
 * (lookback, start, end) from the window's current times each time it is called. getEditor opens a
 * modal form built from the same formatted text. When OK passes validation, saveForm writes the
 * three times, marks the window modified, saves it, clears the node's children and tells the
 * project tree that the node's structure changed, so the listed times are rebuilt.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec.heclib.util.HecTime;

import hec2.fia.model.TimeWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Project tree node for a time window: its lookback, start and end times are listed under it, and
 * Edit opens a form that changes them.
 */
public class TimeWindowNode extends ManagerNode
{
    public TimeWindowNode()
    {
        // Created with an empty label.
        super("");
    }

    /**
     * Returns an empty list when the node has no manager, and never caches the children.
     */
    public List getContentNodes()
    {
        List nodes = new ArrayList();
        TimeWindow tw = (TimeWindow) getManager();
        if (tw == null)
            return nodes;
        nodes.add(new DefaultContentNode("Lookback: " + text(tw.getLookbackTime())));
        nodes.add(new DefaultContentNode("Start: " + text(tw.getStartTime())));
        nodes.add(new DefaultContentNode("End: " + text(tw.getEndTime())));
        return nodes;
    }

    private static String text(HecTime time)
    {
        // A null time shows as empty text; the same formatter fills the edit fields, so the list
        // and the form show times the same way.
        return time == null ? "" : time.dateAndTime(4);
    }

    public Icon getIcon()
    {
        return null;
    }

    public boolean hasEditor()
    {
        return true;
    }

    public DataEditor getEditor()
    {
        TimeWindow tw = (TimeWindow) getManager();
        // A new form is built for each call; when there is no manager there is no editor.
        return tw == null ? null : new TimeWindowEditor(tw);
    }

    /**
     * The form: one field per time ("02Jan2000 1200" or "02Jan2000, 12:00"); OK checks that every
     * time reads and that lookback <= start < end, then stores and saves the window.
     */
    private class TimeWindowEditor extends DataEditor
    {
        private final TimeWindow _timeWindow;
        private final JTextField _lookback = new JTextField(18);
        private final JTextField _start = new JTextField(18);
        private final JTextField _end = new JTextField(18);

        TimeWindowEditor(TimeWindow tw)
        {
            _timeWindow = tw;
            setTitle("Time Window - " + tw.getName());
            setModal(true);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            _lookback.setText(text(tw.getLookbackTime()));
            _start.setText(text(tw.getStartTime()));
            _end.setText(text(tw.getEndTime()));

            JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
            fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            fields.add(new JLabel("Lookback Time:"));
            fields.add(_lookback);
            fields.add(new JLabel("Start Time:"));
            fields.add(_start);
            fields.add(new JLabel("End Time:"));
            fields.add(_end);

            JButton ok = new JButton("OK");
            // The form closes only when saveForm succeeds; after an error it stays open with the
            // typed text.
            ok.addActionListener(e -> {
                if (saveForm())
                    dispose();
            });
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> dispose());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(ok);
            buttons.add(cancel);

            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
        }

        private boolean saveForm()
        {
            // Each field is parsed into a HecTime; isDefined tells whether the text could be read
            // as a time, and an empty lookback parses as undefined.
            HecTime lookback = new HecTime(_lookback.getText().trim());
            HecTime start = new HecTime(_start.getText().trim());
            HecTime end = new HecTime(_end.getText().trim());
            String error = null;
            // Checks run in order and the first failure is the one reported. For example, a start
            // of "02Jan2000 1200" with the same end fails the "after" test. A blank lookback
            // passes, and a lookback equal to the start also passes, because only a lookback
            // greater than the start is rejected.
            if (!start.isDefined())
                error = "The start time \"" + _start.getText() + "\" is not a date and time.";
            else if (!end.isDefined())
                error = "The end time \"" + _end.getText() + "\" is not a date and time.";
            else if (!end.greaterThan(start))
                error = "The end time must be after the start time.";
            else if (_lookback.getText().trim().length() > 0 && !lookback.isDefined())
                error = "The lookback time \"" + _lookback.getText() + "\" is not a date and time.";
            else if (lookback.isDefined() && lookback.greaterThan(start))
                error = "The lookback time must not be after the start time.";
            if (error != null)
            {
                // The message uses the form's own title and is shown over the form.
                JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Without a lookback time the window starts looking back at its start.
            _timeWindow.setLookbackTime(lookback.isDefined() ? lookback : new HecTime(start));
            // The start and end are set only after every check has passed, so a rejected form
            // leaves the window unchanged.
            _timeWindow.setStartTime(start);
            _timeWindow.setEndTime(end);
            // The window is marked modified before saveData is called.
            _timeWindow.setModified(true);
            _timeWindow.saveData();
            // The listed times are rebuilt the next time the node is expanded.
            removeAllChildren();
            setManagerProxy(getManagerProxy());
            // The tree is told about the change only when a browser frame exists; otherwise the
            // children are simply cleared.
            if (Browser.getBrowserFrame() != null)
                Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(TimeWindowNode.this);
            return true;
        }
    }
}
