/* Stand-in for the host framework's Monte Carlo save policy: says when buffered variates are stored. */
package rma.stats.model;

public interface MCVarSavePolicy {
    boolean canSave();
}
