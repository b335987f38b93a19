/*
 * Adds Hazus life-sim population data to an existing structure inventory held by the
 * `StructureManager` given to the constructor. `actionPerformed` gathers candidate census-block
 * shapefiles, shows the population import dialog with the project's occupancy types, and starts a
 * `HazusLifeSimPopulationGenerator` on a background thread with this action as listener. Modified
 * events on the manager are turned off just before the thread starts and back on in
 * `generatorFinished`. The inner `StructureProvider` exposes the manager to the generator.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.io.HazusLifeSimPopulationGenerator;
import hec2.fia.model.IInventory;
import hec2.fia.model.Inventory;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.lifesim.HazusLifeSimPopulationImportDialog;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.Action;
import javax.swing.ProgressMonitor;

public class HazusLifeSimPopulationAction extends ImportFromShapefileAction {

    private final StructureManager mStructureManager;

    /**
     * Registers itself in the action list and requires an open project. The manager passed in is
     * the inventory that will receive population data.
     */
    public HazusLifeSimPopulationAction(StructureManager sm) {
        super("", null, "HazusLifeSimPopulationAction");

        I18n i18n = FiaI18n.getI18n("Import.LifeSim.Population.Hazus.Action");
        putValue(Action.SMALL_ICON, i18n.getIcon());
        putValue(Action.NAME, i18n.getText());
        getActionList().add(this);
        setNeedsProject(true);
        mStructureManager = sm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The superclass handling runs first; with no candidate shapefiles the action simply
        // returns.
        super.actionPerformed(e);
        List candidateShapefiles = getAvailableShapefileGlyphs();
        if (candidateShapefiles.isEmpty()) {
            return;
        }

        Project project = Browser.getBrowserFrame().getCurrentProject();
        // The occupancy type manager is looked up under the fixed name `OccupancyTypeManager`, and
        // the same instance is given to both the dialog and the generator.
        OccupancyTypeManager occTypeManager = (OccupancyTypeManager) project.getManager("OccupancyTypeManager", OccupancyTypeManager.class);

        HazusLifeSimPopulationImportDialog dialog = new HazusLifeSimPopulationImportDialog(Browser.getBrowserFrame(), true);
        dialog.setCensusBlockShapefiles(candidateShapefiles);
        dialog.setOccupancyTypeManager(occTypeManager);

        dialog.fillForm();
        dialog.setLocationRelativeTo(Browser.getBrowserFrame());
        dialog.setVisible(true);

        // A cancel returns before events are suppressed, so there is nothing to restore.
        if (dialog.isCanceled()) {
            return;
        }

        String inventoryName = FiaI18n.getI18n("Fia.Inventory.data.name").getText();
        IInventory inventory = (IInventory) project.getManager(inventoryName, Inventory.class);

        ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), "Import Life Sim Population", "Import", 0, 100);
        HazusLifeSimPopulationGenerator generator = new HazusLifeSimPopulationGenerator();
        generator.setCensusBlockShapeFile(dialog.getSelectedCensusBlockFile());
        generator.setStructureInventory(inventory);
        // Suppressed just before the generator starts; `generatorFinished` turns events back on
        // when it completes.
        mStructureManager.setIgnoreModifiedEvents(true);
        generator.setStructureManager(new StructureProvider(mStructureManager));
        generator.setOccupancyTypeManager(occTypeManager);
        generator.setHazusDatabaseFile(dialog.getHazusDatabaseFile());
        generator.setHazusOccupancyTypeMap(dialog.getOccupancyTypeMap());
        generator.setProgressMonitor(pm);
        generator.addListener(this);
        // The generator runs on its own thread, so this method returns while the import proceeds.
        Thread t = new Thread(generator);
        t.start();
    }

    @Override
    public void generatorFinished(List errors) {
        super.generatorFinished(errors);
        mStructureManager.setIgnoreModifiedEvents(false);
    }

    /**
     * Adapts the manager to the population generator: count, ids, easting/northing locations,
     * reads and saves, with no way to add structures.
     */
    private class StructureProvider implements HazusLifeSimPopulationGenerator.StructureProvider {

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
    }
}
