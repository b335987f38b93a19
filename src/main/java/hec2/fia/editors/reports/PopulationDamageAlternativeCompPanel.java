/*
 * Report tab comparing population impacted across alternatives, with its rows supplied by the
 * population table model from createTableModel. setData loads the runs, alternatives, simulations
 * and global data into that model, narrows them by impact area, sets the value columns to
 * whole-number display and puts the workspace title into the multi-line header label.
 */
package hec2.fia.editors.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.text.MessageFormat;

public class PopulationDamageAlternativeCompPanel
    extends AbstractAlternativeAnalysisReportPanel
{
  public PopulationDamageAlternativeCompPanel()
  {
    buildControls();
  }

  /**
   * builds controls
   */
  private void buildControls()
  {
    _textFormat = new MessageFormat("Population Impacted for\n{0}");
    // Until setData supplies a name, the header shows the prompt with an empty placeholder.
    _jLabel1.setText(_textFormat.format(new String[] {""}));
  }

  public String getTabname()
  {
    return "Population";
  }

  @Override
  protected AlternativeAnalysisTableModel createTableModel(){
    return new PopulationAlterantiveAnalysisTableModel();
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
    PopulationAlterantiveAnalysisTableModel model = (PopulationAlterantiveAnalysisTableModel) _tableModel;    
    // The cast above requires _tableModel to be a PopulationAlterantiveAnalysisTableModel.
    // Filtering comes after loading so that it acts on the data just set.
    model.setData(runs, alterantives, simulations, globalData);
    model.filterByImpactArea();

    //
    // Set the col header renderer and data type on table.
    //
    _reportTable.setUnitsHeaderRenderer();
    _reportTable.setDoubleCellEditor(2, _tableModel.getColumnCount(), true);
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
    // The label is revalidated before it is repainted, so it is laid out for its new multi-line
    // text before it is drawn.
    revalidate();
    _jLabel1.repaint();
  }
}
