/* Stand-in for the host framework's Monte Carlo output variable: a convergence variable whose realizations are kept as output. */
package rma.stats.model;

import hec.io.DSSIdentifier;

public class MCOutputVarRealizations extends MCConvVarRealizations {
    public MCOutputVarRealizations(String name, DSSIdentifier id, int tableType, boolean append,
            boolean histogram, String histogramName, double binWidth, boolean cumulative,
            double confidence, double relTolerance) {
        super(name, id, tableType, append, confidence, relTolerance);
    }
}
