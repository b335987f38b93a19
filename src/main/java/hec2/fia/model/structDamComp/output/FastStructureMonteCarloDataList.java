/*
 * Writes StructureMonteCarloResults records straight to a dBase file and then builds its index.
 * setFile must come first; openFile then writes the header from the class's DBF mapping, and
 * writeStructureDamage appends one fixed-width record per call. closeFile ends the data, patches
 * the record count into the header, builds the .mdx index through Code4jni/Data4jni, and sets one
 * byte in each file. mRecords and mId are shared state: openFile resets them and each record
 * advances them.
 */
package hec2.fia.model.structDamComp.output;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4unexpected;
import codebase.Error4usage;

import hec.io.DBFDataStorage;
import hec.io.DBFMappingClass;
import hec.io.dbf.AbstractDBFHeader;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIIIHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Exceptions;

import rma.util.RMAConst;

public class FastStructureMonteCarloDataList
{
    /**
     * Null until setFile is called; openFile throws IOException while it is null.
     */
    File mDBFile;
    DBFMappingClass mDbfMap;
    FileOutputStream mFOS;
    AbstractDBFHeader mDbfHeader;
    public File getFile()
    {
        return mDBFile;
    }

    int mRecords = 0;
    long mId = 0;
    
    /**
     * Field descriptors come from the mapping of StructureMonteCarloResults in mapped order, which
     * writeStructureDamage must follow; FileOutputStream truncates any existing file at that path.
     */
    public void openFile() throws IOException
    {
        if(mDBFile == null)
        {
            throw new IOException("Undefined DBF file.  Please call setFile(File) before calling openFile()");
        }
        mDbfMap = DBFMappingClass.createMappingClass(StructureMonteCarloResults.class);
        DBFFieldDescriptor[] fieldDescriptorList = mDbfMap.getFieldDescriptorList();
        int idx = 0;
        mDbfHeader = new DBaseIIIHeader();
        for(DBFFieldDescriptor desc: fieldDescriptorList)
        {
            mDbfHeader.insertFieldDescriptor(desc, idx++);
        }
        byte[] byteArray = mDbfHeader.getByteArray();
        mFOS = new FileOutputStream(mDBFile);
        mFOS.write(byteArray);
        mRecords = 0;
        mId = 0;
    }
    
