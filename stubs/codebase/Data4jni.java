/* Stand-in for the dBASE library's data file: a .dbf table read and written through javadbf, with index tags kept as in-memory lookups on their key expressions. */
package codebase;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Data4jni {

    /** Returned by seek when no record has the key. */
    private static final int R4AFTER = 2;

    private final Code4jni _code;
    private File _file;
    private long _stamp;
    private long _length;
    private DBFField[] _fields = new DBFField[0];
    private final List<Object[]> _rows = new ArrayList<>();
    private final Map<String, Tag4info> _tags = new LinkedHashMap<>();
    private final Map<String, Map<Object, Integer>> _indexes = new HashMap<>();
    private Tag4info _selected;
    private int _recNo;

    public Data4jni(Code4jni code) {
        _code = code;
    }

    public void open(String path) throws Error4 {
        _file = new File(path);
        load();
    }

    /** Creates (or, with safety off, overwrites) an empty table with the given fields, and its memo file beside it, and opens it. */
    public void create(String path, DBFField[] fields) throws Error4 {
        File file = new File(path);
        if (_code._safety && file.exists()) {
            throw _code.fail(new Error4(Error4.OPEN, "File exists: " + path));
        }
        _file = file;
        _fields = fields;
        _rows.clear();
        writeAll();
        // an empty memo file (.dbt): a 512 byte header whose next free block is 1
        byte[] memo = new byte[512];
        memo[0] = 1;
        try (FileOutputStream out = new FileOutputStream(path.replaceFirst("(?i)\\.dbf$", "") + ".dbt")) {
            out.write(memo);
        } catch (IOException e) {
            throw _code.fail(new Error4unexpected(Error4.WRITE, "Cannot write the memo file of " + path + ": " + e.getMessage()));
        }
    }

    public DBFField[] fields() {
        return _fields;
    }

    /** Adds the tags to the file's index; they are also listed in the index file beside it where that can be written. */
    public void createIndex(String indexPath, Tag4info[] tags) throws Error4 {
        check();
        for (Tag4info t : tags) {
            _tags.put(t.name.toUpperCase(Locale.ROOT), t);
        }
        try (PrintWriter out = new PrintWriter(indexPath, "UTF-8")) {
            for (Tag4info t : tags) {
                out.println(t.name + "\t" + t.expression + "\t" + t.filter + "\t" + t.unique + "\t" + t.descending);
            }
        } catch (IOException e) {
            // the tags work from memory all the same
        }
        reindex();
    }

    public void reindex() {
        _indexes.clear();
    }

    public void select(String tag) throws Error4 {
        Tag4info t = tag == null ? null : _tags.get(tag.toUpperCase(Locale.ROOT));
        if (tag != null && t == null) {
            throw _code.fail(new Error4(Error4.TAG, "No tag " + tag + " in " + _file));
        }
        _selected = t;
    }

    public void top() throws Error4 {
        check();
        _recNo = _rows.isEmpty() ? 0 : 1;
    }

    /** Goes to the first record whose key in the selected tag is the number; 0 when found, R4AFTER when not. */
    public int seek(double key) throws Error4 {
        return seekKey(key);
    }

    /** Goes to the first record whose key in the selected tag is the text (or the number it spells); 0 when found, R4AFTER when not. */
    public int seek(String key) throws Error4 {
        return seekKey(key);
    }

    private int seekKey(Object key) throws Error4 {
        if (_selected == null) {
            throw _code.fail(new Error4usage("No tag selected in " + _file));
        }
        int rec = find(_selected.expression, key);
        if (rec == 0) {
            return R4AFTER;
        }
        _recNo = rec;
        return 0;
    }

    public int recNo() {
        return _recNo;
    }

    public int recCount() throws Error4 {
        check();
        return _rows.size();
    }

    /** The values of a record (1-based), as javadbf reads them. */
    public Object[] record(int recNo) throws Error4 {
        check();
        return _rows.get(recNo - 1);
    }

    /** The first record (1-based) whose key expression gives the key, 0 when none does. */
    public int find(String expression, Object key) throws Error4 {
        check();
        Map<Object, Integer> index = _indexes.get(expression);
        if (index == null) {
            index = new HashMap<>();
            for (int r = _rows.size(); r >= 1; r--) {
                index.put(normal(evaluate(expression, r)), r);
            }
            _indexes.put(expression, index);
        }
        Integer rec = index.get(normal(key));
        if (rec == null && key instanceof String) {
            try {
                rec = index.get(Double.valueOf(((String) key).trim()));
            } catch (NumberFormatException e) {
                rec = null;
            }
        } else if (rec == null && key instanceof Number) {
            double d = ((Number) key).doubleValue();
            rec = index.get(d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d));
        }
        return rec == null ? 0 : rec;
    }

    private static Object normal(Object key) {
        if (key instanceof Number) {
            return ((Number) key).doubleValue();
        }
        return key == null ? "" : key.toString().trim();
    }

    /** The value of a dBASE key expression for a record: a field name, UPPER(), TRIM() or STR() of one, or such terms joined by "+". */
    public Object evaluate(String expression, int recNo) {
        String e = expression.trim();
        List<String> terms = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < e.length(); i++) {
            char c = e.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == '+' && depth == 0) {
                terms.add(e.substring(start, i));
                start = i + 1;
            }
        }
        if (start > 0) {
            StringBuilder sb = new StringBuilder();
            terms.add(e.substring(start));
            for (String t : terms) {
                sb.append(text(evaluate(t, recNo)));
            }
            return sb.toString();
        }
        int open = e.indexOf('(');
        if (open > 0 && e.endsWith(")")) {
            String fn = e.substring(0, open).trim().toUpperCase(Locale.ROOT);
            Object v = evaluate(e.substring(open + 1, e.length() - 1), recNo);
            switch (fn) {
                case "UPPER":
                    return text(v).toUpperCase(Locale.ROOT);
                case "TRIM":
                case "RTRIM":
                case "LTRIM":
                case "ALLTRIM":
                case "STR":
                    return text(v);
                default:
                    return v;
            }
        }
        for (int i = 0; i < _fields.length; i++) {
            if (_fields[i].getName().equalsIgnoreCase(e)) {
                return _rows.get(recNo - 1)[i];
            }
        }
        return null;
    }

    private static String text(Object v) {
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        }
        return v == null ? "" : v.toString().trim();
    }

    /** Adds a record at the end of the file. */
    public void append(Object[] row) throws Error4 {
        check();
        try {
            DBFWriter w = new DBFWriter(_file);
            w.addRecord(row);
            w.close();
        } catch (DBFException e) {
            throw _code.fail(new Error4unexpected(Error4.WRITE, e.getMessage()));
        }
        _rows.add(row);
        _recNo = _rows.size();
        stamp();
        for (Map.Entry<String, Map<Object, Integer>> e : _indexes.entrySet()) {
            e.getValue().putIfAbsent(normal(evaluate(e.getKey(), _recNo)), _recNo);
        }
    }

    /** Replaces the values of a record (1-based) and rewrites the file. */
    public void replace(int recNo, Object[] row) throws Error4 {
        check();
        _rows.set(recNo - 1, row);
        _recNo = recNo;
        writeAll();
    }

    /** Removes a record (1-based); the file is rewritten without it. */
    public void delete(int recNo) throws Error4 {
        check();
        _rows.remove(recNo - 1);
        _recNo = 0;
        writeAll();
    }

    public void close() throws Error4usage, Error4unexpected {
        _file = null;
        _rows.clear();
        _tags.clear();
        _indexes.clear();
        _selected = null;
        _recNo = 0;
    }

    /** Rereads the file when something else has changed it since, and recreates it empty when it was deleted. */
    private void check() throws Error4 {
        if (_file == null) {
            throw _code.fail(new Error4usage("The data file is not open"));
        }
        if (!_file.exists()) {
            _rows.clear();
            writeAll();
        } else if (_file.lastModified() != _stamp || _file.length() != _length) {
            load();
        }
    }

    private void load() throws Error4 {
        try (FileInputStream in = new FileInputStream(_file)) {
            DBFReader r = new DBFReader(in);
            _fields = new DBFField[r.getFieldCount()];
            for (int i = 0; i < _fields.length; i++) {
                _fields[i] = r.getField(i);
            }
            _rows.clear();
            for (Object[] row = r.nextRecord(); row != null; row = r.nextRecord()) {
                _rows.add(row);
            }
        } catch (IOException | DBFException e) {
            throw _code.fail(new Error4unexpected(Error4.OPEN, "Cannot read " + _file + ": " + e.getMessage()));
        }
        _recNo = 0;
        changed();
    }

    private void writeAll() throws Error4 {
        try (FileOutputStream out = new FileOutputStream(_file)) {
            DBFWriter w = new DBFWriter(out);
            w.setFields(_fields);
            for (Object[] row : _rows) {
                w.addRecord(row);
            }
            w.close();
        } catch (IOException | DBFException e) {
            throw _code.fail(new Error4unexpected(Error4.WRITE, "Cannot write " + _file + ": " + e.getMessage()));
        }
        changed();
    }

    private void changed() {
        stamp();
        _indexes.clear();
    }

    private void stamp() {
        _stamp = _file.lastModified();
        _length = _file.length();
    }
}
