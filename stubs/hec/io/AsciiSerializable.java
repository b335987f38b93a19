/* Stand-in for the host framework's AsciiSerializable: objects whose fields the ASCII serializer reads and sets through these methods. */
package hec.io;

import java.lang.reflect.Field;

public interface AsciiSerializable {

    Object getFieldObject(Field fld);

    boolean setFieldObject(Field fld, Object value);
}
