/* Stand-in for the host framework's analysis node: one analysis (a manager or its proxy) in the analysis tree, ticked or not. */
package com.rma.ui;

import com.rma.model.AnalysisItem;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultAnalysisNode extends DefaultMutableTreeNode {
    private boolean _selected;
    private boolean _enabled = true;

    public DefaultAnalysisNode() {
    }

    public DefaultAnalysisNode(Object userObject) {
        super(userObject);
    }

    public DefaultAnalysisNode(Object userObject, boolean allowsChildren, boolean isSelected) {
        super(userObject, allowsChildren);
        _selected = isSelected;
    }

    public void setManagerProxy(ManagerProxy proxy) {
        setUserObject(proxy);
    }

    /** The manager itself, or the proxy's manager (loaded if it is not yet). */
    public Manager getManager() {
        Object object = getUserObject();
        if (object instanceof ManagerProxy) {
            return ((ManagerProxy) object).loadManager();
        }
        return object instanceof Manager ? (Manager) object : null;
    }

    public AnalysisItem getAnalysisItem() {
        Object manager = getManager();
        return manager instanceof AnalysisItem ? (AnalysisItem) manager : null;
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    @Override
    public String toString() {
        Object object = getUserObject();
        if (object instanceof ManagerProxy) {
            return ((ManagerProxy) object).getName();
        }
        return object instanceof Manager ? ((Manager) object).getName() : super.toString();
    }
}
