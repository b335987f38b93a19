/* Stand-in for the host framework's editor panel: a panel of an editor dialog that fills from and saves to a data object. */
package hec.gui;

import hec.lang.NamedType;

import javax.swing.JPanel;

public abstract class AbstractEditorPanel extends JPanel {
    private boolean _modified;

    public abstract void fillPanel(NamedType namedType);

    /** False when the entries can't be saved. */
    public abstract boolean savePanel(NamedType namedType);

    public abstract String getTabname();

    public boolean isModified() {
        return _modified;
    }

    public void setModified(boolean modified) {
        _modified = modified;
    }
}
