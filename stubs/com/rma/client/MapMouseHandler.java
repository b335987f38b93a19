/* Stand-in for the host framework's map mouse handler: what a map window does on a popup click or double click on an object of one class. */
package com.rma.client;

import hec.lang.NamedType;
import hec.map.LocalPt;

public interface MapMouseHandler {
    boolean objectPopupMenu(NamedType data, LocalPt pt);

    boolean objectPopupMenu(NamedType[] data, LocalPt pt);

    boolean objectDoubleClick(NamedType data, LocalPt pt);
}
