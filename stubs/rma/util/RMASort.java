/* Stand-in for the host framework's rma.util.RMASort: in-place sorts of arrays, lists, paired lists and table rows. */
package rma.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public final class RMASort {

    /** Orders numbers by value. */
    public static class DoubleCompare implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
    }

    private static final Comparator<Object> NATURAL = RMASort::compareObjects;

    private RMASort() {
    }

    /** Nulls first, numbers by value, comparable objects of one class by their own order, anything else by its text. */
    @SuppressWarnings("unchecked")
    private static int compareObjects(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable<Object>) o1).compareTo(o2);
        }
        return o1.toString().compareToIgnoreCase(o2.toString());
    }

    public static void quickSort(Object[] values) {
        Arrays.sort(values, NATURAL);
    }

    public static void quickSort(List<?> values) {
        quickSort(values, true);
    }

    @SuppressWarnings("unchecked")
    public static void quickSort(List<?> values, boolean ascending) {
        ((List<Object>) values).sort(ascending ? NATURAL : NATURAL.reversed());
    }

    /** Sorts keys ascending and moves the entries of paired to the same places. */
    public static void mergeSort(List<?> keys, List<?> paired) {
        sortPaired(NATURAL, keys, paired);
    }

    public static void mergeSort(Compare compare, List<?> keys, List<?> paired) {
        sortPaired((a, b) -> compare.compare(a, b, true), keys, paired);
    }

    /** Sorts table rows (each a List) by the given columns, the first column deciding first. */
    @SuppressWarnings("unchecked")
    public static void multipleColumnSort(int[] columns, Vector<?> rows, boolean ascending) {
        Comparator<Object> byColumns = (a, b) -> {
            for (int column : columns) {
                int result = compareObjects(((List<?>) a).get(column), ((List<?>) b).get(column));
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        };
        ((Vector<Object>) rows).sort(ascending ? byColumns : byColumns.reversed());
    }

    @SuppressWarnings("unchecked")
    private static void sortPaired(Comparator<Object> comparator, List<?> keys, List<?> paired) {
        Integer[] order = new Integer[keys.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (i, j) -> comparator.compare(keys.get(i), keys.get(j)));
        List<Object> sortedKeys = new ArrayList<>();
        List<Object> sortedPaired = new ArrayList<>();
        for (Integer i : order) {
            sortedKeys.add(keys.get(i));
            sortedPaired.add(paired.get(i));
        }
        for (int i = 0; i < order.length; i++) {
            ((List<Object>) keys).set(i, sortedKeys.get(i));
            ((List<Object>) paired).set(i, sortedPaired.get(i));
        }
    }
}
