/*
 * Loads the saved run of each alternative from its simulation folder and shows the results in a
 * non-modal table dialog. Subclasses choose the report through getImpactReport and the dialog
 * title through getTitle. Both base versions return null, so actionPerformed needs a subclass that
 * overrides them.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.fia.client.ImpactActionDlg;
import hec.fia.model.ImpactReport;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.table.TableModel;

import rma.util.RMAIO;

public  class ImpactAction
      extends ReportAction
{
  /**
   * Holds one folder per alternative, matched by index to _alternatives. actionPerformed reads it
   * at each alternative's index, so it must have at least that many entries.
   */
  String[] _simulationDirectory = new String[0];


  /**
   * Constructor
   */
  public ImpactAction(Simulation simulation, FiaAlternative[] alternatives)
  {
    super(alternatives);
    _simulationDirectory = new String[alternatives.length];
    for(int i = 0; i < alternatives.length; i++)
    {
      // For a simulation folder "/sim" and an alternative "A", this stores "/sim" + separator +
      // "A".
      _simulationDirectory[i] = simulation.getSimulationDirectory() + RmaFile.separator+ alternatives[i].getName();
    }
  }

  /**
   * Constructor
   */
  public ImpactAction(String[] simulationDir, FiaAlternative[] alternative)
  {
    super(alternative);
    _simulationDirectory = simulationDir;
  }

  /**
   * Method actionPerformed.
   *
   * @param event
   */
  public void actionPerformed(ActionEvent event)
  {

    Project currentProject = Project.getCurrentProject();
    Vector v = new Vector();
    for(int i = 0; i < _alternatives.length; i++)
    {
      String simulationDirectory = _simulationDirectory[i];
      FiaRun run = new FiaRun();
      run.setProject(currentProject);
      run.setName(_alternatives[i].getName());
      // With folder "/sim/A" and run name "A", the path is "/sim/A/A.fiarun".
      String runPath = simulationDirectory + "/" + run.getName() + "." + "fiarun";
      RmaFile f = FileManagerImpl.getFileManager().getFile(runPath);
      if (f.exists() == false)
      {
        // A missing run file shows an error and stops the whole report, so no dialog opens even if
        // other alternatives have runs.
        RMAIO.postError(Browser.getBrowserFrame(), "File " + runPath + ". \nDoes not exist!");
        return;
      }
      System.out.println(
          "=====================================================================================================");
      System.out.println("Opening Run File " + runPath);
      System.out.println(
          "=====================================================================================================");

      run.setFile(f);
      run.readData();
      if(run == null)
      {
        return;
      }

      // A run that read no output stops the action silently, with no dialog and no message.
      if (null == run.getOutput())
      {
        return;
      }
      v.add(run);
    }

    Frame f = Browser.getBrowserFrame();
    ImpactReport iar = getImpactReport();
    iar.setRunList(v);
    ImpactActionDlg iaDialog = new ImpactActionDlg(f, false);

    String title = getTitle();

    iaDialog.setTitle(title);
    // The report is cast to TableModel, so each report returned by getImpactReport must implement
    // it.
    iaDialog.setData((TableModel)iar);

	iaDialog.setVisible(true);

    FiaUtilities.toFront(iaDialog);
  }

  /**
   * Get the impact report
   * @return
   */
  protected ImpactReport getImpactReport()
  {
    return null;
  }

  protected String getTitle()
  {
    return null;
  }
}
