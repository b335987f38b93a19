/* Stand-in for the host framework's importable shape: a shape with its attribute record. */
package hec.map.importer;

import hec.map.aishape.Attribute;

public interface ImportObject {

    Attribute getAttribute();
}
