/*
 * Shows a dialog for picking a census block shapefile, a Hazus database and an occupancy type
 * mapping, then hands those choices to a population generator that runs on its own thread. The
 * generator also gets the project's structure inventory, the shared occupancy type manager, a
 * progress monitor and this action as a listener. StructureProvider adapts the StructureManager
 * passed to the constructor, so the generator can count, locate, read and save structures through
 * that one interface.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.model.DataListLoader;

import hec2.fia.io.HazusLifeSimPopulationGenerator;
import hec2.fia.model.IInventory;
import hec2.fia.model.Inventory;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.HazusPopulationImportDialog;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.ProgressMonitor;

/**
 * Menu action for importing a Hazus population SHP file
 */
public class HazusPopulationImportAction extends ImportFromShapefileAction {

    /**
     * Constructs a HazusPopulationImportAction object.
     * @param sm the StructureManager that the generator relies on
     */
    public HazusPopulationImportAction(StructureManager sm){
        // The name and icon are empty here and are set just below from the localized resource.
        super("", null, "HazusPopulationImportAction");
        I18n i18n = FiaI18n.getI18n("Import.Population.Hazus.Action");
        putValue("SmallIcon", i18n.getIcon());
        putValue("Name", i18n.getText());
        // Adds the action to the shared action list and marks it as needing an open project.
        getActionList().add(this);
        setNeedsProject(true);

        mStructureManager = sm;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        super.actionPerformed(e);
        // One occupancy type manager is fetched from the common data list and given to both the
        // dialog and the generator, so the mapping the user builds refers to the same types the
        // generator uses.
        OccupancyTypeManager mOccupancyTypeManager = ((OccupancyTypeManager)DataListLoader.getDataListLoader().
            getCommonDataList(OccupancyType.class.getName()));
        HazusPopulationImportDialog dialog = new HazusPopulationImportDialog(Browser.getBrowserFrame(), true);
        
        dialog.setCensusBlockShapefiles(getAvailableShapefileGlyphs());
        dialog.setOccupancyTypeManager(mOccupancyTypeManager);
        dialog.fillForm();

        dialog.setLocationRelativeTo( Browser.getBrowserFrame());
        dialog.setVisible(true);
        
        // On cancel, the method returns before it looks up the inventory, creates the progress
        // monitor or starts a thread.
        if (dialog.isCanceled()){
            return;
        }

		String inventoryName = FiaI18n.getI18n("Fia.Inventory.data.name").getText();
		Project project = Browser.getBrowserFrame().getCurrentProject();
		// The inventory manager is looked up by its localized data name.
		IInventory inventory = (IInventory)project.getManager(inventoryName, Inventory.class );
        
        // The progress monitor spans 0 to 100.
        ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), "Import Population", "Import", 0, 100);
        HazusLifeSimPopulationGenerator generator = new HazusLifeSimPopulationGenerator();
        generator.setCensusBlockShapeFile(dialog.getSelectedCensusBlockFile());
        generator.setStructureInventory(inventory);
        // Wraps the StructureManager given at construction, not one looked up from the current
        // project.
        generator.setStructureManager(new StructureProvider(mStructureManager));
        generator.setHazusDatabaseFile( dialog.getHazusDatabaseFile()); 
        generator.setOccupancyTypeManager(mOccupancyTypeManager);
        generator.setHazusOccupancyTypeMap(dialog.getOccupancyTypeMap());
        generator.setProgressMonitor(pm);
        // The listener is registered before the thread starts, so every event the run raises
        // reaches this action.
        generator.addListener(this);
        
        // The generator runs off the event thread, so actionPerformed returns right away and the
        // UI stays responsive during the import.
        Thread t = new Thread(generator);
        t.start();

        
    }
    
	/**
	 * Returns the reason why the action could not be completed.
	 *
	 * @return the error message
	 */
	@Override
	protected String getNoShapefileError() {
		return "There are no Census Block Shapefiles displayed in the current map.";
	}

    /**
     * Forwards each generator request to the wrapped StructureManager and adds no logic of its
     * own.
     */
    private class StructureProvider implements HazusLifeSimPopulationGenerator.StructureProvider{
        StructureManager mStructureManager = null;
        
        public StructureProvider(StructureManager sm){
            mStructureManager = sm;
        }
        
        @Override
        public int getNumberStructures(){
            return mStructureManager.getObjectCount();
        }
        
        @Override
        public long getStructureIdAt(int n){
            return mStructureManager.getStructIdAt(n);
        }
        
        @Override
        public Point2D getStructureLocation(long id){
            // A new point is built on each call, with easting as x and northing as y.
            Point2D point = new Point2D.Double();
            double x = mStructureManager.getEasting(id);
            double y = mStructureManager.getNorthing(id);
            point.setLocation(x, y);
            return point;
        }
        
        @Override
        public Structure getStructure(long idx){
            return (Structure)mStructureManager.getObject(idx);
        }
        
        @Override
        public void save(Structure structure){
            mStructureManager.saveObject(structure);
        }
    }
    
    private final StructureManager mStructureManager;

}
