package hec2.fia.computations;

/**
 * A compute run in three steps: prepare, compute, post. Each returns true on success.
 */
public interface Computation {

    boolean prepareCompute();

    /**
     * The middle step, between prepareCompute and postCompute.
     */
    boolean compute();

    boolean postCompute();
}
