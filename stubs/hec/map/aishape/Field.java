/* Stand-in for the host framework's shapefile attribute value: one dBASE cell, compared and sorted by value. */
package hec.map.aishape;

import java.util.Objects;

public class Field implements Comparable<Field> {

    private final Object value;
    private char type;

    public Field(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setType(char type) {
        this.type = type;
    }

    @Override
    public int compareTo(Field o) {
        if (value instanceof Number && o.value instanceof Number) {
            return Double.compare(((Number) value).doubleValue(), ((Number) o.value).doubleValue());
        }
        return toString().compareTo(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Field && Objects.equals(value, ((Field) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString().trim();
    }
}
