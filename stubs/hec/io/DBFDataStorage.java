/* Stand-in for the host framework's dBASE object storage: objects kept as records of a .dbf table (through javadbf), mapped to columns by their DBFMappingClass, found by id, name, index tag or query. */
package hec.io;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4;
import codebase.Tag4info;

import com.linuxense.javadbf.DBFField;

import hec.io.dbf.DBFFieldDescriptor;
import hec.model.DataStruct;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBFDataStorage extends DataStorage {

    /** Written by raw writers for undefined values; read back (like a blank field) as the field type's undefined marker. */
    public static final Double DBF_UNDEF_DOUBLE = -901.0;
    public static final Float DBF_UNDEF_FLOAT = -901f;
    public static final Integer DBF_UNDEF_INT = -901;
    public static final Long DBF_UNDEF_LONG = -901L;

    private static final String ID_TAG = "ID_TAG";
    private static final String NAME_TAG = "NAME_TAG";
    private static final Object NO_VALUE = new Object();
    private static final Pattern COMPARISON = Pattern.compile("(.+?)\\s*(<=|>=|<>|!=|=|<|>)\\s*(.+)");
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    protected final Code4jni _database = new Code4jni();
    protected final Data4jni _dbfFile = new Data4jni(_database);
    protected final Identifier _id;
    protected boolean _hasBeenInit;
    protected boolean _hasTags;
    protected int _currentRow;
    private final String _clsType;
    private DBFMappingClass _map;

    /** A storage in the workspace folder, in a file named after the class (or at the path itself when it names a .dbf file). */
    public DBFDataStorage(String workspacePath, String clsType) {
        this(workspacePath.toLowerCase(Locale.ROOT).endsWith(".dbf") ? workspacePath
                : new File(workspacePath, clsType.substring(clsType.lastIndexOf('.') + 1) + ".dbf").getPath(), clsType, null);
    }

    public DBFDataStorage(String filePath, String clsType, String notUsed) {
        _id = new Identifier(filePath);
        _clsType = clsType;
    }

    public String getFilename() {
        return _id.getPath();
    }

    /** Opens the table, creating it from the class's mapping when there is no file yet, and sets up the mapping's tags. */
    @Override
    public boolean init() {
        if (_hasBeenInit) {
            return true;
        }
        try {
            _map = mapping(newInstance(Class.forName(_clsType)));
            File file = new File(getFilename()).getAbsoluteFile();
            if (file.isFile() && file.length() > 0) {
                _dbfFile.open(file.getPath());
            } else {
                file.getParentFile().mkdirs();
                _database.safety(false);
                _dbfFile.create(file.getPath(), columns(_map));
            }
            String path = file.getPath();
            String base = path.toLowerCase(Locale.ROOT).endsWith(".dbf") ? path.substring(0, path.length() - 4) : path;
            _dbfFile.createIndex(base + ".mdx", _map._tags.toArray(new Tag4info[0]));
            _hasTags = !_map._tags.isEmpty();
            _hasBeenInit = true;
            _currentRow = 0;
            return true;
        } catch (Error4 | ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public boolean isInitialized() {
        return _hasBeenInit;
    }

    /** false closes the table so that the next init reads it again. */
    public void setInitialized(boolean initialized) {
        if (initialized) {
            init();
        } else {
            workspaceClosing();
        }
    }

    @Override
    public void workspaceClosing() {
        try {
            _dbfFile.close();
        } catch (Error4 e) {
            // nothing is left open either way
        }
        _hasBeenInit = false;
        _currentRow = 0;
    }

    @Override
    public boolean storeObject(DataStruct obj) {
        if (!init()) {
            return false;
        }
        try {
            DBFMappingClass map = mapping(obj);
            Object[] row = toRow(obj, map);
            int rec = findId(map, obj.getId());
            if (rec > 0) {
                _dbfFile.replace(rec, row);
            } else {
                _dbfFile.append(row);
            }
            _currentRow = _dbfFile.recNo();
            return true;
        } catch (Error4 e) {
            return false;
        }
    }

    @Override
    public boolean removeObject(long id, String className) {
        try {
            int rec = init() ? findId(_map, id) : 0;
            if (rec > 0) {
                _dbfFile.delete(rec);
                _currentRow = 0;
            }
            return rec > 0;
        } catch (Error4 e) {
            return false;
        }
    }

    @Override
    public DataStruct[] getObjectList(String className) {
        if (!init()) {
            return new DataStruct[0];
        }
        try {
            Class<?> cls = storedClass(className);
            DataStruct[] list = new DataStruct[_dbfFile.recCount()];
            for (int r = 1; r <= list.length; r++) {
                list[r - 1] = (DataStruct) load(r, cls);
            }
            return list;
        } catch (Error4 | ReflectiveOperationException e) {
            return new DataStruct[0];
        }
    }

    @Override
    public DataStruct loadObject(long id, String className) {
        try {
            Class<?> cls = storedClass(className);
            int rec = init() ? findId(mapping(newInstance(cls)), id) : 0;
            return rec > 0 ? (DataStruct) load(rec, cls) : null;
        } catch (Error4 | ReflectiveOperationException e) {
            return null;
        }
    }

    /** The object of the given name (without regard to case where the table has a name tag). */
    @Override
    public DataStruct loadObject(String name, String className) {
        try {
            Class<?> cls = storedClass(className);
            if (!init()) {
                return null;
            }
            DBFMappingClass map = mapping(newInstance(cls));
            int rec = 0;
            for (Tag4info t : map._tags) {
                if (t.name.equalsIgnoreCase(NAME_TAG)) {
                    rec = _dbfFile.find(t.expression, name.toUpperCase(Locale.ROOT));
                }
            }
            int col = map._fields.indexOf("_name");
            if (rec == 0 && col >= 0) {
                rec = _dbfFile.find(map._columns.get(col).getFieldName(), name);
            }
            return rec > 0 ? (DataStruct) load(rec, cls) : null;
        } catch (Error4 | ReflectiveOperationException e) {
            return null;
        }
    }

    /** Fills the object with the stored record of the id; the object, or null when there is none. */
    public DBFSerializable loadObject(long id, DBFSerializable obj) {
        try {
            int rec = init() ? findId(obj.getDbfMap(), id) : 0;
            if (rec == 0) {
                return null;
            }
            fromRow(_dbfFile.record(rec), obj, obj.getDbfMap());
            _currentRow = rec;
            return obj;
        } catch (Error4 e) {
            return null;
        }
    }

    /** Goes to the first record whose key in the tag is the key; loadCurrentObject then reads it. */
    public boolean findObject(String tag, String key) {
        if (!init()) {
            return false;
        }
        try {
            _dbfFile.select(tag);
            _dbfFile.top();
            if (_dbfFile.seek(key) != 0) {
                return false;
            }
            _currentRow = _dbfFile.recNo();
            return true;
        } catch (Error4 e) {
            return false;
        }
    }

    public DataStruct loadCurrentObject() {
        try {
            return _currentRow > 0 && init() ? (DataStruct) load(_currentRow, storedClass("")) : null;
        } catch (Error4 | ReflectiveOperationException e) {
            return null;
        }
    }

    /** The record number (from 1) of the record last found, loaded or stored. */
    public int getCurrentRowIndex() {
        return _currentRow;
    }

    public int numberRecords() {
        try {
            return init() ? _dbfFile.recCount() : 0;
        } catch (Error4 e) {
            return 0;
        }
    }

    @Override
    public int getObjectCount() {
        return numberRecords();
    }

    /** The objects of the records that meet the query: "" for all, else comparisons such as "ST_DAMCAT = 3 .AND. NAME = 'A'". */
    public <T> DBFIterator<T> loadObjects(String query, Class<T> cls) {
        List<Integer> recs = new ArrayList<>();
        try {
            String[] terms = query == null || query.isBlank() ? new String[0] : query.split("(?i)\\.AND\\.");
            for (int r = 1; init() && r <= _dbfFile.recCount(); r++) {
                boolean ok = true;
                for (String term : terms) {
                    ok &= meets(term, r);
                }
                if (ok) {
                    recs.add(r);
                }
            }
        } catch (Error4 e) {
            recs.clear();
        }
        return new DBFIterator<>(this, recs, cls);
    }

    /** The index tags of the object's mapping. */
    public static Tag4info[] createTagInfo(Object obj) {
        return mapping(obj)._tags.toArray(new Tag4info[0]);
    }

    private boolean meets(String term, int rec) {
        Matcher m = COMPARISON.matcher(term.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Cannot evaluate the query term " + term);
        }
        Object left = _dbfFile.evaluate(m.group(1), rec);
        String right = m.group(3).trim();
        int c;
        if (right.length() > 1 && (right.charAt(0) == '\'' || right.charAt(0) == '"')) {
            c = (left == null ? "" : left.toString().trim()).compareTo(right.substring(1, right.length() - 1));
        } else {
            c = left instanceof Number ? Double.compare(((Number) left).doubleValue(), Double.parseDouble(right)) : -1;
        }
        switch (m.group(2)) {
            case "=":
                return c == 0;
            case "<>":
            case "!=":
                return c != 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            case ">":
                return c > 0;
            default:
                return c >= 0;
        }
    }

    private Class<?> storedClass(String className) throws ClassNotFoundException {
        return Class.forName(className == null || className.isBlank() ? _clsType : className);
    }

    private <T> T load(int rec, Class<T> cls) throws Error4, ReflectiveOperationException {
        T obj = newInstance(cls);
        fromRow(_dbfFile.record(rec), obj, mapping(obj));
        _currentRow = rec;
        return obj;
    }

    private int findId(DBFMappingClass map, long id) throws Error4 {
        String column = null;
        for (Tag4info t : map._tags) {
            if (t.name.equalsIgnoreCase(ID_TAG)) {
                column = t.expression;
            }
        }
        int col = map._fields.indexOf("_id");
        if (column == null && col >= 0) {
            column = map._columns.get(col).getFieldName();
        }
        return column == null ? 0 : _dbfFile.find(column, (double) id);
    }

    private Object[] toRow(Object obj, DBFMappingClass map) {
        DBFField[] fields = _dbfFile.fields();
        Object[] row = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            int m = map.indexOf(fields[i].getName());
            Field f = m < 0 ? null : field(obj.getClass(), map._fields.get(m));
            if (f != null) {
                row[i] = toCell(fields[i], obj instanceof DBFSerializable ? ((DBFSerializable) obj).getFieldObject(f) : get(obj, f));
            }
        }
        return row;
    }

    private void fromRow(Object[] row, Object obj, DBFMappingClass map) {
        DBFField[] fields = _dbfFile.fields();
        for (int i = 0; i < fields.length; i++) {
            int m = map.indexOf(fields[i].getName());
            Field f = m < 0 ? null : field(obj.getClass(), map._fields.get(m));
            Object value = f == null ? NO_VALUE : fromCell(row[i], f.getType());
            if (value == NO_VALUE) {
                continue;
            }
            if (obj instanceof DBFSerializable) {
                ((DBFSerializable) obj).setFieldObject(f, value);
            } else {
                set(obj, f, value);
            }
        }
    }

    private static Object get(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static void set(Object obj, Field f, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // the field keeps its value
        }
    }

    private static Object toCell(DBFField f, Object v) {
        if (v == null) {
            return null;
        }
        switch (f.getType()) {
            case CHARACTER:
            case VARCHAR:
                return v.toString();
            case LOGICAL:
                return v instanceof Boolean ? v : v instanceof Number ? ((Number) v).doubleValue() != 0 : null;
            case DATE:
                return v instanceof Date ? v : null;
            default:
                Number n = number(v);
                if (n == null || (n instanceof Long && n.longValue() == Long.MIN_VALUE)
                        || (n instanceof Integer && n.intValue() == Integer.MIN_VALUE)) {
                    return null;
                }
                BigDecimal b = BigDecimal.valueOf(n.doubleValue()).setScale(f.getDecimalCount(), RoundingMode.HALF_UP);
                return b.toPlainString().length() <= f.getLength() ? b : null;
        }
    }

    /** The number of a cell or value; null for blanks, text that is no number and the undefined markers. */
    private static Number number(Object v) {
        Number n = null;
        if (v instanceof Number) {
            n = (Number) v;
        } else if (v instanceof Boolean) {
            n = (Boolean) v ? 1 : 0;
        } else if (v != null) {
            try {
                n = Double.valueOf(v.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        double d = n == null ? Double.NaN : n.doubleValue();
        boolean undefined = Double.isNaN(d) || Double.isInfinite(d) || d == -Double.MAX_VALUE || d == -Float.MAX_VALUE
                || d == DBF_UNDEF_DOUBLE;
        return undefined ? null : n;
    }

    /** The value of a cell for a field of the given type; the type's undefined marker for a blank number. */
    private static Object fromCell(Object cell, Class<?> t) {
        if (t == String.class) {
            return cell == null ? "" : cell instanceof BigDecimal ? ((BigDecimal) cell).stripTrailingZeros().toPlainString() : cell.toString();
        }
        if (t == boolean.class || t == Boolean.class) {
            return cell instanceof Boolean ? cell : Boolean.valueOf(cell instanceof Number && ((Number) cell).doubleValue() != 0);
        }
        Number n = number(cell);
        if (t == double.class || t == Double.class) {
            return n == null ? (double) -Float.MAX_VALUE : n.doubleValue();
        } else if (t == float.class || t == Float.class) {
            return n == null ? -Float.MAX_VALUE : n.floatValue();
        } else if (t == int.class || t == Integer.class) {
            return n == null ? Integer.MIN_VALUE : n.intValue();
        } else if (t == long.class || t == Long.class) {
            return n == null ? Long.MIN_VALUE : n.longValue();
        } else if (t == short.class || t == Short.class) {
            return n == null ? Short.MIN_VALUE : n.shortValue();
        }
        return cell != null && t.isInstance(cell) ? cell : NO_VALUE;
    }

    private static DBFField[] columns(DBFMappingClass map) {
        DBFField[] fields = new DBFField[map._columns.size()];
        for (int i = 0; i < fields.length; i++) {
            DBFFieldDescriptor d = map._columns.get(i);
            switch (d.getFieldType()) {
                case 'C':
                    fields[i] = new DBFField(d.getFieldName(), com.linuxense.javadbf.DBFDataType.CHARACTER, d.getFieldSize());
                    break;
                case 'L':
                    fields[i] = new DBFField(d.getFieldName(), com.linuxense.javadbf.DBFDataType.LOGICAL);
                    break;
                case 'D':
                    fields[i] = new DBFField(d.getFieldName(), com.linuxense.javadbf.DBFDataType.DATE);
                    break;
                case 'F':
                    fields[i] = new DBFField(d.getFieldName(), com.linuxense.javadbf.DBFDataType.FLOATING_POINT, d.getFieldSize(), d.getNumDecimal());
                    break;
                default:
                    fields[i] = new DBFField(d.getFieldName(), com.linuxense.javadbf.DBFDataType.NUMERIC, d.getFieldSize(), d.getNumDecimal());
            }
        }
        return fields;
    }

    private static DBFMappingClass mapping(Object obj) {
        return obj instanceof DBFSerializable ? ((DBFSerializable) obj).getDbfMap() : DBFMappingClass.createMappingClass(obj.getClass());
    }

    private static <T> T newInstance(Class<T> cls) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** The instance field of the name (case ignored, subclass fields first), made accessible; null when the class has none. */
    private static Field field(Class<?> cls, String name) {
        return FIELDS.computeIfAbsent(cls, c -> {
            Map<String, Field> fields = new HashMap<>();
            for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    try {
                        if (!Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            fields.putIfAbsent(f.getName().toLowerCase(Locale.ROOT), f);
                        }
                    } catch (RuntimeException e) {
                        // fields of the platform's classes stay unmapped
                    }
                }
            }
            return fields;
        }).get(name.toLowerCase(Locale.ROOT));
    }

    /** The objects of a query's records, read one at a time. */
    public static class DBFIterator<T> implements Iterator<T> {

        private final DBFDataStorage _storage;
        private final List<Integer> _records;
        private final Class<T> _cls;
        private int _next;
        private boolean _closed;

        DBFIterator(DBFDataStorage storage, List<Integer> records, Class<T> cls) {
            _storage = storage;
            _records = records;
            _cls = cls;
        }

        public int getRecordCount() {
            return _records.size();
        }

        @Override
        public boolean hasNext() {
            return !_closed && _next < _records.size();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            try {
                return _storage.load(_records.get(_next++), _cls);
            } catch (Error4 | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read record " + _records.get(_next - 1) + " of " + _storage.getFilename(), e);
            }
        }

        public void close() {
            _closed = true;
        }

        public boolean isClosed() {
            return _closed;
        }
    }
}
