/*
 * Builds a simulation, gives it a file path with the simulation extension, adds it to the project
 * and saves it. Name, description and target file come either from a panel or, when no panel was
 * given, from the command's own fields. The panel's runtime type chooses how the simulation is
 * built: inundation panels supply their own simulation, time-series panels have their settings
 * copied into a new one, and any other case gets a plain named simulation. getSimulation and
 * getCommandMessage report on the object built by the last doCommand.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.editors.NewInundationSimulationPanel;
import hec2.fia.editors.NewSimulationPanel;
import hec2.fia.editors.NewTimeSeriesSimulationPanel;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateSimmulationCommand extends AbstractCommand {

	Project m_project;
	NewSimulationPanel m_panel;
	Simulation m_currentSimulation = null;
	/**
	 * Used only when the command has no panel; m_file is then taken as the complete target path
	 * rather than as a directory.
	 */
	String m_name = "";
	String m_description = "";
	RmaFile m_file;
	
	public CreateSimmulationCommand(Project project, NewSimulationPanel panel)
	{
		super();
		m_project = project;
		m_panel   = panel;
	}
	
	@Override
	public boolean undoCommand() {
		return true;
	}

	@Override
	public String getCommandMessage() {
		// Before doCommand has built a simulation, the message is an empty string.
		if(m_currentSimulation == null)
			return "";
		Object[] args = new Object[2];
		args[0] = m_currentSimulation.getName();
		args[1] = m_currentSimulation.getFile().getParent();
		return FiaI18n.getI18n("Fia.SimulationCreated").format(args);
	}

	@Override
	public boolean doCommand() {
		RmaFile file = null;
		String name;
		String description;
		String fileName;
		if(m_panel != null)
		{
			file = m_panel.getSelectedFile();
			name = m_panel.getSelectedName();
			description = m_panel.getSelectedDescription();
			// With a panel, the selected file is a directory and the converted name is appended to
			// it.
			fileName = file.getAbsolutePath()+File.separator+RMAIO.userNameToFileName(name);
		}else
		{
			file = m_file;
			name = m_name;
			description = m_description;
			// Without a panel, the stored file's path is used as is, and only the extension check
			// below may change it.
			fileName = file.getAbsolutePath();
		}
		String ext = FiaI18n.getI18n("Fia.SimulationExtension").getLabel();
		// The extension is added only when absent, so a path already ending in "." plus the
		// extension keeps its single extension.
		if(!fileName.endsWith("." + ext))
		{
			fileName = fileName + "." + ext;
		}
		file = FileManagerImpl.getFileManager().getFile(fileName);
		// The kind of simulation follows the panel's runtime type. Any other case produces a plain
		// simulation.
		if(m_panel instanceof NewInundationSimulationPanel)
		{
			m_currentSimulation = createInundationSimulation();
		}else if(m_panel instanceof NewTimeSeriesSimulationPanel)
		{
			m_currentSimulation = createTimeSeriesSimulation();
		}else
		{
			m_currentSimulation = new Simulation();
			m_currentSimulation.setName(name);
			m_currentSimulation.setDescription(description);
		}
		// The file is set after the branch, so it applies whichever kind of simulation was built.
		m_currentSimulation.setFile(file);
		m_project.addManager(m_currentSimulation);
		m_currentSimulation.saveData();
		return true;
	}
	
	public Simulation getSimulation()
	{
		return m_currentSimulation;
	}
	private Simulation createInundationSimulation()
	{
		NewInundationSimulationPanel simPanel = (NewInundationSimulationPanel) m_panel;
		// The panel is told to save its simulation before the simulation is fetched, then its name
		// and description are overwritten with the panel's current selection.
		simPanel.saveSimulation();
		Simulation temp = simPanel.getSimulation();
		temp.setName(simPanel.getSelectedName());
		temp.setDescription(simPanel.getSelectedDescription());
		return temp;
	}
	private Simulation createTimeSeriesSimulation()
	{
		NewTimeSeriesSimulationPanel simPanel = (NewTimeSeriesSimulationPanel) m_panel;
		Simulation temp2 = new Simulation();
		temp2.setName(simPanel.getSelectedName());
		temp2.setDescription(simPanel.getSelectedDescription());
		// The time-series settings are copied from the panel onto a fresh Simulation: time window,
		// alternatives, the project-benefits and uncertainty flags, and the hydrology type.
		temp2.setModified(false);
		temp2.setTimeWindow(simPanel.getTimeWindow());
		temp2.setAlternatives(simPanel.getAlternativeList());
		temp2.setComputeProjectBenefits(simPanel.computeProjectBenefits());
		temp2.setMonteCarloCompute(simPanel.computeWithUncertainty());
		temp2.setHydrologyType(simPanel.getHydrologyType());
		return temp2;
	}
	
}
