/* Stand-in for the host framework's sorted table: a map kept in key order (numbers by value, text lexically, mixed keys by their text). */
package hec.util;

import java.util.TreeMap;

public class SortedTable extends TreeMap<Object, Object> {

    public SortedTable() {
        super(SortedTable::compareKeys);
    }

    @SuppressWarnings("unchecked")
    private static int compareKeys(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** The keys in order, as text. */
    public String[] getSortedKeyList() {
        String[] keys = new String[size()];
        int i = 0;
        for (Object k : keySet()) {
            keys[i++] = k.toString();
        }
        return keys;
    }

    public Object[] getSortedKeyObjects() {
        return keySet().toArray();
    }
}
