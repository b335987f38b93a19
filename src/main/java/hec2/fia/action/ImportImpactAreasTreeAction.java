/*
 * Impact area import action for the tree node that keeps the parent import behaviour and only
 * replaces its name and icon with tree-node text.
 */
package hec2.fia.action;

import com.rma.util.I18n;

import hec2.fia.util.FiaI18n;

import javax.swing.Action;

public class ImportImpactAreasTreeAction extends ImportImpactAreaAction {

   public ImportImpactAreasTreeAction() {
      I18n i18n = FiaI18n.getI18n("Fia.Import.ImpactAreas.TreeNode");
      putValue(Action.NAME, i18n.getText());
      putValue(Action.SMALL_ICON, i18n.getIcon());
   }

}
