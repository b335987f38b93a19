/* Stand-in for the host framework's DBFSerializable: an object kept as a record of a .dbf table, mapped to its columns by a DBFMappingClass. */
package hec.io;

import java.lang.reflect.Field;

public interface DBFSerializable {

    /** The column mapping of the object's class. */
    DBFMappingClass getDbfMap();

    Object getFieldObject(Field fld);

    boolean setFieldObject(Field fld, Object value);
}
