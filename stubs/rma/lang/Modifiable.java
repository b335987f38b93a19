/* Stand-in for the host framework's rma.lang.Modifiable: an object that knows whether it has unsaved changes. */
package rma.lang;

public interface Modifiable {

    boolean isModified();

    void setModified(boolean modified);
}
