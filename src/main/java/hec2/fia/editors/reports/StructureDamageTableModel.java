/*
 * Read-only base table model for the report tabs. It holds the simulation, alternative and
 * structure ids given by setData and opens three DBF result lists for them.
 * initializeDamageDatabase builds each list once, from a file in a folder named after the
 * alternative under the simulation directory, and then initializes all three storages.
 * closeDamageDatabase closes the storages and marks them uninitialized. The sumValues overloads
 * add results while treating an undefined value as absent. setData must run before the database
 * and global-data methods, which read the simulation and alternative.
 */
package hec2.fia.editors.reports;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.lang.Const;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.structDamComp.StructDamageDataList;
import hec2.fia.model.structDamComp.StructureDamageCategoryResultsDataList;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;
import hec2.watershed.model.StudyProject;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

@Deprecated
public class StructureDamageTableModel extends AbstractRmaTableModel {
    // damage databases
    protected StructureDamageCategoryResultsDataList _damageCategoryResults;
    protected StructureImpactAreaDamageResultsDataList _impactAreaResults ;
    protected StructDamageDataList _structureDl ;

    protected Simulation _simulation = null;
    protected FiaAlternative _alternative = null;

    protected ImpactAreaSetManager _impactAreaSet ;

    protected GlobalData _globalData;

    protected long[] _structureIds = null ;

    /**
     * Every cell is read-only, whatever the row or column.
     */
    public boolean isCellEnabled(int row, int col) {
        return false;
    }

    /**
     * Undefined operands are skipped: sumValues(5.0, undefined) gives 5.0 and sumValues(undefined,
     * 3.0) gives 3.0. When both are undefined the first is returned, so the sum stays undefined.
     */
    protected double sumValues(double value1, double value2) {
        if (!RMAConst.isValidValue(value2))
            return value1;

        if (!RMAConst.isValidValue(value1))
            return value2;

        return value1 + value2;
    }

    /**
     * Same rule for float, with Const.isDefined deciding what counts as undefined.
     */
    protected float sumValues(float value1, float value2) {
        if (!Const.isDefined(value2))
            return value1;

        if (!Const.isDefined(value1))
            return value2;

        return value1 + value2;
    }

    /**
     * Same rule for int. Two defined values whose sum passes Integer.MAX_VALUE wrap to a negative
     * number, as Java int addition does.
     */
    protected int sumValues(int value1, int value2) {
        if (!Const.isDefined(value2))
            return value1;

        if (!Const.isDefined(value1))
            return value2;

        return value1 + value2;
    }


    public void setData(Simulation simulation, FiaAlternative alternative, long[] structureIds) {
        _simulation = simulation;
        _structureIds = structureIds;
        _alternative = alternative;
        // The impact area set manager is read from the alternative here, so the alternative passed
        // in must not be null.
        _impactAreaSet = _alternative.getImpactAreaSetManager();
    }

    GlobalData getGlobalData(){
        Project p = _simulation.getProject();
        // Looks the manager up by class name on the simulation's project and caches it in
        // _globalData; the panels instead look it up on the current project.
        _globalData = (GlobalData)p.getManager("Global Data", (GlobalData.class).getName());
        return _globalData;
    }
    
    protected String[] getBoundaries(String boundaryType){
        // Fetches global data on first use only.
        if (_globalData == null)
            getGlobalData();
        String[] boundaries=null;

        if (boundaries == null)
            return new String[0];

        RMASort.quickSort(boundaries);
        return boundaries;
    }
    
    /**
     * Hooks that decide whether initializeDamageDatabase builds each list; in this class each
     * returns true.
     */
    protected boolean loadStructureDamageDataList(){ 
        return true;
    }
    protected boolean loadImapctAreaDamageDataList(){
        return true;
    }

    protected boolean loadDamageCategoryDamageDataList(){
        return true;
    }
     
