package hec2.fia.io;

import hec2.fia.io.dbf.FiaDbfDataStorage;

/**
 * The dBASE storage of a structure inventory: one record per structure, read by the computes
 * through queries (loadObjects) and by id, and written back in place.
 */
public class StructureDataStorage extends FiaDbfDataStorage {

    /**
     * @param filePath the path of the inventory's .dbf file
     * @param clsType the structure class stored
     * @param notUsed not used
     */
    public StructureDataStorage(String filePath, String clsType, String notUsed) {
        // All reading and writing is done by FiaDbfDataStorage; the arguments are passed on
        // unchanged.
        super(filePath, clsType, notUsed);
    }
}
