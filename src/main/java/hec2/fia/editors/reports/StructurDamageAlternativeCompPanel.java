/*
 * Report tab comparing the number of structures impacted across alternatives, with its rows
 * supplied by the structure table model from createTableModel. setData loads the model, narrows it
 * by impact area, sets the value columns to show whole counts and writes the workspace title into
 * the header label.
 */
package hec2.fia.editors.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.text.MessageFormat;

public class StructurDamageAlternativeCompPanel
    extends AbstractAlternativeAnalysisReportPanel
{
  public StructurDamageAlternativeCompPanel()
  {
    buildControls();
  }

  /**
   * builds controls
   */
  private void buildControls()
  {
    _textFormat = new MessageFormat("Number of Structures\nImpacted For\n{0}");
    // MessageFormat ignores the two extra empty arguments, so only {0} is filled and the header
    // has no name until setData runs.
    _jLabel1.setText(_textFormat.format(new String[] {"","",""}));
  }

  public String getTabname()
  {
    return "Structure";
  }

   @Override
   protected AlternativeAnalysisTableModel createTableModel(){
    return new StructureAlterantiveAnalysisTableModel();
  }

   public void setData(
      FiaRun[] runs,
      FiaAlternative[] alterantives,
      Simulation[] simulations,
      GlobalData globalData)
  {
    //
    // Set data on table model.
    //
    StructureAlterantiveAnalysisTableModel model = (StructureAlterantiveAnalysisTableModel) _tableModel;
    // The cast above fails unless _tableModel is a StructureAlterantiveAnalysisTableModel.
    // filterByImpactArea runs second so that it sees the newly loaded data.
    model.setData(runs, alterantives, simulations, globalData);
    model.filterByImpactArea();

    //
    // Set the col header renderer and data type on table.
    //
    _reportTable.setUnitsHeaderRenderer();
    _reportTable.setDoubleCellEditor(2, _tableModel.getColumnCount(), true);
    // Precision 0 matches the integer structure counts the model returns.
    this._reportTable.setPrecision(0);

    //
    // Set the header name.
    //
    String projectName = AppDaddy.getWorkspace().getTitleName();
    _jLabel1.setText(_textFormat.format(new String[] {projectName}));

    //
    // Validate controls in tab after loading report.
    //
    _jLabel1.revalidate();
    // Revalidate, then repaint, so the three-line header is laid out again before it is drawn.
    revalidate();
    _jLabel1.repaint();
  }

}
