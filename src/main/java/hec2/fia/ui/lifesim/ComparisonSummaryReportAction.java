/*
 * Action that opens a comparison report dialog for one or more simulations. Each constructor sets
 * the action's display name from the FIA resource bundle, then stores its inputs through one of
 * the two setSimulation overloads. actionPerformed reads mSimulations only when it fires, so the
 * setters can be called again to retarget the action beforehand.
 */
package hec2.fia.ui.lifesim;

import com.rma.client.Browser;

import hec2.fia.editors.reports.ComparisonReportDialog;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ComparisonSummaryReportAction extends AbstractAction
{
	Simulation mSimulation = null;
	ArrayList<Simulation> mSimulations = null;
	ArrayList<FiaAlternative> mAlternatives = null;

	/**
	 * The alternatives array is copied into a list and passed to setSimulation.
	 */
	public ComparisonSummaryReportAction(Simulation simulation, FiaAlternative alternatives[])
	{
		putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.ComparisonSummaryReport.label"));
		setSimulation(simulation, alternatives == null ? null : new ArrayList<FiaAlternative>(Arrays.asList(alternatives)));
	}
	
	public ComparisonSummaryReportAction(Simulation simulation, ArrayList<FiaAlternative> alternatives)
	{
		putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.ComparisonSummaryReport.label"));
		setSimulation(simulation, alternatives);
	}
	
	public ComparisonSummaryReportAction(ArrayList<Simulation> simulations, ArrayList<FiaAlternative> alternatives)
	{
		putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.ComparisonSummaryReport.label"));
		setSimulation(simulations, alternatives);
	}

	/**
	 * Wraps a single simulation in a fresh one-element list; a null simulation gives an empty list
	 * rather than null.
	 */
	public void setSimulation(Simulation simulation, ArrayList<FiaAlternative> alternatives)
	{
		mSimulation 	= simulation;
		mSimulations 	= new ArrayList<Simulation>();
		if (simulation != null)
			mSimulations.add(simulation);
		mAlternatives 	= alternatives;
	}

	/**
	 * Stores the caller's list itself rather than a copy, and leaves mSimulation holding whatever
	 * it had before.
	 */
	public void setSimulation(ArrayList<Simulation> simulations, ArrayList<FiaAlternative> alternatives)
	{
		mSimulations 	= simulations;
		mAlternatives 	= alternatives;
	}

	public void actionPerformed(ActionEvent e)
	{
		Frame f = Browser.getBrowserFrame();
		ComparisonReportDialog dialog = new ComparisonReportDialog(f, false);
		// Only the simulation list is passed; mAlternatives does not reach the
		// dialog.
		dialog.setData(mSimulations);
		dialog.pack();
		dialog.setLocationRelativeTo(f);
		// Overrides the size computed by pack, fixing the dialog at 500 by 400 pixels; its
		// position was already set from the packed size.
		dialog.setSize(500,400);
		dialog.setVisible(true);
	}

}
