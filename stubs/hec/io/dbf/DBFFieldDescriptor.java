/* Stand-in for the host framework's dBASE field descriptor: column name, type, width and decimals. */
package hec.io.dbf;

public class DBFFieldDescriptor {

    private final String _fieldName;
    private final char _fieldType;
    private final int _fieldSize;
    private final int _numDecimal;

    public DBFFieldDescriptor(String fieldName, char fieldType, int fieldSize, int numDecimal) {
        _fieldName = fieldName;
        _fieldType = fieldType;
        _fieldSize = fieldSize;
        _numDecimal = numDecimal;
    }

    public String getFieldName() {
        return _fieldName;
    }

    public char getFieldType() {
        return _fieldType;
    }

    public int getFieldSize() {
        return _fieldSize;
    }

    public int getNumDecimal() {
        return _numDecimal;
    }
}
