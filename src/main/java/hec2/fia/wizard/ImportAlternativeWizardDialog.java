package hec2.fia.wizard;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.TSDataSet;
import com.rma.util.I18n;

import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.model.DataListLoader;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;
import hec2.fia.util.ImportFiaAlternative;
import hec2.watershed.model.StudyProject;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/** Wizard Dialog to handle the Importing of Flood Impact Analysis Alternatives
 * into the current project.
 */
public class ImportAlternativeWizardDialog extends WizardDialog{

	/**
	 * Title pattern receives the current step and the panel count, in that order.
	 */
	I18n _titleI18n = null;
	SelectAlternativeWizardPanel _alternativePanel;
	SelectProjectWizardPanel _watershedPanel;
	AlternativeImportSummaryPanel _summaryPanel;
	/**
	 * One importer is reused for every selected alternative, so the rename values are set again
	 * before each import.
	 */
	ImportFiaAlternative _alterantiveImporter = new ImportFiaAlternative();

	String _watershedName;

	public final static String RENAME_ALT = "RenameAlt";
	public final static String RENAME_IMPACT_AREASET = "RenameImpactAreaSet";
	public final static String RENAME_TIME_SERIES = "RenameTimeSereies";
	
	ExistingManagerWizardPanel _existingAlternatives;
	ExistingManagerWizardPanel _existingSystem;
	ExistingManagerWizardPanel _existingTimeSeries;


	/**
	 * Creates a new <code>ImportAlternativeWizardDialog</code>.
	 * @param parent The frame who owns this.
	 * @param modal If the dialog is to be modal or not.
	 */
	public ImportAlternativeWizardDialog(Frame parent, boolean modal) {
		super(parent, modal);
		_titleI18n = FiaI18n.getI18n("Fia.Alternative.Import.Title");
	}

	/**
	 * Clears the dialog of its user selected data.
	 */
	public void clearDialog() {
		if (_alternativePanel != null) {
			_alternativePanel.clearPanel();
		}

		if (_watershedPanel != null) {
			_watershedPanel.clearPanel();
		}
	}

	/** This builds the various panels that the Wizard will use. */
	protected void buildControls() {

		super.buildControls();

		// set the title based on the panels
		_titleI18n = FiaI18n.getI18n("Fia.Alternative.Import.Title");

		buildWatershedPanel();
		buildAlternativeFilesPanel();
		buildSummaryPanel();
		// Rename panels must exist before the ordering below, which reads their panel names.
		buildRenamePanels();

		// Handle Panel Ordering.
		_watershedPanel.setNextPanelName(_alternativePanel.getPanelName());
		_alternativePanel.setBackPanelName(_watershedPanel.getPanelName());

		_alternativePanel.setNextPanelName(_existingAlternatives.getPanelName());
		_existingAlternatives.setBackPanelName(_alternativePanel.getPanelName());
		
		_existingAlternatives.setNextPanelName(_existingSystem.getPanelName());
		_existingSystem.setBackPanelName(_existingAlternatives.getPanelName());

		_existingSystem.setNextPanelName(_existingTimeSeries.getPanelName());
		_existingTimeSeries.setBackPanelName(_existingSystem.getPanelName());

		_existingTimeSeries.setNextPanelName(_summaryPanel.getPanelName());
		_summaryPanel.setBackPanelName(_existingTimeSeries.getPanelName());

		// set our title.
		setTitle("");

		pack();

		// we can retrieve the parent assuming we created with a parent.
		// in our case we do so otherwise a null would be returned.
		setLocationRelativeTo(this.getParent());
	}

	/** Initialize and add panel for getting watershed source.
	 * 
	 */
	private void buildWatershedPanel() {
		_watershedPanel = new SelectProjectWizardPanel();

		// add it to the Wizard.
		addWizardPanel(_watershedPanel);
	}

