/* Stand-in for the host framework's shape source chooser used by the shape import dialogs. */
package hec.map.importer;

import java.awt.Component;

public interface ShapeSelector {

    /** Asks the user for a shape source; null when cancelled or unusable. */
    ShapeSource selectShapeSource(Component parent);
}
