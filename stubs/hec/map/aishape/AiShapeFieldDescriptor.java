/* Stand-in for the host framework's shapefile field descriptor: one dBASE column (name, type N/C/F/L/D, width, decimals). */
package hec.map.aishape;

public class AiShapeFieldDescriptor {

    private final String name;
    private final char type;
    private final int length;
    private final int decimalCount;

    public AiShapeFieldDescriptor(String name, char type, int length, int decimalCount) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.decimalCount = decimalCount;
    }

    public String getName() {
        return name;
    }

    public char getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public int getDecimalCount() {
        return decimalCount;
    }

    @Override
    public String toString() {
        return name;
    }
}
