/* Stand-in for hec.event.DataListEvent of the outside framework: a data list change with its id. */
package hec.event;

import java.awt.AWTEvent;

public class DataListEvent extends AWTEvent {
    public DataListEvent(Object source, int id) {
        super(source, id);
    }
}