	/** Builds the panel to select alternative from.
	 * 
	 */
	private void buildAlternativeFilesPanel() {
		_alternativePanel = new SelectAlternativeWizardPanel();

		// add it to the Wizard.
		addWizardPanel(_alternativePanel);
	}

	/** Builds panel that shows all the user specified data.
	 * 
	 */
	private void buildSummaryPanel() {
		_summaryPanel = new AlternativeImportSummaryPanel();
		addWizardPanel(_summaryPanel);
	}
	
	private void buildRenamePanels(){
		String alternativeTypeLabel = "Alternative";
		String timeSeriesTypeLabel = "Time Series";
		String systemTypeLabel = "Impact Area Set";
		_existingAlternatives = createExistingManagerWizardPanel("Existing Alternatives", alternativeTypeLabel);
		_existingSystem = createExistingManagerWizardPanel("Existing Impact Area Sets", systemTypeLabel);
		_existingTimeSeries = createExistingManagerWizardPanel("Existing Time Series", timeSeriesTypeLabel);
		
		_existingAlternatives.setPanelName(RENAME_ALT);
		_existingSystem.setPanelName(RENAME_IMPACT_AREASET);
		_existingTimeSeries.setPanelName(RENAME_TIME_SERIES);

		addWizardPanel(_existingAlternatives);
		addWizardPanel(_existingSystem);
		addWizardPanel(_existingTimeSeries);
	}
	
	private ExistingManagerWizardPanel createExistingManagerWizardPanel(String managerTypes, String managerType){
		ExistingManagerWizardPanel panel = new ExistingManagerWizardPanel();
		panel.setExistingLabel(managerTypes);
		panel.setNewLabel(managerType);
		return panel;
	}

	/** Changes the title of the dialog based on the current step the
	 * the user is on.
	 * @param strTitle The title of the dialog.
	 */
	public void setTitle(String strTitle) {
		// Before a title pattern is loaded the plain string is used, as the base constructor may
		// call this early.
		if (_titleI18n == null) {
			super.setTitle(strTitle);
			return;
		}

		String[] values =  {
			String.valueOf(getCurrentStep()),
			Integer.toString(getWizardPanelCount())
		};
		String title = _titleI18n.format((Object[]) values);
		super.setTitle(title);
	}

	/**
	 * This feeds the collected data from the user into the Importer
	 * and calls the method to import the Alternative.
	 */
	protected void dialogFinished() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			List selectedAlternatives = _alternativePanel.getSelectedAlternatives();
			// With nothing selected the dialog stays open and only the cursor is reset.
			if( selectedAlternatives == null || selectedAlternatives.size() == 0 ){
				return;
			}
			for( int i=0; i< selectedAlternatives.size(); i++){

				FiaAlternative alternative = (FiaAlternative)selectedAlternatives.get(i);

				RmaFile file = alternative.getFile();
				if( file != null ){
					// Every selected alternative receives the same rename values, which the rename
					// panels filled from the first selected one.
					_alterantiveImporter.setModifiedAlternativeName(_existingAlternatives.getManagerName());
					_alterantiveImporter.setModifiedAlterantiveDesc(_existingAlternatives.getManagerDescription());
										
					_alterantiveImporter.setModifiedTimeSeriesName(_existingTimeSeries.getManagerName());
					_alterantiveImporter.setModifiedTimeSeriesDesc(_existingTimeSeries.getManagerDescription());
					
					_alterantiveImporter.setModifiedImpactAreaSetName(_existingSystem.getManagerName());
					_alterantiveImporter.setModifiedImpactAreaSetDesc(_existingSystem.getManagerDescription());
					
					_alterantiveImporter.importAlternative(Project.getCurrentProject(), file.getAbsolutePath());
				}
			}

