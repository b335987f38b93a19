/* Stand-in for the host framework's stream alignment factory: makes a named stream alignment in the current project. */
package com.rma.factories;

import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.GenericNewObjectPanel;

import javax.swing.JComponent;

import rma.util.RMAIO;

public class NewStreamAlignmentFactory extends AbstractNewObjectFactory {
    public NewStreamAlignmentFactory() {
        super(BrowserI18n.getI18n("NewStreamAlignment"));
    }

    @Override
    public JComponent createNewObjectPanel() {
        return new GenericNewObjectPanel();
    }

    @Override
    public JComponent createOpenObjectPanel() {
        return null;
    }

    /** An empty alignment named as the panel says, in the panel's folder, added to the project and saved. */
    @Override
    public Object createObject(JComponent objectPanel) {
        GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
        StreamAlignmentContainer alignment = new StreamAlignmentContainer();
        alignment.setName(panel.getSelectedName());
        alignment.setDescription(panel.getSelectedDescription());
        alignment.setFile(new RmaFile(panel.getSelectedFile().getAbsolutePath() + "/"
            + RMAIO.userNameToFileName(panel.getSelectedName()) + ".xml"));
        Project.getCurrentProject().addManager(alignment);
        alignment.saveManager();
        return alignment;
    }

    @Override
    public void openObject(JComponent objectPanel) {
    }
}
