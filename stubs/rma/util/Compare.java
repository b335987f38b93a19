/* Stand-in for the host framework's rma.util.Compare: a comparison that can run ascending or descending. */
package rma.util;

public abstract class Compare {

    public abstract int compare(Object o1, Object o2, boolean ascending);
}