    public void closeFile() throws IOException
    {
        // This trailing byte must follow every record, so closeFile may be called only after the
        // last writeStructureDamage.
        mFOS.write(new byte[]{(byte)26});
        mFOS.flush();
        mFOS.close();

        //write records to header
        ByteBuffer buffer = ByteBuffer.allocate(4);

        try(FileChannel filefc = FileChannel.open(mDBFile.toPath(), StandardOpenOption.READ,
                                        StandardOpenOption.WRITE);)
        {
            // Bytes 4 to 7 receive the record count, least significant byte first: 300 records
            // (0x12C) become 0x2C, 0x01, 0x00, 0x00.
            filefc.position(4);

            // Convert the int into bytes
            buffer.put((byte)(mRecords & 0x000000FF));
            buffer.put((byte)((mRecords & 0x0000FF00)>>8));
            buffer.put((byte)((mRecords & 0x00FF0000)>>16));
            buffer.put((byte)((mRecords & 0xFF000000)>>24));

            buffer.rewind();
            // write the data
            filefc.write(buffer);

        }
        catch (IOException x)
        {
            System.out.println("I/O Exception: " + x);
        }

        // The index path replaces the first ".dbf" (in any case) and everything after it with
        // ".mdx", so run.DBF gives run.mdx; a name without ".dbf" gets ".mdx" appended.
        String dbfPath = mDBFile.getAbsolutePath();
        int idx = dbfPath.toLowerCase().indexOf(".dbf");

        String mdxPath = dbfPath + ".mdx";
        if(idx >= 0)
        {
            mdxPath = dbfPath.substring(0, idx) + ".mdx";
        }

        // Index errors are logged rather than thrown, and d4 is closed in finally whenever it was
        // created, so the byte patches below still run.
        Data4jni d4 = null;
        try
        {
            Code4jni c4 = new Code4jni();
            d4 = new Data4jni(c4);
            c4.safety(false);
            c4.accessMode((byte)1);
            
            d4.open(mDBFile.getAbsolutePath());
            // Index tags come from DBFDataStorage.createTagInfo of a fresh
            // StructureMonteCarloResults; reindex then fills them from the records already
            // written.
            d4.createIndex(mdxPath, DBFDataStorage.createTagInfo(new StructureMonteCarloResults()));
            d4.reindex();
        }
        catch (Exception e)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }
        finally
        {
            if(d4 != null)
            {
                try
                {
                    d4.close();
                }
                catch (Error4usage | Error4unexpected ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        // Runs after the index step. The one-byte buffer is reused: after the DBF write it is
        // rewound and overwritten with the same value 1 for offset 24 of the .mdx file.
        // IOExceptions here are printed, not thrown.
        buffer = ByteBuffer.allocate(1);
        try(FileChannel filefc = FileChannel.open(mDBFile.toPath(), StandardOpenOption.READ,
                                        StandardOpenOption.WRITE);)
        {
            filefc.position(28);

            buffer.put((byte)1);

            buffer.rewind();
            // write the data
            filefc.write(buffer);

        }
        catch (IOException x)
        {
            System.out.println("I/O Exception: " + x);
        }

        buffer.rewind();
        try(FileChannel filefc = FileChannel.open(new File(mdxPath).toPath(), StandardOpenOption.READ,
                                        StandardOpenOption.WRITE);)
        {
            filefc.position(24);

            buffer.put((byte)1);

            buffer.rewind();
            // write the data
            filefc.write(buffer);

        }
        catch (IOException x)
        {
            System.out.println("I/O Exception: " + x);
        }
    }


    /**
     * Assigns the next id to the caller's object, then fills a buffer of exactly the header's
     * record size. The leading space is the dBase not-deleted flag. The twelve values follow in
     * field-descriptor order, so adding or reordering a column of StructureMonteCarloResults means
     * changing this list to match.
     */
    public void writeStructureDamage(StructureMonteCarloResults damage) throws IOException
    {
       damage.setId(mId++);
        ByteBuffer buffer = ByteBuffer.allocate(mDbfHeader.getRecordSize());
        buffer.rewind();
        buffer.put((byte)' ');
        DBFFieldDescriptor[] fieldDescriptorList = mDbfMap.getFieldDescriptorList();
        int z = 0;
        writeValue(buffer, fieldDescriptorList[z++], damage.getId());
        writeValue(buffer, fieldDescriptorList[z++], damage.getStructureId());
        writeValue(buffer, fieldDescriptorList[z++], damage.getStructureName());
        writeValue(buffer, fieldDescriptorList[z++], damage.getNumTimesWet());
        writeValue(buffer, fieldDescriptorList[z++], damage.getStructureDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getContentDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getCarDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getOtherDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getTotalWSE());
        writeValue(buffer, fieldDescriptorList[z++], damage.getNumYears());
        writeValue(buffer, fieldDescriptorList[z++], damage.getTotalLolDay());
        writeValue(buffer, fieldDescriptorList[z++], damage.getTotalLolNight());
        mFOS.write(buffer.array());
        mRecords++;
    }


    /**
     * Appends one field at the buffer's current position. Numeric fields expect a Float, Double,
     * Integer or Long; invalid values are replaced by the DBFDataStorage undefined constants. The
     * value is right-aligned with the field's decimals, so 3.14159 in an N field of size 12 with 2
     * decimals becomes eight spaces then "3.14". Locale.ROOT keeps the decimal point a dot in any
     * default locale.
     */
    private void writeValue(ByteBuffer buffer, DBFFieldDescriptor desc, Object ovalue)
    {
        switch(desc.getFieldType())
        {
            case 'F':
            case 'f':
            case 'n':
            case 'N':
            {
                Number outputValue = null;
                if(ovalue instanceof Float)
                {
                    outputValue = RMAConst.isValidValue(((Float)ovalue).floatValue()) ?
                        ((Float)ovalue).floatValue() : DBFDataStorage.DBF_UNDEF_FLOAT.floatValue();
                }
                else if(ovalue instanceof Double)
                {
                    outputValue = RMAConst.isValidValue(((Double)ovalue).doubleValue()) ?
                        ((Double)ovalue).doubleValue() : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue();
                }
                else if(ovalue instanceof Integer)
                {
                    outputValue = RMAConst.isValidValue(((Integer)ovalue).intValue()) ?
                        ((Integer)ovalue).intValue() : DBFDataStorage.DBF_UNDEF_INT.intValue();
                }
                else if(ovalue instanceof Long)
                {
                    outputValue = RMAConst.isValidValue(((Long)ovalue).longValue()) ?
                        ((Long)ovalue).longValue() : DBFDataStorage.DBF_UNDEF_LONG.longValue();
                }
                
                String value = String.format(Locale.ROOT, "%" + desc.getFieldSize() +
                                "." + desc.getNumDecimal() + "f",outputValue.doubleValue());
                buffer.put(value.getBytes());
                break;
            }
            // With "%-n.ns", "River" in a 10-wide field becomes "River" plus five spaces, and null
            // becomes all spaces.
            case 'C':
            case 'c':
            {
                // Left-justified and padded to the field size. Longer strings are truncated.
                String value = String.format("%-" + desc.getFieldSize() + "." + desc.getFieldSize() + "s",
                        (ovalue != null ? ovalue.toString() : ""));
                buffer.put(value.getBytes());
                break;
            }
            // An unknown field type writes no bytes, so the fields after it in the record start
            // earlier than their descriptors expect.
            default:
                System.out.println("Don't recognize field of type " + desc.getFieldName() + " : " + desc.getFieldType());
                break;
        }
    }

    /**
     * Must be called before openFile.
     */
    public void setFile(File file)
    {
        mDBFile = file;
    }
}
