/* Stand-in for the host framework's dBASE header base: the field descriptors and the sizes they give. */
package hec.io.dbf;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDBFHeader implements DBFHeader {

    protected final List<DBFFieldDescriptor> _fields = new ArrayList<>();

    public void insertFieldDescriptor(DBFFieldDescriptor descriptor, int index) {
        _fields.add(index, descriptor);
    }

    @Override
    public List<DBFFieldDescriptor> getFieldDescriptors() {
        return _fields;
    }

    @Override
    public int getHeaderSize() {
        return 32 + 32 * _fields.size() + 1;
    }

    @Override
    public int getRecordSize() {
        int size = 1;
        for (DBFFieldDescriptor d : _fields) {
            size += d.getFieldSize();
        }
        return size;
    }

    /** The header as written at the start of the file (no records yet). */
    public abstract byte[] getByteArray();
}
