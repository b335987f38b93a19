package hec2.fia.model.structure;

/**
 * The foundation types of structures, by the index a structure keeps (0 when not known);
 * TOTAL_INDEX is the size of an array indexed by them.
 */
public final class FoundationType {

    public static final int PILE_INDEX = 1;
    public static final int PIER_INDEX = 2;
    public static final int SOLIDWALL_INDEX = 3;
    public static final int BASEMENT_INDEX = 4;
    public static final int CRAWL_INDEX = 5;
    public static final int FILL_INDEX = 6;
    public static final int SLAB_INDEX = 7;
    /**
     * One above the largest index, so slot 0 for unknown fits; a new type needs this raised.
     */
    public static final int TOTAL_INDEX = 8;

    private FoundationType() {
    }
}
