/* Stand-in for the host framework's Monte Carlo variable: the current variate, its running statistics and the stored realizations. */
package rma.stats.model;

import java.util.ArrayList;
import java.util.List;

public abstract class MCVarRealizations {
    protected int realization;
    protected double variate;
    private MCVarSavePolicy savePolicy;
    private final List<double[]> pending = new ArrayList<>();
    private final List<double[]> stored = new ArrayList<>();
    protected long count;
    protected double mean;
    protected double sumSquares;

    public void setSavePolicy(MCVarSavePolicy savePolicy) {
        this.savePolicy = savePolicy;
    }

    public void setRealization(int realization) {
        this.realization = realization;
    }

    public double getVariate() {
        return variate;
    }

    public void setVariate(double variate) {
        this.variate = variate;
    }

    /** Adds the variate to the statistics and buffers it; the buffer is stored when the policy allows. */
    public void saveVariate() {
        count++;
        double delta = variate - mean;
        mean += delta / count;
        sumSquares += delta * (variate - mean);
        pending.add(new double[] {realization, variate});
        if (savePolicy == null || savePolicy.canSave()) {
            flushVariate();
        }
    }

    public void flushVariate() {
        stored.addAll(pending);
        pending.clear();
    }
}
