/* Stand-in for hec.event.AbstractDataListener of the outside framework: a listener of data objects, told of their changes as an Observer. */
package hec.event;

import java.util.Observable;
import java.util.Observer;

public interface AbstractDataListener extends Observer {

    /** Data objects tell their listeners of a change; a listener that keeps nothing derived from them has nothing to redo. */
    @Override
    default void update(Observable o, Object arg) {
    }
}
