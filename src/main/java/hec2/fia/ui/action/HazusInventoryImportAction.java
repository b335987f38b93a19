/*
 * Imports a structure inventory from Hazus census-block data, then adds life-sim population and
 * construction types to it. `runImport` shows the import dialog, copies its choices into fields,
 * and starts a `HazusInventoryGenerator` on a new thread with this action as its listener.
 * `generatorFinished` picks up from those fields. It closes the structure provider and loads or
 * keeps the `StructureManager`. Then it runs the population generator and the construction-type
 * generator one after the other. The last listener adds the manager to the project, saves and
 * displays it. For an existing manager, modified events are suppressed from the dialog onward and
 * turned back on at cancel, on inventory errors, or when the construction-type step finishes.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.aishape.AiShapeMap;
import hec.model.CommonDataListContainer;
import hec.model.DataListLoader;

import hec2.fia.io.GeneratorListener;
import hec2.fia.io.HazusInventoryGenerator;
import hec2.fia.io.HazusLifeSimPopulationGenerator;
import hec2.fia.io.hazus.HazusConstructionTypeGenerator;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.IDamageCategoryManager;
import hec2.fia.model.IInventory;
import hec2.fia.model.Inventory;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.FastStructureWriter;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.ui.HazusImportDialog;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import org.openide.util.Exceptions;

import rma.util.RMAIO;

public class HazusInventoryImportAction extends ImportInventoryFromShapefileAction {

    private String mConstructionTypeFile = null;
    HazusInventoryProgressMonitor progressMonitor;

    /**
     * The action label comes from the `hec2/fia/client/FIA` resource bundle rather than the empty
     * name passed to the superclass.
     */
    public HazusInventoryImportAction() {
        super("", null, "ImportInventoryFromHazusAction");
        ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/client/FIA");
        String title = bundle.getString("Import.Inventory.Hazus.Action.label");
        putValue(Action.NAME, title);
    }

    /**
     * The no-map message reuses the key of the land-use shapefile import.
     */
    @Override
    protected String getNoMapSchematicErrorMessage() {
        return FiaI18n.getI18n("Import.Inventory.LandUseShapefile.NoMapSchematic").getText();
    }

    @Override
    protected String getNoShapefileError() {
        return FiaI18n.getI18n("Import.Inventory.Hazus.NoShapefileError").getText();
    }

    /**
     * Reached when the inventory generator started in `runImport` finishes. On errors it closes
     * the provider, turns modified events back on and stops, so neither follow-up generator runs.
     */
    @Override
    public void generatorFinished(List errors) {
        super.generatorFinished(errors);
        if (errors != null && !errors.isEmpty()) {
            mInventoryGeneratorProvider.close();
            if (mStructureManager != null) {
                mStructureManager.setIgnoreModifiedEvents(false);
            }
            return;
        }
        // For a new inventory this closes the `FastStructureWriter` file before `readData` below
        // loads that same file into a new `StructureManager`.
        mInventoryGeneratorProvider.close();

        // `mStructureManager` is null here only for a new inventory; it is rebuilt from the name
        // and file chosen in `runImport`.
        if (mStructureManager == null) {
            mStructureManager = new StructureManager(mStructreManagerName);
            mStructureManager.setFile(mStructureManageFile);
            mStructureManager.setProject(Project.getCurrentProject());
            mStructureManager.readData();
        }

        ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), "Import Life Sim Population", "Import", 0, 100);
        // Called through `run()` rather than a new thread, so population import completes before
        // the construction-type step begins.
        HazusLifeSimPopulationGenerator generator = new HazusLifeSimPopulationGenerator();
        generator.setCensusBlockShapeFile(mCensusBlockFile);
        generator.setStructureInventory(mInventory);
        generator.setHazusDatabaseFile(mHazusDatabaseFile);
        generator.setStructureManager(new StructureProvider(mStructureManager));
        generator.setOccupancyTypeManager(mOccupancyTypeManager);
        generator.setHazusOccupancyTypeMap(null);
        generator.setProgressMonitor(pm);
        generator.addListener(new GeneratorListener() {
            @Override
            public void generatorFinished(List errors) {
                // Population errors are only passed to the superclass handler; the
                // construction-type step still runs afterwards.
                HazusInventoryImportAction.super.generatorFinished(errors);
                if (errors != null && !errors.isEmpty()) {
                }
            }
        });
        generator.run();

        pm = new ProgressMonitor(Browser.getBrowserFrame(), "Import Construction Type", "Import", 0, 100);
        mConstructionTypeGenerator = new HazusConstructionTypeGenerator();
        mConstructionTypeGenerator.setStructureProvider(new StructureProvider(mStructureManager));
        mConstructionTypeGenerator.setCensusBlockShapeFile(mCensusBlockFile);
        mConstructionTypeGenerator.setHazusDatabaseFile(mHazusDatabaseFile);
        mConstructionTypeGenerator.setMSHFilePath(mConstructionTypeFile);
        mConstructionTypeGenerator.setProgressMonitor(pm);
        // This listener does not check `errors`. The manager is re-enabled, added to the project,
        // saved and displayed whatever the outcome.
        mConstructionTypeGenerator.addListener(new GeneratorListener() {
            @Override
            public void generatorFinished(List errors) {
                mStructureManager.setIgnoreModifiedEvents(false);

                Project.getCurrentProject().addManager(mStructureManager);
                Project.getCurrentProject().saveProject();
                DisplayObjectFactory.getDefault().displayObject(mStructureManager);
            }
        });
        mConstructionTypeGenerator.run();
    }
    /**
     * These fields are filled by `runImport` and read later by `generatorFinished`, which runs
     * after the generator thread ends.
     */
    HazusInventoryGenerator mInventoryGenerator = null;
    HazusConstructionTypeGenerator mConstructionTypeGenerator = null;
    StructureManager mStructureManager = null;
    OccupancyTypeManager mOccupancyTypeManager = null;
    IDamageCategoryManager mDamageCategorymanager = null;
    IInventory mInventory = null;
    AiShapeMap mCensusBlockFile = null;
    String mHazusDatabaseFile = null;

    public void setStructureManager(StructureManager sm) {
        mStructureManager = sm;
    }
    /**
     * Set in `runImport`: a file-writing provider for a new inventory, or a manager-backed one
     * when a manager was supplied.
     */
    HazusInventoryGenerator.StructureProvider mInventoryGeneratorProvider = null;
    /**
     * The inventory name picked in the dialog, which also fixes the name of the `.dbf` file in
     * `mStructureManageFile`.
     */
    String mStructreManagerName;
    RmaFile mStructureManageFile;

    /**
     * The available shape glyphs become the census-block choices in the dialog.
     */
    @Override
    protected void runImport(List availableShapeGlyphs) {
        JFrame frame = WindowManager.getDefault().getMainWindow();

        HazusImportDialog dialog = new HazusImportDialog(frame, true);
        dialog.setCensusBlockShapefiles(availableShapeGlyphs);

        List<HazusImportDialog.Validator> validators = new ArrayList<HazusImportDialog.Validator>();
        validators.add(new InventoryNameValidator());
        // A new inventory's name must be non-empty and unused. For an existing manager the name is
        // fixed, and its modified events stay suppressed until the import ends.
        if (mStructureManager == null) {
            dialog.setValidators(validators);
        } else {
            mStructureManager.setIgnoreModifiedEvents(true);
            dialog.setSelectedInventoryName(mStructureManager.getName());
            dialog.setSelectedInventoryNameEnabled(false);
        }
        dialog.fillForm();
        dialog.setLocationRelativeTo(frame);
        dialog.pack();
        dialog.setVisible(true);
        // A cancel must undo the event suppression applied above for an existing manager.
        if (dialog.isCanceled()) {
            if (mStructureManager != null) {
                mStructureManager.setIgnoreModifiedEvents(false);
            }
            return;
        }

        String inventoryName = FiaI18n.getI18n("Fia.Inventory.data.name").getText();
        Project project = Browser.getBrowserFrame().getCurrentProject();

        // The inventory manager is looked up by its localized data name, not by the user's choice.
        mInventory = (IInventory) project.getManager(inventoryName, Inventory.class);

        Project currentProject = Project.getCurrentProject();
        String directory = currentProject.getProjectDirectory();
        mStructreManagerName = dialog.getSelectedInventoryName();

        // If the project has no directory, the user's home folder is used. Example: name `Town A`
        // gives `<dir>/inventory/structure inventories/` plus `RMAIO.userNameToFileName("Town
        // A.dbf")`.
        directory = directory != null ? directory : new File(System.getProperty("user.home")).getAbsolutePath();
        String path = directory + "/inventory/structure inventories/" + RMAIO.userNameToFileName(mStructreManagerName + ".dbf");
        RmaFile f = FileManagerImpl.getFileManager().getFile(path);
        mStructureManageFile = f;

        CommonDataListContainer dl = DataListLoader.getDataListLoader();

        mOccupancyTypeManager = (OccupancyTypeManager) dl.getCommonDataList(OccupancyType.class.getName());
        mDamageCategorymanager = (IDamageCategoryManager) dl.getCommonDataList(DamageCategory.class.getName());


        mCensusBlockFile = dialog.getSelectedCensusBlockFile();
        mHazusDatabaseFile = dialog.getHazusDatabaseFile();
        //A progress monitor for an Import is always from 0 to 100

        ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), "Import", "Import", 0, 100);

        mInventoryGenerator = new HazusInventoryGenerator();

        // A new inventory streams structures straight into the `.dbf` at `f`, while an existing
        // one adds them through its manager.
        if (mStructureManager == null) {
            mInventoryGeneratorProvider = new FastStructureProvider(f);
        } else {
            mInventoryGeneratorProvider = new StructureProvider(mStructureManager);
        }

        mInventoryGenerator.setStructureManager(mInventoryGeneratorProvider);

        mInventoryGenerator.setDamageCategoryManager(mDamageCategorymanager);
        mInventoryGenerator.setOccupancyTypeManager(mOccupancyTypeManager);
        mInventoryGenerator.setCensusBlockShapeFile(mCensusBlockFile);
        mInventoryGenerator.setHazusDatabaseFile(mHazusDatabaseFile);
        mInventoryGenerator.setOuputCoordinateReferenceSystem(currentProject.getCoordinateReferenceSystem());
        mInventoryGenerator.setVehcileInventoryFile(dialog.getVehcileInventoryFile());
        mInventoryGenerator.setStructureInventory(mInventory);
        mInventoryGenerator.setDefaultOccupancyTypeValues(dialog.getDefaultOccupancyTypeValues());

        mInventoryGenerator.setProgressMonitor(pm);
        mInventoryGenerator.addListener(this);

        // Kept for the construction-type generator that `generatorFinished` starts later.
        mConstructionTypeFile = dialog.getConstructionTypeFile();

        // `runImport` returns right away; the rest of the import continues in `generatorFinished`
        // once this thread's generator finishes.
        Thread t = new Thread(mInventoryGenerator);
        t.start();
    }

    private class HazusInventoryProgressMonitor extends ProgressMonitor {

        public HazusInventoryProgressMonitor(Component parentComponent, Object message, String note, int min, int max) {
            super(parentComponent, message, note, min, max);
        }

        public void setNumImportsToMonitor(int numImports) {
            mNumImports = numImports;
        }
        int mIdx = 0;
        int mNumImports = 1;

        public void setImportIndex(int idx) {
            mIdx = idx;
        }

        @Override
        public void setProgress(int progress) {
            int max = this.getMaximum();
            int totalProgress = (int) (max * (mIdx / mNumImports) + (1.0 / mNumImports) * progress);
            super.setProgress(totalProgress);
        }
    }

    /**
     * Writes each new structure directly to a file through a `FastStructureWriter` opened in the
     * constructor. IOExceptions from opening, writing or closing are printed and not thrown, so
     * the generator keeps going.
     */
    private class FastStructureProvider implements HazusInventoryGenerator.StructureProvider {

        FastStructureWriter fsp;

        public FastStructureProvider(java.io.File f) {
            fsp = new FastStructureWriter(f);
            try {
                fsp.openFile();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        /**
         * Always reports zero structures; written structures are not counted.
         */
        @Override
        public int getNumberStructures() {
            return 0;
        }

        /**
         * Builds a standalone `Structure` with only name and description set; it reaches the file
         * only when passed to `addNewStructure`.
         */
        @Override
        public Structure newStructure(String name, String description) {
            Structure s = new Structure();
            s.setName(name);
            s.setDescription(description);
            return s;
        }

        @Override
        public void addNewStructure(Structure structure) {
            try {
                fsp.writeStructure(structure);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        @Override
        public void close() {
            try {
                fsp.closeFile();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Serves all three generators from one `StructureManager`, mapping structure count, ids,
     * easting/northing locations, reads and saves onto manager calls. `close` does nothing, so the
     * manager stays usable for later steps.
     */
    private class StructureProvider implements HazusInventoryGenerator.StructureProvider, HazusConstructionTypeGenerator.StructureProvider, HazusLifeSimPopulationGenerator.StructureProvider {

        StructureManager mStructureManager = null;

        public StructureProvider(StructureManager sm) {
            mStructureManager = sm;
        }

        @Override
        public int getNumberStructures() {
            return mStructureManager.getObjectCount();
        }

        @Override
        public long getStructureIdAt(int n) {
            return mStructureManager.getStructIdAt(n);
        }

        @Override
        public Point2D getStructureLocation(long id) {
            Point2D point = new Point2D.Double();
            double x = mStructureManager.getEasting(id);
            double y = mStructureManager.getNorthing(id);
            point.setLocation(x, y);
            return point;
        }

        @Override
        public Structure getStructure(long idx) {
            return (Structure) mStructureManager.getObject(idx);
        }

        @Override
        public void save(Structure structure) {
            mStructureManager.saveObject(structure);
        }

        @Override
        public Structure newStructure(String name, String description) {
            return (Structure) mStructureManager.newDataObject(name, description);
        }

        @Override
        public void addNewStructure(Structure structure) {
            // New structures go through the manager's `addNewObject2`.
            mStructureManager.addNewObject2(structure);
        }

        @Override
        public void close() {
        }
    }

    /**
     * Rejects an empty or null inventory name, and any name already used by a `StructureManager`
     * in the current project. Each case throws an IOException carrying a localized message.
     */
    private class InventoryNameValidator implements HazusImportDialog.Validator {

        public InventoryNameValidator() {
        }

        @Override
        public void isValid(HazusImportDialog dialog) throws IOException {
            String selectedInventoryName = dialog.getSelectedInventoryName();
            if (selectedInventoryName == null || selectedInventoryName.isEmpty()) {
                throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.EmptyName.label"));
            } else {
                Project proj = Project.getCurrentProject();
                Object sm = proj.getManager(selectedInventoryName, StructureManager.class);
                if (sm != null) {
                    throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.NameAlreadyExists.label"));
                }
            }
        }
    }
}
