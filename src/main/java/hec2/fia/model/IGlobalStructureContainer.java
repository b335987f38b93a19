package hec2.fia.model;

/**
 * A set of structures of one inventory taken together (as for editing them all at once).
 */
public interface IGlobalStructureContainer {

    /**
     * The list that holds the structures taken together.
     */
    IStructureDataList getDataList();

    /**
     * Ids of the structures taken together.
     */
    long[] getStructureIds();
}
