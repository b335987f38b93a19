/*
 * Shows a table that compares results across the alternatives of a simulation, with one row label
 * column and one column per selected label. setData passes the data to the table model and keeps
 * the column labels. filterByImpactArea later reads those labels to pick a renderer for each
 * column, so setData must run first. setNumberDecimals rewrites the pattern of the format object
 * that filterByImpactArea hands to its shared renderer, then repaints.
 */
package hec2.fia.editors.reports;

import hec.data.Parameter;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.ui.reports.AbstractReportsPanel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import rma.swing.table.DecimalCellRenderer;

public class ComparisonReportPanel extends AbstractReportsPanel 
{

	ComparisonReportTableModel mTableModel;
	
	DecimalFormat mDecimalFormat = new DecimalFormat("#####0");
	private List<String> _selectedColumnsList;
	
	public ComparisonReportPanel()
	{
		buildControls();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	private void buildControls()
	{
		mTableModel = new ComparisonReportTableModel();
		getTable().setModel(mTableModel);
	}

	public void setData(ArrayList<Simulation> simulations, Simulation simulation, FiaAlternative aAlternative,
		List<String> selectedColumnsList) 
	{
		_selectedColumnsList = selectedColumnsList;
		// The alternatives come from the passed simulation; aAlternative is not forwarded. The
		// list is cast to a raw ArrayList for the model.
		mTableModel.setData(simulations, (ArrayList) simulation.getAlternatives(), selectedColumnsList);
		
	}
	
	public void setNumberDecimals(int decimals)
	{
		
		NUM_DECIMAL = decimals;

		if (decimals < 0) return;
		NUM_DECIMAL = decimals;
		
		// Builds the pattern from the count, for example 2 gives "####0.00" and 0 gives "####0"
		// with no decimal point.
		String decimalFmtStr = "####0";
		for (int i = 0; i < decimals; i++)
		{
			if (i == 0) decimalFmtStr += ".";
			decimalFmtStr += "0";
		}
		
		// This is the same format object that filterByImpactArea gives to its decimal renderer,
		// and the repaint below redraws the table with it.
		mDecimalFormat.applyPattern(decimalFmtStr);
		
		getTable().repaint();
	
	}
	
	int NUM_DECIMAL = 0;
	
	public void filterByImpactArea(boolean hasbase)
	{
		
		mTableModel.filterByImpactArea(hasbase);
		
		// Currency columns are scaled by the reciprocal of the monetary units value, so a units
		// value of 1000 gives a factor of 0.001.
		getTable().setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 1d/GlobalData.getGlobalData().getMonetaryUnitsValue());
		getTable().setUnitsHeaderRenderer();
		
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setDecimalFormat(mDecimalFormat);
		renderer.setAllowDefaultFont(true);
		getTable().getColumnModel().getColumn(0).setPreferredWidth(350);
		
		// Column 0 is the wide label column and is skipped. Index i reads the label list directly,
		// so the list needs at least as many entries as the table has columns.
		for (int i = 1; i <= getTable().getColumnModel().getColumnCount() -1; i++)
		{
			
			String headerLabel = _selectedColumnsList.get(i);
			
			if (headerLabel != null)
			{
				// Only these five total labels get the adjustable-decimal renderer. Every other
				// labelled column is shown as a whole number.
				if ("Total\nUrban\nDamages\n(%S)".equals(headerLabel) || "Total\nEconomic\nDamages\n(%S)".equals(headerLabel)
					|| "Total\nCrop\nDamages\n(%S)".equals(headerLabel) || "Total\nDamages\n(%S)".equals(headerLabel)
					|| "Total\nAcreage\nFlooded\n(%S)".equals(headerLabel))
					getTable().getColumnModel().getColumn(i).setCellRenderer(renderer);
				else
					getTable().getColumnModel().getColumn(i).setCellRenderer(new DecimalCellRenderer(0));
			}
		}
	}
	

}
