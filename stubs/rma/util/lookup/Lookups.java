/* Stand-in for the host framework's rma.util.lookup.Lookups: lookup factories, handed on to org.openide.util.lookup.Lookups. */
package rma.util.lookup;

public final class Lookups {

    private Lookups() {
    }

    /** A lookup holding exactly the given objects. */
    public static Lookup fixed(Object... objects) {
        return Lookup.wrap(org.openide.util.lookup.Lookups.fixed(objects));
    }
}
