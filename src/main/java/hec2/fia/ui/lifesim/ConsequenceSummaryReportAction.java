/*
 * Action that opens a consequence damage report, one separate dialog per alternative, each given
 * the same simulation and the global data. setSimulation replaces both inputs, and the array is
 * kept as passed.
 */
package hec2.fia.ui.lifesim;

import com.rma.client.Browser;

import hec2.fia.editors.reports.ConsequenceDamageReportDialog;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ConsequenceSummaryReportAction extends AbstractAction
{
	Simulation mSimulation = null;
	FiaAlternative mAlternatives[] = null;

	public ConsequenceSummaryReportAction(Simulation simulation, FiaAlternative alternative[])
	{
		putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.ConsquenceSummaryReport.label"));
		setSimulation(simulation, alternative);
	}

	public void setSimulation(Simulation simulation, FiaAlternative alternative[] )
	{
		mSimulation = simulation;
		mAlternatives = alternative;
	}

	public void actionPerformed(ActionEvent e)
	{
		// With three alternatives, three dialogs open, each sized 500 by 400 and placed relative
		// to the browser frame; an empty array opens none.
		for( int i=0;i<mAlternatives.length;i++)
		{
			GlobalData gd = GlobalData.getGlobalData();
			Frame f = Browser.getBrowserFrame();
			ConsequenceDamageReportDialog dialog = new ConsequenceDamageReportDialog(f, false);
			dialog.setData(mSimulation, mAlternatives[i], gd);
			dialog.pack();
			dialog.setLocationRelativeTo(f);
			dialog.setSize(500,400);
			dialog.setVisible(true);
		}
	}
}
