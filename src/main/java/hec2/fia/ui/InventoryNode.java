/*
 * A project-tree node for the inventory that has no child nodes, icon or editor, and refuses
 * save-as, rename, delete and removal from the project. Its edit menu offers a localized generate
 * submenu plus the vehicle and structure-group import actions.
 */
package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import hec2.fia.ui.action.HazusVehicleImportAction;
import hec2.fia.ui.action.StructureGroupShapefileImportAction;
import hec2.fia.util.FiaI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class InventoryNode extends ManagerNode
{

  public InventoryNode()
  {
    super( "" ) ;
  }

  public InventoryNode( Object o )
  {
    super( o ) ;
  }

  /**
   * Static and shared by every node, so getContentNodes allocates nothing and each node reports
   * zero children.
   */
  private static final List EMPTY_LIST = new ArrayList() ;

  public List getContentNodes()
  {
    return EMPTY_LIST ;
  }

  public Icon getIcon()
  {
    return null ;
  }

  public DataEditor getEditor()
  {
    return null ;
  }

  public boolean canSaveAs()
  {
    return false ;
  }

  public boolean canRename()
  {
    return false ;
  }

  public boolean canDelete()
  {
    return false ;
  }

  public boolean canRemoveFromProject()
  {
    return false ;
  }

  protected JPopupMenu buildPopupMenu()
  {
    JPopupMenu popUp = super.buildPopupMenu() ;

    return popUp ;
  }

  Action structureFormAction = null ;
  Action structureTableAction = null ;

  /**
   * Items appear in the order added: the generate submenu, the two import actions, then a
   * separator.
   */
  protected void buildEditMenus( JPopupMenu popUp )
  {

    JMenu generateFromMenu = FiaI18n.getI18n( "Fia.Inventory.Generate.Menu" ).createMenu() ;

    popUp.add( generateFromMenu ) ;

    popUp.add( new HazusVehicleImportAction() ) ;
    popUp.add( new StructureGroupShapefileImportAction() ) ;
    popUp.addSeparator() ;

    JMenuItem structureTableFormItem = new JMenuItem() ;
  }
}
