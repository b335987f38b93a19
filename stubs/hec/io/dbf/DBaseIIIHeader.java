/* Stand-in for the host framework's dBASE III header: writes the header bytes of a new table and reads the layout of an existing file. */
package hec.io.dbf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

public class DBaseIIIHeader extends AbstractDBFHeader {

    private int _headerSize;
    private int _recordSize;

    @Override
    public byte[] getByteArray() {
        ByteBuffer b = ByteBuffer.allocate(getHeaderSize()).order(ByteOrder.LITTLE_ENDIAN);
        LocalDate today = LocalDate.now();
        b.put((byte) 3).put((byte) (today.getYear() - 1900)).put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth());
        b.putInt(0).putShort((short) getHeaderSize()).putShort((short) getRecordSize());
        b.position(32);
        for (DBFFieldDescriptor d : _fields) {
            byte[] name = d.getFieldName().getBytes(StandardCharsets.US_ASCII);
            int start = b.position();
            b.put(name, 0, Math.min(10, name.length));
            b.position(start + 11);
            b.put((byte) d.getFieldType());
            b.position(start + 16);
            b.put((byte) d.getFieldSize()).put((byte) d.getNumDecimal());
            b.position(start + 32);
        }
        b.put((byte) 0x0D);
        return b.array();
    }

    @Override
    public int getHeaderSize() {
        return _headerSize > 0 ? _headerSize : super.getHeaderSize();
    }

    @Override
    public int getRecordSize() {
        return _recordSize > 0 ? _recordSize : super.getRecordSize();
    }

    /** The header of a .dbf file, or null when it cannot be read. */
    public static DBFHeader readHeader(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[32];
            in.readFully(head);
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            DBaseIIIHeader h = new DBaseIIIHeader();
            h._headerSize = b.getShort(8) & 0xFFFF;
            h._recordSize = b.getShort(10) & 0xFFFF;
            byte[] field = new byte[32];
            for (int pos = 32; pos + 32 <= h._headerSize; pos += 32) {
                in.seek(pos);
                in.readFully(field, 0, 1);
                if (field[0] == 0x0D) {
                    break;
                }
                in.readFully(field, 1, 31);
                int len = 0;
                while (len < 11 && field[len] != 0) {
                    len++;
                }
                h._fields.add(new DBFFieldDescriptor(new String(field, 0, len, StandardCharsets.US_ASCII).trim(),
                        (char) field[11], field[16] & 0xFF, field[17] & 0xFF));
            }
            return h;
        } catch (IOException e) {
            return null;
        }
    }
}
