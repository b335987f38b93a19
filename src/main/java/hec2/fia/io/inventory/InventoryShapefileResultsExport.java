/*
 * Extends the inventory shapefile export so each exported point also carries structure damage and
 * life-loss results. It closes those result stores when the background write ends.
 */
package hec2.fia.io.inventory;

import hec.io.DBFDataStorage;
import hec.map.WorldPointHolder;

import hec2.fia.model.lifesim.LifeSimResultsManager;
import hec2.fia.model.structDamComp.StructDamageDataList;

public class InventoryShapefileResultsExport extends InventoryShapefileExport {

    StructDamageDataList mStructureDamage = null;
    LifeSimResultsManager mLifeSimResultsManager = null;

    /**
     * InventoryResultsPointHolder adds additional information about default
     * option of a manager to the shapefile
     */
    protected WorldPointHolder createWorldPointHolder() {
        InventoryResultsPointHolder pointHolder = new InventoryResultsPointHolder();
        pointHolder.setStructureInventory(mStructureManager);
        pointHolder.setStructureDamageDataList(mStructureDamage);
        pointHolder.setLifeSimResultsDataList(mLifeSimResultsManager);
        return pointHolder;
    }

    public void setLifeSimResultsManager(LifeSimResultsManager m) {
        mLifeSimResultsManager = m;
    }

    public void setStructureDamage(StructDamageDataList dataList) {
        this.mStructureDamage = dataList;
    }

    /**
     * closes the database connection afer the export is completed
     */
    protected void finishedExport() {
        // With no damage list nothing is closed, not even the life-loss manager, because this
        // early return skips that step too.
        if (mStructureDamage == null) {
            return;
        }

        // Closing the workspace and clearing the initialized flag are done together. The cast
        // assumes the list's storage is a DBFDataStorage.
        mStructureDamage.getDataStorage().workspaceClosing();
        ((DBFDataStorage) mStructureDamage.getDataStorage()).setInitialized(false);
        if (mLifeSimResultsManager != null) {
            mLifeSimResultsManager.close();
        }
    }
}
