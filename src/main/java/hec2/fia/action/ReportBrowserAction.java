/*
 * Abstract browser action that asks the user for a simulation and one or more alternatives, then
 * hands them to the subclass's showReport. Subclasses also supply a hydrology type, which limits
 * the simulations offered in the dialog to those of the current project with a matching type. The
 * dialog is filled once and reused for every pass of the selection loop.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.SimulationAndAlternativeSelectionDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public abstract class ReportBrowserAction extends  BrowserAction
{

	public ReportBrowserAction(String name, Object methodContainer,
							   String methodName)
	{
		super(name, methodContainer, methodName);
	}

	public void actionPerformed(ActionEvent e)
	{
		Simulation simulation = null;
		FiaAlternative[] alternatives = null;
		// show dialog to select simulation and alternatives
		Frame parent = Browser.getBrowserFrame();
		SimulationAndAlternativeSelectionDialog dialog =
				new SimulationAndAlternativeSelectionDialog(parent, true);
		dialog.setLocationRelativeTo(parent);
		dialog.fillForm(getSimulations());
		// Reopens the dialog until both a simulation and at least one alternative are chosen;
		// cancelling on any pass returns without a report, and each missing choice gets its own
		// warning before the next pass.
		while (simulation == null || (alternatives == null || alternatives.length == 0)) {
			dialog.setVisible(true);
			if (dialog.isCanceled()) {
				return;
			}
			simulation = dialog.getSimulation();
			alternatives = dialog.getAlternatives();
			if (simulation == null) {
				RMAIO.postWarning(parent, "Please select a simulation.",
						"Message");
				continue;
			}
			if (alternatives == null || alternatives.length == 0) {
				RMAIO.postWarning(parent, "Please select an alternative.",
						"Message");
				continue;
			}
		}
		showReport(simulation, alternatives);
	}

	/**
	 * Builds a new list, so the project's manager list is not changed; a null hydrology type
	 * yields an empty list and therefore an empty dialog.
	 */
	private List getSimulations()
	{
		String hydroType = getHydrologyType();
		Project project = Project.getCurrentProject();
		List simList = project.getManagerListForType(Simulation.class);
		List filteredList = new ArrayList();
		if (hydroType == null) {
			return filteredList;
		}
		for (int i = 0; i < simList.size(); i++)
		{
			Simulation simulation = (Simulation)simList.get(i);
			// Calling equals on the expected type means a simulation whose type is null is simply
			// skipped.
			if (hydroType.equals(simulation.getHydrologyType())) {
				filteredList.add(simulation);
			}
		}
		return filteredList;
	}

	/**
	 * Called only after the selection loop ends with a non-null simulation and a non-empty
	 * alternative array.
	 */
	public abstract  void showReport(Simulation simulation,
									 FiaAlternative[] alternative);

	public abstract String getHydrologyType();
}
