/*
 * Writes Structure objects as rows of a dBASE table through the JavaDBF writer, using the column
 * list of a Structure's dbf map. Call setFile or the file constructor first. Then call openFile to
 * start a new table, or openFileForAppend to add to an existing one. Then call writeStructure for
 * each structure, and finish with closeFile or close. Opening maps each column to a Structure
 * field by reflection and resets the set of used ids; appending first reads the ids in the table,
 * so new structures get ids past the largest one there. Cells are converted by column type, and
 * undefined or too-wide numbers are left blank.
 */
package hec2.fia.model.structure;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

import hec.io.dbf.DBFFieldDescriptor;

import hec2.fia.model.Structure;
import hec2.fia.model.StructureFieldNames;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

import rma.util.RMAIO;

/**
 * Writes structures straight into a structure inventory's dBASE table (the table a
 * StructureManager reads), record after record, without reading the inventory. A structure
 * whose id is undefined or already in the table gets the next free id.
 */
public class FastStructureWriter implements Closeable {

    /**
     * A number equal to this is written as a blank cell, as are the other undefined marks checked
     * in toCell.
     */
    private static final double DBF_UNDEF = -901.0;

    private File _file;
    private DBFWriter _writer;
    private DBFFieldDescriptor[] _columns;
    private Field[] _fields;
    /**
     * Ids written or read during the current open; _nextId is always one past the largest of them,
     * starting at 1.
     */
    private final Set<Long> _ids = new HashSet<Long>();
    private long _nextId = 1;

    public FastStructureWriter() {
    }

    public FastStructureWriter(File file) {
        setFile(file);
    }

    /** The inventory's file; its table is the file's path with the extension .dbf. */
    public void setFile(File file) {
        // A null file clears the target, so a later open fails in checkClosed.
        _file = file == null ? null : new File(RMAIO.getPathNoExtension(file.getPath()) + ".dbf");
    }

