/*
 * Panel showing the consequence table for one simulation alternative; setData forwards to the
 * table model, and each filter method first refreshes the model, then sets the currency scale and
 * assigns renderers at fixed column positions. Column layout differs by view: in the impact-area
 * view columns 3–6 use the adjustable decimal renderer and 7–15 show whole numbers; in the
 * boundary view these ranges start one column later at 4–7, with whole numbers on 8–12.
 * setNumberDecimals changes the pattern on the format object given to those renderers and
 * repaints.
 */
package hec2.fia.editors.reports;

import hec.data.Parameter;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.ui.reports.AbstractReportsPanel;

import java.text.DecimalFormat;

import rma.swing.table.DecimalCellRenderer;

public class ConsquenceDamageReportPanel extends AbstractReportsPanel 
{

	ConsequenceDamageReportTableModel mTableModel;
	
	DecimalFormat mDecimalFormat = new DecimalFormat("#####0");
	
	public ConsquenceDamageReportPanel()
	{
		buildControls();
	}

	private void buildControls()
	{
		mTableModel = new ConsequenceDamageReportTableModel();
		getTable().setModel(mTableModel);
	
	}

	public void setData(Simulation simulation, FiaAlternative aAlternative)
	{
		mTableModel.setData(simulation, aAlternative);
		
	}
	
	public void setNumberDecimals(int decimals)
	{
		
		NUM_DECIMAL = decimals;

		if (decimals < 0) return;
		NUM_DECIMAL = decimals;
		
		// For example, 3 gives "####0.000", and 0 leaves "####0" with no decimal point.
		String decimalFmtStr = "####0";
		for (int i = 0; i < decimals; i++)
		{
			if (i == 0) decimalFmtStr += ".";
			decimalFmtStr += "0";
		}
		
		mDecimalFormat.applyPattern(decimalFmtStr);
		
		getTable().repaint();
	
	}
	
	int NUM_DECIMAL = 0;
	public void filterByImpactArea()
	{
		
		mTableModel.filterByImpactArea();
		
		// A monetary units value of 1000 gives a currency scale factor of 0.001.
		getTable().setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 1d/GlobalData.getGlobalData().getMonetaryUnitsValue());
		getTable().setUnitsHeaderRenderer();
		
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setDecimalFormat(mDecimalFormat);
		renderer.setAllowDefaultFont(true);
		// The table needs at least 16 columns here, or getColumn fails for the highest index.
		for(int i=3; i<7; i++) {
			getTable().getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		
		for(int i=7; i<=15; i++) {
			getTable().getColumnModel().getColumn(i).setCellRenderer(new DecimalCellRenderer(0));
		}
	}
	
	public void filterByBoundary(String boundaryGroup)
	{
		mTableModel.filterByBoundary(boundaryGroup);
		
		getTable().setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 1d/GlobalData.getGlobalData().getMonetaryUnitsValue());
		getTable().setUnitsHeaderRenderer();
		
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setDecimalFormat(mDecimalFormat);
		renderer.setAllowDefaultFont(true);
		// The boundary view has one more leading column, so the ranges shift right by one and the
		// table needs at least 13 columns.
		for(int i=4; i<8; i++) {
			getTable().getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		for(int i=8; i<=12; i++) {
			getTable().getColumnModel().getColumn(i).setCellRenderer(new DecimalCellRenderer(0));
		}
		
	}

}
