/* Stand-in for the host framework's shapefile record: the fields of one shape, in descriptor order. */
package hec.map.aishape;

public class Attribute {

    private final Field[] fields;

    public Attribute(Field[] fields) {
        this.fields = fields;
    }

    public Field getField(int index) {
        return fields[index];
    }

    public Field[] getFields() {
        return fields;
    }
}
