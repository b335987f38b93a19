package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.fia.model.OccupancyTypeManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Opens the study's occupancy types in a form: one type at a time, picked from the list, with its
 * name and description to edit and the values the computes read. OK saves the occupancy type
 * list.
 */
public class OccupancyTypeEditorAction extends OccupancyTypeTableAction {

    public OccupancyTypeEditorAction() {
        super("OccupancyTypeEditorAction", "Fia.OccupancyType.Editor");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        OccupancyTypeManager ocm = getOccupancyTypeManager();
        if (frame.getCurrentProject() == null || ocm == null) {
            return;
        }
        OccupancyTypeForm form = new OccupancyTypeForm(frame, (String) getValue(Action.NAME),
                new OccupancyTypeTableModel(ocm, true));
        form.setLocationRelativeTo(frame);
        form.setVisible(true);
    }

    /**
     * The form over the rows of the occupancy type table model.
     */
    private static class OccupancyTypeForm extends JDialog {

        private final OccupancyTypeTableModel mModel;
        private final JList<String> mTypeList = new JList<String>();
        private final JTextField mNameField = new JTextField(25);
        private final JTextField mDescriptionField = new JTextField(25);
        private final JLabel[] mValueLabels;
        private int mRow = -1;

        OccupancyTypeForm(BrowserFrame frame, String title, OccupancyTypeTableModel model) {
            super(frame, title, true);
            mModel = model;
            int columns = model.getColumnCount();
            mValueLabels = new JLabel[columns];

            JPanel fields = new JPanel(new GridBagLayout());
            fields.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            for (int c = 0; c < columns; c++) {
                JComponent value;
                if (c == 0) {
                    value = mNameField;
                } else if (c == 1) {
                    value = mDescriptionField;
                } else {
                    mValueLabels[c] = new JLabel();
                    value = mValueLabels[c];
                }
                fields.add(new JLabel(model.getColumnName(c) + ":"), new GridBagConstraints(0, c, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
                fields.add(value, new GridBagConstraints(1, c, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            }
            fields.add(new JPanel(), new GridBagConstraints(0, columns, 2, 1, 1, 1, GridBagConstraints.NORTH,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            String[] names = new String[model.getRowCount()];
            for (int r = 0; r < names.length; r++) {
                names[r] = (String) model.getValueAt(r, 0);
            }
            mTypeList.setListData(names);
            mTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            mTypeList.addListSelectionListener(evt -> {
                if (!evt.getValueIsAdjusting()) {
                    showRow(mTypeList.getSelectedIndex());
                }
            });

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton("OK");
            ok.addActionListener(evt -> {
                keepRow();
                if (mModel.apply()) {
                    setVisible(false);
                }
            });
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(evt -> setVisible(false));
            buttons.add(ok);
            buttons.add(cancel);

            JPanel content = new JPanel(new BorderLayout(5, 5));
            content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            content.add(new JScrollPane(mTypeList), BorderLayout.WEST);
            content.add(fields, BorderLayout.CENTER);
            content.add(buttons, BorderLayout.SOUTH);
            setContentPane(content);
            if (names.length > 0) {
                mTypeList.setSelectedIndex(0);
            } else {
                showRow(-1);
            }
            pack();
        }

        /**
         * Keeps the edits of the row shown in the model.
         */
        private void keepRow() {
            if (mRow >= 0) {
                mModel.setValueAt(mNameField.getText(), mRow, 0);
                mModel.setValueAt(mDescriptionField.getText(), mRow, 1);
            }
        }

        private void showRow(int row) {
            keepRow();
            mRow = row;
            mNameField.setEnabled(row >= 0);
            mDescriptionField.setEnabled(row >= 0);
            mNameField.setText(row >= 0 ? (String) mModel.getValueAt(row, 0) : "");
            mDescriptionField.setText(row >= 0 ? (String) mModel.getValueAt(row, 1) : "");
            for (int c = 2; c < mValueLabels.length; c++) {
                mValueLabels[c].setText(row >= 0 ? String.valueOf(mModel.getValueAt(row, c)) : "");
            }
        }
    }
}