			setVisible(false);

		} finally {
			// The finally block restores the cursor on the empty-selection return and on any
			// exception from an import.
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Step numbers follow the panel order set in buildControls; 7 means the current panel is none
	 * of the known ones.
	 */
	protected int getCurrentStep() {
		WizardPanel panel = this.getCurrentPanel();

		if (panel == _watershedPanel) {
			return 1;
		} else if (panel == _alternativePanel) {
			return 2;
		} else if (panel == _existingAlternatives) {
			return 3;
		} else if (panel == _existingSystem){
			return 4;
		} else if (panel == _existingTimeSeries){
			return 5;
		} else if (panel == _summaryPanel) {
			return 6;
		}

		return 7;
	}

	public static void main(String[] args) {
		ImportAlternativeWizardDialog dialog =
				new ImportAlternativeWizardDialog((Frame)null, true);
		dialog.setVisible(true);
	}

	protected void changingPanels( String goingToPanelName ){

		// Files with the project extension are loaded as a FiaProject; any other file is read
		// through its fia/fia.conf.
		if( goingToPanelName.equals("AlternativePanel")){
			File file = _watershedPanel.getProjectFile();
			List alternativeList = null;
			if(file.getAbsolutePath().endsWith(ProjectI18n.getI18n("Project.ProjectExtension").getText())){
				alternativeList = getFia2Alternatives(file);
			}else{
				alternativeList = getFiaAlternatives( file );
			}
			_alternativePanel.setAlternatives(alternativeList);
			_alternativePanel.setStudyName(RMAIO.getFileNameNoExtension(file.getName()));
		} else if (RENAME_ALT.equals(goingToPanelName)){
			List selectedAlts = _alternativePanel.getSelectedAlternatives();
			// Only the first selected alternative seeds the rename panel; the list is assumed
			// non-empty here.
			_existingAlternatives.setNewManager((Manager)selectedAlts.get(0));
		} else if (RENAME_IMPACT_AREASET.equals(goingToPanelName)){
			// Load the impact area set associated with the currently selected alternative
			List selectedAlts = _alternativePanel.getSelectedAlternatives();
			FiaAlternative alt = (FiaAlternative) selectedAlts.get(0);
			String path = alt.getFile().getParent();
			
			// Backslashes become forward slashes so the resolved path uses one separator.
			path = path.replace('\\','/');
			// Impact area set path in the alternative may be relative to the alternative file's
			// folder.
			String iaPath = _alterantiveImporter.resolveManagerPath(path, alt.getImpactAreaSetPath());
			
			ImpactAreaSetManager iaManager = new ImpactAreaSetManager();
			iaManager.setFile(FileManagerImpl.getFileManager().getFile(iaPath));
			// The set is read from disk only to show and rename it; it is not added to the project
			// here.
			iaManager.readData();
			_existingSystem.setNewManager(iaManager);
		} else if (RENAME_TIME_SERIES.equals(goingToPanelName)){
			// Load the raw time series dataset associated with the currently selected alternative
			List selectedAlts = _alternativePanel.getSelectedAlternatives();
			FiaAlternative alt = (FiaAlternative) selectedAlts.get(0);
			String path = alt.getFile().getParent();
			path = path.replace('\\','/');
			String tsPath = _alterantiveImporter.resolveManagerPath(path, alt.getDataSetPath());
			TSDataSet tsDataSet = new TSDataSet();
			tsDataSet.setFile(FileManagerImpl.getFileManager().getFile(tsPath));
			tsDataSet.readData();
			_existingTimeSeries.setNewManager(tsDataSet);
		} else if( "Summary".equals(goingToPanelName) ){
			String summaryText = createSummaryText();
			_summaryPanel.setSummaryText(summaryText);
		}

	}

	/** Reads the fia/fia.conf file next to the specified project file and
	 * loads the Alternatives listed in it.
	 * @param f The project file.
	 * @return a List of the Alternatives that could be read.
	 * On error an empty list is returned.
	 */
	protected List getFiaAlternatives( File f ){
		List alternativePathList = new ArrayList();

		String parentPath = f.getParent();

		// fia.conf sits in an fia folder beside the given project file.
		String fiaConfPath = parentPath + "/" + "fia/fia.conf";

		try{
			BufferedReader reader = new BufferedReader(new FileReader(new File(fiaConfPath)));
			String MP_BEGIN = "ManagerProxyBegin";
			String MP_END = "ManagerProxyEnd";

			String line;
			String type;
			while( (line = reader.readLine()) != null){

				type = RMAIO.getType(line, "=");
				if( MP_BEGIN.equals( type )){
					String path = null;
					String classtype = null;

					// Inner loop runs until the ManagerProxyEnd line; a file ending inside a block
					// makes readLine return null and throws NullPointerException.
					while( (line = reader.readLine()).indexOf(MP_END) < 0) {
						type = RMAIO.getType(line, "=");
						String param = RMAIO.getParam(line,"=");
						if( type.compareTo("Path") == 0 ) {
							path = param;
						} else if( type.compareTo("Class") == 0 ){
							classtype = param;
						}

						// Once Path and Class are both known for an FiaAlt, the rest of the block
						// is skipped by the break; other classes keep scanning to the end marker.
						if( path != null && classtype != null ){
							if( classtype.equals("hec.fia.model.FiaAlt") ){
								// Relative paths are resolved against the project file's folder,
								// e.g. "fia/a.alt" becomes parentPath + "/fia/a.alt".
								if( !RMAIO.isFullPath(path) )
									path = parentPath + "/" + path;
	
								alternativePathList.add( path );
								break;
							}
						}
					}

				}
			}

			String fileName = RMAIO.getFileFromPath(f.getAbsolutePath());
			// Watershed name is taken only after the whole conf file was read; on a read error it
			// keeps its previous value.
			_watershedName = RMAIO.getFileNameNoExtension(fileName);
		} catch ( FileNotFoundException e ){
			return new ArrayList();
		} catch( IOException ioe ){
			return new ArrayList();
		}

		List alternatives = new ArrayList();
		for( int i=0; i< alternativePathList.size(); i++ ){
			String alterantivePath = (String)alternativePathList.get(i);


			FiaAlternative alternative = new FiaAlternative();
			alternative.setFile(FileManagerImpl.getFileManager().getFile(alterantivePath));
			// Alternatives whose file fails to read are left out, so the list can be shorter than
			// the paths found.
			if( alternative.readData() == true ){
				alternatives.add( alternative );
			}
		}

		return alternatives;
	}

	/** Loads the alternatives in the FiaProject File.
	 * @param f The FiaProject file.
	 * @return the alternatives of the project, or an empty list if the
	 * project could not be loaded.
	 */
	protected List getFia2Alternatives( File f ){
		// A null parent is passed to FiaProject so the file is loaded without being attached to
		// the open project.
		FiaProject project = new FiaProject( null, FileManagerImpl.getFileManager().getFile(f.getAbsolutePath()));

		if(!project.loadProjectFile()){
			return new ArrayList();
		}
		
		_watershedName = project.getName();
		
		List list = project.getManagerListForType(FiaAlternative.class);
		
		Project p = Project.getCurrentProject();
		
		if (p instanceof StudyProject) {
			// After loading another project, the data list container is pointed back at the
			// current study project.
			DataListLoader.setDataListContainer((StudyProject) Project.getCurrentProject());
		}

		return list;
	}
	
	/** Create summary text for the dialog. This describes the user selections. */
	private String createSummaryText() {
		// Summary is HTML so the panel can render the heading and paragraphs.
		StringBuffer buffer = new StringBuffer(1000);
		
		buffer.append("<html><h1> Summary</h1>");

		buffer.append("<p>New Alternative: ");
		buffer.append(_existingAlternatives.getManagerName());
		buffer.append("<p> New Impact Area Set: ");
		buffer.append(_existingSystem.getManagerName());
		buffer.append("<p> New Time Series Dataset: ");
		buffer.append(_existingTimeSeries.getManagerName());
		buffer.append("<p>");
		buffer.append("Importing from watershed: " + _watershedName);
		buffer.append("</html>");
		return buffer.toString();
	}
}
