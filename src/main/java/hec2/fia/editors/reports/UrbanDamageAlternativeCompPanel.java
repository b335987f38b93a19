package hec2.fia.editors.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.text.MessageFormat;

import rma.util.RMAIO;

public class UrbanDamageAlternativeCompPanel extends AbstractAlternativeAnalysisReportPanel
{

	public UrbanDamageAlternativeCompPanel()
	{
		super();
		buildControls();
	}
	/**
	 * Constructs the UI controls
	 */
	private void buildControls()
	{
		// Placeholders: {0} project title, {1} urban price index, {2} price index date.
		_textFormat = new MessageFormat("{0}\nUrban Damage Summary\n Urban Price Index: {1} Urban Price Index Date: {2}");
		// Shows empty fields until setData supplies real values.
		_jLabel1.setText(_textFormat.format(new String[] {"", "", ""}));
	}
	/**
	 * Returns the label to use on the tabs at the bottom of the report panel.
	 */
	public String getTabname()
	{
		return "Urban";
	}
	/**
	 * Returns the TableModel used to display the report.
	 */
	protected AlternativeAnalysisTableModel createTableModel()
	{
		return new UrbanAlterantiveAnalysisTableModel();
	}
	/**
	 * Assigns the current set of Alternatives and GlobalData to the urban damage table model.
	 */
	public void setData(FiaRun[] runs, FiaAlternative[] alterantives, Simulation[] simulations, GlobalData globalData)
	{
		UrbanAlterantiveAnalysisTableModel model = (UrbanAlterantiveAnalysisTableModel)_tableModel;
		model.setData(runs, alterantives, simulations, globalData);
		
		// The impact area filter runs after the new data is set so it applies to the new rows.
		model.filterByImpactArea();
		_reportTable.setUnitsHeaderRenderer();
		// Numeric editing starts at column 2, the first damage column in the impact area layout.
		_reportTable.setDoubleCellEditor(2, _tableModel.getColumnCount(), true);
		_reportTable.setPrecision(0);
		
		double urbanPriceIndex = globalData.getUrbanPriceIndex();
		String date = globalData.getUrbanDate();
		String projectName = AppDaddy.getWorkspace().getTitleName();
		_jLabel1.setText(_textFormat.format(new String[] {projectName, RMAIO.toString(urbanPriceIndex), date}));
		_jLabel1.revalidate();
		revalidate();
		_jLabel1.repaint();
	}
}
