/* Stand-in for the host framework's com.rma.model.Computable: a manager the host can compute, reporting to progress listeners. */
package com.rma.model;

public interface Computable {

    boolean isComputable();

    boolean compute();

    void addComputeListener(ComputeProgressListener listener);

    void removeComputeProgressListener(ComputeProgressListener listener);
}
