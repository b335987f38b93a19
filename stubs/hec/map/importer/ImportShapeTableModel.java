/* Stand-in for the host framework's import table contract: the field mapping the import dialog lets the user edit. */
package hec.map.importer;

import hec.map.aishape.FieldMapModel;

public interface ImportShapeTableModel {

    FieldMapModel getFieldMapModel();
}
