/*
 * Adds two buttons to the inherited analysis tab: one picks comparison report columns and the
 * other opens a comparison report for the simulations checked in the analysis tree. Both button
 * handlers share _selectedColumnsList, so a column choice made with the first button is what the
 * report button later passes to the dialog. Column choice runs through a mover dialog, and each
 * chosen label is mapped onto the factory's newline-separated column label. If no columns were
 * chosen, the report falls back to the alternative name column alone.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.ui.AnalysisTab;
import com.rma.ui.AnalysisTree;
import com.rma.ui.DefaultAnalysisTab;

import hec.gui.MoverDialog;

import hec2.fia.editors.reports.ComparisonReportDialog;
import hec2.fia.model.Simulation;
import hec2.fia.model.comparisonReport.ComparisonVariableFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.tree.TreeNode;

import rma.swing.RmaInsets;

public class FiaAnalysisTab extends DefaultAnalysisTab {

	/**
	 * Columns for the next comparison report, as newline-separated factory labels with the
	 * alternative name column first; null until either button is first used.
	 */
	List<String> _selectedColumnsList = null;
	/**
	 * Whether the analysis tab has a base; refreshed by getSimulations as a side effect.
	 */
	private boolean _hasbase=false;
	public FiaAnalysisTab() {
		JButton button;
		button = BrowserI18n
				.getI18n("AnalysisTab.SelectReportVariable")
				.createJButton();
		// The two new buttons fill slots 3 and 4 of the inherited button array and start disabled.
		_analysisButtons[3] = button;
		button.setMargin(RmaInsets.INSETS0000);
		button.setEnabled(false);
		button.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {

				_selectedColumnsList = selectReportVariablesAction();
				// A canceled mover dialog returns an empty list, which cannot be modified, so the
				// size check also keeps the add below from running on it.
				if(_selectedColumnsList.size() != 0)
				{
					// Keeps the alternative name column first, so it is prepended only when the
					// user did not already place it there.
					if(!_selectedColumnsList.get(0).equalsIgnoreCase("Simulation\nAlternative\nName"))
					{
						_selectedColumnsList.add(0,"Simulation\nAlternative\nName");
					}
				}

			}});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 0, 0, 0);
		add(button, gbc);

		button = BrowserI18n
				.getI18n("AnalysisTab.ShowComparisonReport")
				.createJButton();
		_analysisButtons[4] = button;
		button.setMargin(RmaInsets.INSETS0000);
		button.setEnabled(false);
		button.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				Frame f = Browser.getBrowserFrame();
				ComparisonReportDialog dialog = new ComparisonReportDialog(f, false);
				// With no column choice, the report shows only the alternative name column.
				if(_selectedColumnsList == null || _selectedColumnsList.size() == 0)
				{
					_selectedColumnsList = new ArrayList<String>(); 
					ComparisonVariableFactory.getInstance();
					_selectedColumnsList.add("Simulation\nAlternative\nName");
				}
				// getSimulations runs before _hasbase is read in this argument list, so the dialog
				// gets the flag that call just refreshed.
				dialog.setData(getSimulations(), _selectedColumnsList, _hasbase);
				dialog.pack();
				dialog.setLocationRelativeTo(f);
				dialog.setSize(500, 400);
				dialog.setVisible(true);

			}});
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 0, 0, 0);
		add(button, gbc);

	}

	/**
	 * Returns factory column labels for the chosen items and stores the items' display text back
	 * on the analysis tab, so they are preselected next time.
	 */
	protected List<String> selectReportVariablesAction() {

		// Figure out what report variables are available and currently chosen
		AnalysisTab aTab = Browser.getBrowserFrame().getAnalysisTab();
		if (!(aTab instanceof DefaultAnalysisTab)) {
			return null;
		}
		DefaultAnalysisTab dAnalysisTabl = (DefaultAnalysisTab) aTab;
		List<String> selectedItems = dAnalysisTabl.getSelectedVariables();

		if(selectedItems==null){
			selectedItems=new ArrayList<String>();

		}
		ComparisonVariableFactory.getInstance().getVariables();
		List<String> availableItems=ComparisonVariableFactory.getInstance().getAvailableColumnLabelsToString();

		// Generate a dialog to choose ones to include
		MoverDialog moverDialog=new MoverDialog(Browser.getBrowserFrame(),true);
		moverDialog.setTitle("Comparison Table Columns Variables List");
		moverDialog.setSize(800,500);
		moverDialog.setMoveUpDownVisible(true);
		moverDialog.setData(availableItems,selectedItems);
		moverDialog.setVisible(true);
		if(moverDialog.isCanceled()) return Collections.emptyList();

		Object[] object=moverDialog.getSelectedObjects();
		List <String>selectedColumnsList = new ArrayList<String>();
		List <String>selectedColumns = new ArrayList <String>();
		for(int z = 0; object!=null &&  z < object.length; z++){
			String columnLabel = object[z].toString();
			// Display text uses spaces, factory labels use newlines and unit markers, e.g. "Total
			// Damages" becomes "Total\nDamages", then "Total\nDamages\n(%S)".
			columnLabel = columnLabel.replace(" ", "\n");
			columnLabel = columnLabel.trim();
			columnLabel = columnLabel.replace("Damages", "Damages\n(%S)");
			columnLabel = columnLabel.replace("Acreage\nFlooded", "Acreage\nFlooded\n(%S)");
			int idx = ComparisonVariableFactory.getInstance().getAvailableColumnLabels().indexOf(columnLabel);
			selectedColumnsList.add(ComparisonVariableFactory.getInstance().getAvailableColumnLabels().get(idx));
			selectedColumns.add(object[z].toString());
		}
		updateAnalysisTree();
		dAnalysisTabl.setSelectedVariables(selectedColumns);
		return selectedColumnsList;
	}

	/**
	 * Collects the simulations whose nodes are checked among the top-level children of the
	 * analysis tree.
	 */
	private ArrayList<Simulation> getSimulations()
	{
		AnalysisTab aTab = Browser.getBrowserFrame().getAnalysisTab();
		if (!(aTab instanceof DefaultAnalysisTab)) {
			return null;
		}
		DefaultAnalysisTab dAnalysisTabl = (DefaultAnalysisTab) aTab;
		AnalysisTree aTree=dAnalysisTabl.getAnalysisTree();
		_hasbase=dAnalysisTabl.hasBase();
		if(aTree==null) return null;

		TreeNode root=(TreeNode)aTree.getModel().getRoot();
		if(root==null) return null;
		int childCount=root.getChildCount();
		if(childCount==0) return null;
		ArrayList<Simulation> simulationLists = new ArrayList<Simulation>();
		for(int i=0;i<childCount;++i) {
			TreeNode node=root.getChildAt(i);
			if(node instanceof SimulationAnalysisNode) {
				SimulationAnalysisNode saNode=(SimulationAnalysisNode)node;
				Simulation simulation = (Simulation)saNode.getManager();
				if(saNode.isSelected()) simulationLists.add(simulation);
			}
		}
		return simulationLists;

	}
}