    protected void initializeDamageDatabase() {
        // A list is built only while its field is null, so repeated calls reuse it. For example,
        // directory /sims/run1 with alternative Base gives /sims/run1/Base/structureCompute.dbf.
        if (_structureDl == null && loadStructureDamageDataList()) {
            StudyProject project = (StudyProject)_simulation.getProject();
            String simulationDirectory = _simulation.getSimulationDirectory();
            simulationDirectory = simulationDirectory + "/" + _alternative.getName();
            String resultsFilePath = simulationDirectory + "/" + "structureCompute.dbf";
            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);

             // check to see that results exist for the current simulation
             if (!resultsFile.exists()) {
                 // A missing file only posts an error dialog over the browser frame; the list is
                 // still created and pointed at that file.
                 String msg = "File " + resultsFilePath + ". \nDoes not exist!";
                 RMAIO.postError(Browser.getBrowserFrame(), msg);
             }

            _structureDl = new StructDamageDataList();
            _structureDl.setProject(project);

            _structureDl.setFile(resultsFile);
        }

        // Same build-once pattern, this time for the impact-area totals file in the same folder.
        if (_impactAreaResults == null && loadImapctAreaDamageDataList()) {
            StudyProject project = (StudyProject)_simulation.getProject();

            String simulationDirectory = _simulation.getSimulationDirectory();
            simulationDirectory = simulationDirectory + "/" + _alternative.getName();
            String resultsFilePath = simulationDirectory + "/" + "structureComputeTotals.dbf";
            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);

             // check to see that results exist for the current simulation
             if (!resultsFile.exists()) {
                 String msg = "File " + resultsFilePath + ". \nDoes not exist!";
                 RMAIO.postError(Browser.getBrowserFrame(), msg);
             }

            _impactAreaResults = new StructureImpactAreaDamageResultsDataList();
            _impactAreaResults.setProject(project);

            _impactAreaResults.setFile(resultsFile);
        }

        if (_damageCategoryResults == null && loadDamageCategoryDamageDataList()) {
            StudyProject project = (StudyProject)_simulation.getProject();

            String simulationDirectory = _simulation.getSimulationDirectory();
            simulationDirectory = simulationDirectory + "/" + _alternative.getName();
            String resultsFilePath = simulationDirectory + "/" + "structureDamageCategoryTotals.dbf";
            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);

             // check to see that results exist for the current simulation
             if (!resultsFile.exists()) {
                 String msg = "File " + resultsFilePath + ". \nDoes not exist!";
                 RMAIO.postError(Browser.getBrowserFrame(), msg);
             }

            _damageCategoryResults = new StructureDamageCategoryResultsDataList();
            _damageCategoryResults.setProject(project);

            _damageCategoryResults.setFile(resultsFile);
        }



        // These init calls run on every call, even when all three lists already existed, and they
        // require each list to be non-null.
        _damageCategoryResults.getDataStorage().init();
        _impactAreaResults.getDataStorage().init();
        _structureDl.getDataStorage().init();

    }

    /**
     * Each list is checked for null, so this can run before initializeDamageDatabase. The fields
     * are kept afterwards, so a later initializeDamageDatabase reuses the same lists and calls
     * init on them again.
     */
    protected void closeDamageDatabase() {
        if(_structureDl != null){
            // The cast that follows requires each list's storage to be a DBFDataStorage.
            _structureDl.getDataStorage().workspaceClosing();
            ((DBFDataStorage)_structureDl.getDataStorage()).setInitialized(false);
        }

        if(_impactAreaResults != null){
        _impactAreaResults.getDataStorage().workspaceClosing();
        ((DBFDataStorage)_impactAreaResults.getDataStorage()).setInitialized(false);
        }

        if(_damageCategoryResults != null){
        _damageCategoryResults.getDataStorage().workspaceClosing();
        ((DBFDataStorage)_damageCategoryResults.getDataStorage()).setInitialized(false);
        }
    }


}