    /** Starts a new table (an existing file is replaced). */
    public void openFile() throws IOException {
        // checkClosed runs first, so a missing file, or a table that is open already, fails before
        // anything is deleted.
        checkClosed();
        setupColumns();
        File parent = _file.getAbsoluteFile().getParentFile();
        // Missing parent folders are created; if mkdirs fails, the open stops with an IOException.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create the folder " + parent);
        }
        // The old file is deleted so that the writer starts an empty table, and the ids restart
        // from 1.
        if (_file.exists() && !_file.delete()) {
            throw new IOException("Cannot replace " + _file);
        }
        _ids.clear();
        _nextId = 1;
        try {
            _writer = new DBFWriter(_file);
            _writer.setFields(toDbfFields(_columns));
        } catch (DBFException ex) {
            throw new IOException("Cannot create " + _file + ": " + ex.getMessage(), ex);
        }
    }

    /** Adds to the structures of an existing table (starts a new one when there is none). */
    public void openFileForAppend() throws IOException {
        // A missing or zero-length file has no header to append to, so a new table is started
        // instead.
        if (_file == null || !_file.isFile() || _file.length() == 0) {
            openFile();
            return;
        }
        checkClosed();
        setupColumns();
        _ids.clear();
        _nextId = 1;
        try (InputStream in = new FileInputStream(_file)) {
            DBFReader reader = new DBFReader(in);
            int idColumn = -1;
            for (int i = 0; i < reader.getFieldCount(); i++) {
                String name = reader.getField(i).getName();
                // Each column of the existing table must have, ignoring case, the name of the
                // map's column at the same position; an extra column or a different name stops the
                // append.
                if (i >= _columns.length || !name.equalsIgnoreCase(_columns[i].getFieldName())) {
                    throw new IOException(_file + " is not a structure inventory table (column " + name + ")");
                }
                // The id column is the map's first column.
                if (name.equalsIgnoreCase(_columns[0].getFieldName())) {
                    idColumn = i;
                }
            }
            // Every numeric id in the table is recorded; for example, ids 3, 7 and 5 leave _nextId
            // at 8.
            for (Object[] row = reader.nextRecord(); row != null; row = reader.nextRecord()) {
                if (idColumn >= 0 && row[idColumn] instanceof Number) {
                    useId(((Number) row[idColumn]).longValue());
                }
            }
        } catch (DBFException ex) {
            throw new IOException("Cannot read " + _file + ": " + ex.getMessage(), ex);
        }
        // The reader's stream is closed by the try-with-resources before the writer opens the same
        // file.
        try {
            // Opened on the existing file, the writer adds records after those already there.
            _writer = new DBFWriter(_file);
        } catch (DBFException ex) {
            throw new IOException("Cannot open " + _file + ": " + ex.getMessage(), ex);
        }
    }

    /** Appends the structure as the table's next record (giving it a free id when it needs one). */
    public void writeStructure(Structure structure) throws IOException {
        if (_writer == null) {
            throw new IOException("The structure file is not open");
        }
        // A negative id, or one already used, is replaced by _nextId; with ids 1 to 4 used, a
        // structure with id 2 is written as 5.
        if (structure.getId() < 0 || _ids.contains(structure.getId())) {
            structure.setId(_nextId);
        }
        // The id is recorded even when it is kept, so a later structure with the same id gets a
        // new one.
        useId(structure.getId());
        Object[] row = new Object[_columns.length];
        for (int i = 0; i < _columns.length; i++) {
            // Each cell is read from the field mapped to that column; columns and fields share
            // indexes, as setupColumns built them.
            row[i] = toCell(_columns[i], structure.getFieldObject(_fields[i]));
        }
        try {
            _writer.addRecord(row);
        } catch (DBFException ex) {
            throw new IOException("Cannot write structure " + structure.getName() + ": " + ex.getMessage(), ex);
        }
    }

    /** Finishes the table (its record count is written). */
    public void closeFile() throws IOException {
        // Closing a table that is not open does nothing, so close can be called more than once.
        if (_writer == null) {
            return;
        }
        try {
            _writer.close();
        } catch (DBFException ex) {
            throw new IOException("Cannot close " + _file + ": " + ex.getMessage(), ex);
        } finally {
            // The writer is cleared even when closing fails, so the object can be opened again.
            _writer = null;
        }
    }

    @Override
    public void close() throws IOException {
        closeFile();
    }

    private void checkClosed() throws IOException {
        if (_file == null) {
            throw new IOException("No structure file has been set");
        }
        if (_writer != null) {
            throw new IOException(_file + " is open already");
        }
    }

    private void useId(long id) {
        _ids.add(id);
        _nextId = Math.max(_nextId, id + 1);
    }

    /** The columns of the structure table and the Structure field each one holds. */
    private void setupColumns() throws IOException {
        // A new Structure supplies the column list, and each column must find its field, or the
        // open fails before any file is touched.
        _columns = new Structure().getDbfMap().getFieldDescriptorList();
        _fields = new Field[_columns.length];
        for (int i = 0; i < _columns.length; i++) {
            String fieldName = fieldFor(_columns[i].getFieldName());
            _fields[i] = findField(fieldName);
            if (_fields[i] == null) {
                throw new IOException("Structure has no field " + fieldName);
            }
        }
    }

    /**
     * ID and NAME map to _id and _name. Other columns are matched, ignoring case, against the
     * names of StructureFieldNames. A column that matches none is taken as a field name itself.
     */
    private static String fieldFor(String column) {
        if (column.equalsIgnoreCase("ID")) {
            return "_id";
        }
        if (column.equalsIgnoreCase("NAME")) {
            return "_name";
        }
        for (StructureFieldNames f : StructureFieldNames.values()) {
            if (f.getName().equalsIgnoreCase(column)) {
                return f.getFieldName();
            }
        }
        return column;
    }

    private static Field findField(String name) {
        // Structure and then each superclass are searched, so inherited fields are found;
        // setAccessible lets private fields be read.
        for (Class<?> c = Structure.class; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        return null;
    }

    private static DBFField[] toDbfFields(DBFFieldDescriptor[] columns) {
        DBFField[] fields = new DBFField[columns.length];
        for (int i = 0; i < columns.length; i++) {
            DBFFieldDescriptor d = columns[i];
            // 'C', 'L' and 'F' map to their JavaDBF types; any other type letter becomes numeric
            // with the map's size and decimals.
            switch (d.getFieldType()) {
                case 'C':
                    fields[i] = new DBFField(d.getFieldName(), DBFDataType.CHARACTER, d.getFieldSize());
                    break;
                case 'L':
                    fields[i] = new DBFField(d.getFieldName(), DBFDataType.LOGICAL);
                    break;
                case 'F':
                    fields[i] = new DBFField(d.getFieldName(), DBFDataType.FLOATING_POINT, d.getFieldSize(), d.getNumDecimal());
                    break;
                default:
                    fields[i] = new DBFField(d.getFieldName(), DBFDataType.NUMERIC, d.getFieldSize(), d.getNumDecimal());
            }
        }
        return fields;
    }

    /** The cell of a value: text cut to the width; numbers rounded to the decimals, blank when undefined or too wide. */
    private static Object toCell(DBFFieldDescriptor column, Object value) {
        // A null value stays null and is written as a blank cell.
        if (value == null) {
            return null;
        }
        switch (column.getFieldType()) {
            case 'C':
                String text = value.toString();
                // Text longer than the width is cut; a column of width 64 keeps the first 64
                // characters.
                return text.length() > column.getFieldSize() ? text.substring(0, column.getFieldSize()) : text;
            case 'L':
                // A logical column takes only a Boolean; any other value is left blank.
                return value instanceof Boolean ? value : null;
            default:
                if (!(value instanceof Number)) {
                    return null;
                }
                double d = ((Number) value).doubleValue();
                // The undefined marks are NaN, the infinities, the most negative double and float,
                // DBF_UNDEF, and the minimum long and int.
                boolean undefined = Double.isNaN(d) || Double.isInfinite(d) || d == -Double.MAX_VALUE
                        || d == -Float.MAX_VALUE || d == DBF_UNDEF
                        || (value instanceof Long && (Long) value == Long.MIN_VALUE)
                        || (value instanceof Integer && (Integer) value == Integer.MIN_VALUE);
                if (undefined) {
                    return null;
                }
                // Rounding is half up, and a result wider than the column is left blank. For
                // example, 2.345 with 2 decimals becomes 2.35, while 123456789.5 with 0 decimals
                // becomes 123456790, whose 9 characters do not fit a width of 8.
                BigDecimal b = BigDecimal.valueOf(d).setScale(column.getNumDecimal(), RoundingMode.HALF_UP);
                return b.toPlainString().length() <= column.getFieldSize() ? b : null;
        }
    }
}
