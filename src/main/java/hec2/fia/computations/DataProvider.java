package hec2.fia.computations;

/**
 * Supplies the data object of type T stored under an id of type Z.
 */
public interface DataProvider<T, Z> {

    /**
     * @return the data for the id, or null when there is none.
     */
    T getData(Z id);
}
