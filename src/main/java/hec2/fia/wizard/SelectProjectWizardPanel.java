/*
 * The file chooser is embedded with its own buttons hidden, and only the watershed (.wksp) and
 * study (.prj) filters are offered, so choosing a file just marks it as selected. isValidPanel
 * accepts the selection only when a file is chosen and it exists on disk, and getProjectFile
 * passes that selection on. clearPanel and goingToNextPanel do nothing here.
 */
package hec2.fia.wizard;

import hec.gui.WizardPanel;

import hec2.fia.util.FiaI18n;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

import rma.util.RMAFilenameFilter;

/**
 * Wizard Panel to select a watershed or study file with a file chooser.
 */
public class SelectProjectWizardPanel extends WizardPanel
{
	JFileChooser _chooser = null;
	RMAFilenameFilter _workspaceFilter = new RMAFilenameFilter("wksp", "Fia Watershed (*.wksp)");
	RMAFilenameFilter _projectilter = new RMAFilenameFilter("prj", "Fia Study (*.prj)");

	public SelectProjectWizardPanel()
	{
		super(new BorderLayout()) ;
		buildControls();
	}
	
	private void buildControls()
	{
		_chooser = new JFileChooser();
		// Removing the accept-all filter limits browsing to the two extensions added below.
		_chooser.setAcceptAllFileFilterUsed(false);
		_chooser.addChoosableFileFilter(_workspaceFilter);
		_chooser.addChoosableFileFilter(_projectilter);
		// With the chooser's own buttons hidden, the selection is read through isValidPanel and
		// getProjectFile rather than through an approve action.
		_chooser.setControlButtonsAreShown(false);
		_chooser.setMultiSelectionEnabled(false);
		
		add(_chooser, BorderLayout.CENTER);
		
		JLabel label = FiaI18n.getI18n("Fia.Alternative.Import.SelectStudy").createJLabel();
		Font oldFont = label.getFont();
		Font newFont = new Font(oldFont.getName(), Font.BOLD, oldFont.getSize());
		label.setFont(newFont);
		
		add(label, BorderLayout.NORTH);
	}

	public void clearPanel()
	{
		
	}

	
	/* 
	 * Return the name for this Panel
	 */
	public String getPanelName()
	{
		return "ProjectPanel";
	}

	public boolean isValidPanel()
	{
		if(_chooser == null)
		{
			return false;
		}
		
		File f = _chooser.getSelectedFile();

		// A typed name for a file that does not exist keeps the panel invalid.
		if((f != null) && (f.exists()))
		{
			return true;
		}
		return false;
	}
	
	public void goingToNextPanel()
	{
		
	}
	
	public File getProjectFile()
	{
		// Returns null when nothing is selected; this method does not check whether the file
		// exists.
		return _chooser.getSelectedFile();
	}
	
}
