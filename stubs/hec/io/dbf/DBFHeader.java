/* Stand-in for the host framework's dBASE header: the layout of a .dbf file's records. */
package hec.io.dbf;

import java.util.List;

public interface DBFHeader {

    /** Bytes before the first record. */
    int getHeaderSize();

    /** Bytes of one record, its deletion flag included. */
    int getRecordSize();

    List<DBFFieldDescriptor> getFieldDescriptors();
}
