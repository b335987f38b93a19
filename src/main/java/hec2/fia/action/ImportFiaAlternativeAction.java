/*
 * Menu action that imports an FIA alternative into the current project by handing the work to
 * ImportFiaAlternative.
 */
package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.util.ImportFiaAlternative;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.swing.RmaImage;

/**
 * ImportFiaAlternativeAction class.
 */
public class ImportFiaAlternativeAction extends AbstractAction
{

  /**
   * Classpath resource for the icon shown next to the action name.
   */
  final String iconRes = "Images/fia/world.gif";

  public ImportFiaAlternativeAction()
  {
    super("Import FIA Alternative");
    putValue(Action.SMALL_ICON, RmaImage.getImageIcon(iconRes));
   }

  /**
   * Method actionPerformed.
   *
   * @param e
   */
  public void actionPerformed(ActionEvent e)
  {
    ImportFiaAlternative iaa = new ImportFiaAlternative();
    // A new importer is made on each use, so no import state carries over between calls.
    iaa.imporAlternative(Project.getCurrentProject());

  }
}
