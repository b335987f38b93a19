/* Stand-in for the structure inventory importer's progress window: a message, a running bar and a Cancel button. */
package hec.nsi.model;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SimpleProgressPublisher
{
    private final JDialog mDialog;
    private final JLabel mMessage = new JLabel(" ");
    private volatile boolean mCanceled;
    private boolean mFinished;

    public SimpleProgressPublisher(Window owner)
    {
        mDialog = new JDialog(owner, "Importing structures");
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e ->
        {
            mCanceled = true;
            cancel.setEnabled(false);
        });
        JPanel panel = new JPanel(new GridLayout(0, 1, 6, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(mMessage);
        panel.add(bar);
        panel.add(cancel);
        mDialog.add(panel);
        mDialog.pack();
        mDialog.setSize(420, mDialog.getHeight());
        mDialog.setLocationRelativeTo(owner);
    }

    /** Shows the message, opening the window on the first one; ignored once finished (call on the event thread). */
    public void publish(String message)
    {
        if (!mFinished)
        {
            mMessage.setText(message);
            mDialog.setVisible(true);
        }
    }

    public boolean isCanceled()
    {
        return mCanceled;
    }

    public void finish()
    {
        mFinished = true;
        mDialog.dispose();
    }
}
