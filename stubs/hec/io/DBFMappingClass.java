/* Stand-in for the host framework's dBASE mapping: which field of an object goes to which column (name, type, width, decimals) and the index tags of the table. */
package hec.io;

import codebase.Tag4info;

import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.annotations.Column;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class DBFMappingClass {

    final List<DBFFieldDescriptor> _columns = new ArrayList<>();
    final List<String> _fields = new ArrayList<>();
    final List<Tag4info> _tags = new ArrayList<>();

    public void addDbfMap(String field, String column, char type, int size, int decimals, boolean allowNull) {
        addDbfMap(field, column, "", type, size, decimals, allowNull, null, null, null, (byte) 0, false);
    }

    public void addDbfMap(String field, String column, String description, char type, int size, int decimals, boolean allowNull) {
        addDbfMap(field, column, description, type, size, decimals, allowNull, null, null, null, (byte) 0, false);
    }

    public void addDbfMap(String field, String column, char type, int size, int decimals, boolean allowNull,
            String tag, String expression, String filter, byte unique, boolean descending) {
        addDbfMap(field, column, "", type, size, decimals, allowNull, tag, expression, filter, unique, descending);
    }

    /** Maps the field to the column; 'M' columns hold numbers here and are kept as 'N'. A tag name adds an index on the expression. */
    public void addDbfMap(String field, String column, String description, char type, int size, int decimals, boolean allowNull,
            String tag, String expression, String filter, byte unique, boolean descending) {
        String name = column.trim().toUpperCase(Locale.ROOT);
        name = name.substring(0, Math.min(10, name.length()));
        if (column(name) == null) {
            char t = Character.toUpperCase(type) == 'M' ? 'N' : Character.toUpperCase(type);
            int width = t == 'L' ? 1 : t == 'D' ? 8 : t == 'F' ? Math.min(size, 20) : size;
            _columns.add(new DBFFieldDescriptor(name, t, width, t == 'N' || t == 'F' ? decimals : 0));
            _fields.add(field.trim());
        }
        if (tag != null) {
            addIndex(tag, expression, filter, unique, descending);
        }
    }

    public void addIndex(String tag, String expression, String filter, byte unique, boolean descending) {
        for (Tag4info t : _tags) {
            if (t.name.equalsIgnoreCase(tag)) {
                return;
            }
        }
        _tags.add(new Tag4info(tag, expression, filter, unique, descending));
    }

    /** Adds the columns and tags of another mapping that this one does not have yet. */
    public void add(DBFMappingClass other) {
        for (int i = 0; i < other._columns.size(); i++) {
            if (column(other._columns.get(i).getFieldName()) == null) {
                _columns.add(other._columns.get(i));
                _fields.add(other._fields.get(i));
            }
        }
        for (Tag4info t : other._tags) {
            addIndex(t.name, t.expression, t.filter, (byte) t.unique, t.descending);
        }
    }

    public DBFFieldDescriptor[] getFieldDescriptorList() {
        return _columns.toArray(new DBFFieldDescriptor[0]);
    }

    /** The mapping of the fields marked with @Column, superclass fields first, each class's in declaration order. */
    public static DBFMappingClass createMappingClass(Class<?> cls) {
        Deque<Class<?>> chain = new ArrayDeque<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.push(c);
        }
        DBFMappingClass map = new DBFMappingClass();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                Column col = f.getAnnotation(Column.class);
                if (col != null) {
                    map.addDbfMap(f.getName(), col.name(), col.fieldType(), col.fieldSize(), col.numDecimal(), col.allowNull());
                }
            }
        }
        return map;
    }

    int indexOf(String column) {
        for (int i = 0; i < _columns.size(); i++) {
            if (_columns.get(i).getFieldName().equalsIgnoreCase(column.trim())) {
                return i;
            }
        }
        return -1;
    }

    private DBFFieldDescriptor column(String name) {
        int i = indexOf(name);
        return i < 0 ? null : _columns.get(i);
    }
}
