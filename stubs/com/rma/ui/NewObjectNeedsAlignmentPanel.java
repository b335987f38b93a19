/* Stand-in for the host framework's new object panel for objects that need a stream alignment: the base fields and a choice of the project's alignments. */
package com.rma.ui;

import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class NewObjectNeedsAlignmentPanel extends GenericNewObjectPanel {
    private JComboBox<Object> _alignmentCombo;

    @Override
    protected void createControls() {
        super.createControls();
        _alignmentCombo = new JComboBox<>(Project.getCurrentProject().getManagerListForType(StreamAlignmentContainer.class).toArray());
        add(new JLabel("Stream Alignment:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(_alignmentCombo, new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    }

    public StreamAlignmentContainer getSelectedStreamAlignment() {
        return (StreamAlignmentContainer) _alignmentCombo.getSelectedItem();
    }
}
