/* Stand-in for the host framework's base new object factory: its label, the name checks of a new object panel, and availability with an open project. */
package com.rma.factories;

import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import javax.swing.JComponent;

public abstract class AbstractNewObjectFactory implements NewObjectFactory {
    private final I18n _info;

    protected AbstractNewObjectFactory(I18n info) {
        _info = info;
    }

    @Override
    public void validPanel(JComponent objectPanel) throws IllegalStateException {
        if (!(objectPanel instanceof GenericNewObjectPanel)) {
            return;
        }
        GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
        String name = panel.getSelectedName();
        if (name.isEmpty()) {
            throw new IllegalStateException("Please enter a name.");
        }
        if (panel.isExistingName(name)) {
            throw new IllegalStateException("There is already a " + this + " named " + name + ".");
        }
    }

    /** Available while a project is open. */
    @Override
    public boolean isAvailable() {
        Project project = Project.getCurrentProject();
        return project != null && project != Project.getNoProject();
    }

    @Override
    public String toString() {
        return _info.getText();
    }
}
