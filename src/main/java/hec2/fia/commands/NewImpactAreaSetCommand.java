/*
 * Creates a new impact area set from the choices in NewImpactAreaSetPanel, saves it, and opens it
 * in the browser. It also makes a matching alternative and life-safety model for the same name.
 * Unlike CreateWatershedImpactAreaCommand, the constructor only stores the project and panel, so
 * the caller must run doCommand. getCommandMessage and getImpactAreaSet depend on doCommand having
 * run first.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.ProjectConfiguration;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.ui.NewImpactAreaSetPanel;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class NewImpactAreaSetCommand
	extends AbstractCommand
{
	ImpactAreaSetManager m_currentImpactAreaSet = null;
	Project m_project = null;
	NewImpactAreaSetPanel m_panel = null;

	public NewImpactAreaSetCommand(Project project, NewImpactAreaSetPanel panel)
	{
		super();

		m_project = project;
		m_panel = panel;
	}


	public boolean undoCommand()
	{
		return true;
	}

	public String getCommandMessage()
	{
		// This needs doCommand to have run first; before that m_currentImpactAreaSet is null.
		Object[] args =
				{m_currentImpactAreaSet.getName(), m_currentImpactAreaSet.getFile().getParent()};
		return FiaI18n.getI18n("Fia.ImpactAreaSet.Created").format(args);
	}

	public boolean doCommand()
	{
		m_panel.getSelectedFile();
		RmaFile file = m_panel.getSelectedFile();
		String name = m_panel.getSelectedName();
		String description = m_panel.getSelectedDescription();

		// The file is placed inside the chosen folder, with the user-typed name converted to a
		// file name.
		String fileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
		String ext = FiaI18n.getI18n("Fia.ImpactAreaSetExtension").getLabel();
		// The extension is added only when missing, so a name typed as "Set1." + ext does not end
		// up with the extension twice.
		if (!fileName.endsWith("." + ext))
		{
			fileName = fileName + "." + ext;
		}

		file = FileManagerImpl.getFileManager().getFile(fileName);

		m_currentImpactAreaSet = new ImpactAreaSetManager(name, description);
		m_currentImpactAreaSet.setFile(file);

		m_project.addManager(m_currentImpactAreaSet);

		/**
		 * Update with the current Global Data Information.
		 */
		GlobalData gd = (GlobalData) m_project.getManager("Global Data", GlobalData.class);
		// The set takes its global settings from the manager named "Global Data" before the
		// panel's choices are applied over them.
		m_currentImpactAreaSet.update(gd, null);
		m_currentImpactAreaSet.updateToWatershed();

		ProjectConfiguration projectConfig = m_panel.getSelectedProjectConfiguration();
		NonStructuralManager nonStructuralMeasure = m_panel.getSelectedNonStructuralManager();

		m_currentImpactAreaSet.setProjectConfiguration(projectConfig);
		m_currentImpactAreaSet.setUseStructureInventory(m_panel.useStructureInventory());

		m_currentImpactAreaSet.setNonStructuralMeasure(nonStructuralMeasure);

		m_currentImpactAreaSet.setHydrologyComputationType(m_panel.getHydrologyType());
		Object agGrid = m_panel.getSelectedAgricultureGrid();
		m_currentImpactAreaSet.setAgricultureGridCrop(agGrid);

		// It is saved only after every panel choice is set, so the file holds the full
		// configuration.
		m_currentImpactAreaSet.saveData();

		// Alternatives go in an "alternatives" folder next to the project file.
		String alternativePath = m_project.getProjectFile().getParent() + "/" + "alternatives";

		// The alternative gets the same name and description as the set and is linked to the new
		// set.
		new NewAlternativeCommand(m_project, name, description, FileManagerImpl.getFileManager().getFile(alternativePath), m_currentImpactAreaSet, false);

		// The life-safety model is fetched for the new name. Its return value is not kept.
		LifeSimModel.getLifeSimModel(m_project, name);


		BrowserFrame frame = Browser.getBrowserFrame();
		frame.displayManager(m_currentImpactAreaSet);


		return true;
	}

	/**
	 * Returns null until doCommand has run.
	 */
	public ImpactAreaSetManager getImpactAreaSet()
	{
		return m_currentImpactAreaSet;
	}
}
