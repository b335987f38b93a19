/* Stand-in for the host framework's DSSIdentifier: a DSS file and pathname with the data type and units of the record. */
package hec.io;

public class DSSIdentifier extends Identifier {

    private final String _pathname;
    private String _type = "";
    private String _units = "";

    public DSSIdentifier(String dssFile, String pathname) {
        super(dssFile);
        _pathname = pathname;
    }

    public String getPathname() {
        return _pathname;
    }

    public void setType(String type) {
        _type = type;
    }

    public void setUnits(String units) {
        _units = units;
    }

    @Override
    public String toString() {
        return getPath() + ":" + _pathname + " (" + _type + ", " + _units + ")";
    }
}
