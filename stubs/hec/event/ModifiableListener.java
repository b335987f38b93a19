/* Stand-in for hec.event.ModifiableListener of the outside framework: told when a modifiable object's state changes. */
package hec.event;

import rma.lang.Modifiable;

public interface ModifiableListener {
    void modifiedStateChanged(Modifiable obj, boolean modified);
}
