/* Stand-in for the host framework's application interface: the active module, which offers popup menus for map objects. */
package hec.map.appInterface;

import hec.lang.NamedType;
import hec.map.LocalPt;

public interface MapApplicationModule {
    /** Shows the module's popup menu for the object at the point; true when one was shown. */
    boolean objectPopupMenu(NamedType object, LocalPt pt);
}
