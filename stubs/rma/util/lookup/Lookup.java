/* Stand-in for the host framework's rma.util.lookup.Lookup: the framework's name for an org.openide.util.Lookup, to which it hands on. */
package rma.util.lookup;

public abstract class Lookup extends org.openide.util.Lookup {

    /** The global lookup: objects registered under META-INF/services and the like. */
    public static Lookup getDefault() {
        return wrap(org.openide.util.Lookup.getDefault());
    }

    static Lookup wrap(org.openide.util.Lookup delegate) {
        return new Lookup() {
            @Override
            public <T> T lookup(Class<T> type) {
                return delegate.lookup(type);
            }

            @Override
            public <T> Result<T> lookup(Template<T> template) {
                return delegate.lookup(template);
            }
        };
    }
}
