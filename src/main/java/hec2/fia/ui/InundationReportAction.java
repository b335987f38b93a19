/*
 * Shows structure damage results for one or more alternatives, opening one structure damage dialog
 * per alternative in turn. Each alternative's simulation directory is either passed in directly or
 * built from a simulation directory plus the alternative's name. The action handler looks for the
 * structure results file in that directory and adds the life-loss results file if it exists. The
 * inner provider lets the dialog look structures up by id and release the data storage, and the
 * inner damage class passes each value straight through. _alternative and _simulationDirectory are
 * read by the same index, so the directory array must be at least as long as the alternative
 * array.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.editors.reports.StructDamageResultsDialog;
import hec2.fia.editors.reports.StructureDamageProvider;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.lifesim.LifeSimResultsManager;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * Action to show an individual structure inundation report.
 */
public class InundationReportAction extends AbstractAction {
	
	FiaAlternative[] _alternative = null;
	
	String[] _simulationDirectory = null;
	
	/**
	 * Ids handed to the dialog; when null, an empty array is passed instead.
	 */
	long[] _structureIds = null;
	
	public InundationReportAction(String[] simulationDir, FiaAlternative[] alternative) {
		super(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.Individual.StructureDamage.label"));
		_alternative = alternative;
		_simulationDirectory = simulationDir;
	}
	
	public InundationReportAction(String[] simulationDir, FiaAlternative[] alternative, long[] structureIds) {
		this(simulationDir, alternative);
		_structureIds = structureIds;		
	}
	
	public InundationReportAction(Simulation simulation, FiaAlternative[] alternative) {
		this((String[])null, alternative);
		// Replaces the null array set by the delegated constructor. Each entry is the simulation
		// directory, the separator and the alternative's name. If the simulation or any
		// alternative is null, the whole action is disabled and that entry stays null.
		_simulationDirectory = new String[alternative.length];
		for (int i = 0; i < alternative.length; i++) {
			if (simulation == null || alternative[i] == null) {
				this.setEnabled(false);
				_simulationDirectory[i] = null;
			} else {
				_simulationDirectory[i] = simulation.getSimulationDirectory() + RmaFile.separator + alternative[i].getName();
			}		
		}
	}
	
	public InundationReportAction(Simulation simulation, FiaAlternative[] alternative, long[] structureIds) {
		this(simulation, alternative);
		_structureIds = structureIds;		
	}

	/**
	 * Show the individual structure inundation report.
	 */
	public void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < _alternative.length; i++) {
			
			// A null directory ends the whole loop, so any alternatives after it get no dialog
			// either.
			if (_simulationDirectory[i] == null)
				return;
		
			// check to see that there is a results file here...
			String simulationDirectory = _simulationDirectory[i];
			String resultsFilePath = new StringBuilder().append(simulationDirectory).append("/").append("structureCompute.dbf").toString();
			RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
			// A missing results file posts an error and returns, skipping any alternatives that
			// come after it.
			if (!resultsFile.exists()) {
				RMAIO.postError(Browser.getBrowserFrame(), "File " + resultsFilePath+". \nDoes not exist!");
				return;
			}
				
			System.out.println("=====================================================================================================");
			System.out.println("Opening Run File " + resultsFilePath);
			System.out.println("=====================================================================================================");
			
			Project currentProject = _alternative[i].getProject();
			
			StructDamageDataList _structDl = null;
			_structDl = new StructDamageDataList();
			_structDl.setProject(currentProject);
			_structDl.setFile(resultsFile);
			
			LifeSimResultsManager lifeSimResultsManager = null;
			String lifeSimResultsPath = new StringBuilder().append(simulationDirectory).append( "/").append( "LifeSimResults.dbf").toString();
			RmaFile lifeSimResultsFile = FileManagerImpl.getFileManager().getFile(lifeSimResultsPath);
			// Life-loss results are optional; when the file is absent, the dialog receives a null
			// manager.
			if (lifeSimResultsFile.exists()) {
				lifeSimResultsManager = new LifeSimResultsManager();
				lifeSimResultsManager.setProject(currentProject);
				lifeSimResultsManager.setFile(lifeSimResultsFile);
			}
			// Get the frame of the Browser
			Frame f = Browser.getBrowserFrame();
			StructDamageResultsDialog dialog;
			// The wait cursor is shown only while the dialog is built, and the finally block
			// restores it even if construction throws.
			try {
				f.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The dialog is created non-modal, so setVisible returns at once and each pass of
				// the loop opens another window without waiting.
				dialog = new StructDamageResultsDialog(f, false);
				dialog.setStrucutreDamageResults(_structureIds != null ? _structureIds : new long[0], new StructureDamageProviderImpl(_structDl), lifeSimResultsManager);
				dialog.pack();
				dialog.setLocationRelativeTo(f);
			} finally {
				f.setCursor(Cursor.getDefaultCursor());
			}
			dialog.setVisible(true);
		}
	}
	
	private class StructureDamageProviderImpl implements StructureDamageProvider {
		
		StructDamageDataList mDl = null;
		
		public StructureDamageProviderImpl(StructDamageDataList dl) {
			mDl = dl;
		}
		
		public StructureDamageProvider.StructureDamage getStructureDamage(long structureId) {
			// Returns null when the list holds no damage record for the id.
			StructDamage structureDamage = mDl.getStructureDamage(structureId);
			return structureDamage != null ? new StructureDamageImpl(structureDamage) : null;
		}
		
		public void close() {
			// Closing the provider tells the data list's storage that the workspace is closing.
			mDl.getDataStorage().workspaceClosing();			
		}
	}
	
	private class StructureDamageImpl implements StructureDamageProvider.StructureDamage {
		
		StructDamage dmg = null;
		
		public StructureDamageImpl(StructDamage d) {
			dmg = d;
		}
		
		public String getName() {
			return dmg.getName();
		}
		
		public float getCarDamage() {
			return dmg.getCarDamage();
		}
		
		public float getContentDamage() {
			return dmg.getContentDamage();
		}
		
		public float getStructureDamage() {
			return dmg.getStructDamage();
		}
		
		public float getOtherDamage() {
			return dmg.getOtherDamage();
		}
		
		public float getTotalDamage() {
			return dmg.getTotalDamage();
		}
		
		public float getDepth() {
			return dmg.getDepth();
		}
	}
	
}
