/* Stand-in for the host framework's Monte Carlo input variable: a reproducible uniform variate per realization. */
package rma.stats.model;

import hec.io.DSSIdentifier;

import java.util.SplittableRandom;

public class MCInputVarRealizations extends MCVarRealizations {
    private final long streamSeed;

    public MCInputVarRealizations(String name, DSSIdentifier id, int tableType, boolean append, double seed) {
        streamSeed = Double.doubleToLongBits(seed) * 1_000_003L + name.hashCode();
    }

    /** Draws the uniform (0,1) variate of the given realization; the same seed, name and realization give the same value. */
    public void generateVariate(int realization) {
        this.realization = realization;
        variate = new SplittableRandom(streamSeed * 31 + realization).nextDouble();
    }
}
