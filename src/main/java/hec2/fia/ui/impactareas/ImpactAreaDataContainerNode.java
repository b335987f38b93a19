package hec2.fia.ui.impactareas;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.action.ImportImpactAreaAction;
import hec2.fia.action.ImportImpactAreasFromFSYSAction;
import hec2.fia.model.ImpactAreaSetManager;

import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Container node for impact area data.
 *
 */
public class ImpactAreaDataContainerNode extends AbstractContainerNode {


/**
 * Constructor that supplies the node's text, but no icon.
 */
public ImpactAreaDataContainerNode() {
    // The node text is read from the package resource bundle; a missing key throws at
    // construction.
    super(ResourceBundle.getBundle("hec2/fia/ui/impactareas/Bundle").getString("ImpactAreas.DataContainer.Text.label"));

}

/**
 * Indicates the manager class that manages this container.
 *
 * @return String
 */
public String getManagerType() {
    return ImpactAreaSetManager.class.getName();
}

/**
 * Creates the menus used by this container.
 *
 * @param popup JPopupMenu
 */
protected void createMenus(JPopupMenu popup) {
    // Adds two import entries, one for plain import and one for import from an FSYS file, each
    // with a new action instance.
    JMenuItem importMenuItem;
    String menuName;

    menuName =
        ResourceBundle.getBundle("hec2/fia/ui/impactareas/Bundle").
                       getString("ImpactAreas.Import.Text.label");
    importMenuItem = new JMenuItem(menuName);
    ImportImpactAreaAction action = new ImportImpactAreaAction();
    Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
    // Actions without a small icon give a text-only menu item.
    if (icon != null)
        importMenuItem.setIcon(icon);
    importMenuItem.addActionListener(action);
    popup.add(importMenuItem);
    // Import from FSYS file
    menuName =
        ResourceBundle.getBundle("hec2/fia/ui/impactareas/Bundle").
                       getString("ImpactAreas.Import.FSYS.Text.label");
    importMenuItem = new JMenuItem(menuName);
    ImportImpactAreasFromFSYSAction fsysAction = new ImportImpactAreasFromFSYSAction();
    icon = (Icon)fsysAction.getValue(Action.SMALL_ICON);
    if (icon != null)
        importMenuItem.setIcon(icon);
    importMenuItem.addActionListener(fsysAction);
    popup.add(importMenuItem);
}


}
