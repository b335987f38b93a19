/* Stand-in for the host framework's time-series record proxy: names a record (series and parameter, input or output) of a location without loading it. */
package hec.model;

public class TSRecordProxy implements Comparable<TSRecordProxy> {

    private final Object _location;
    private String _name = "";
    private String _paramName = "";
    private boolean _input;
    private int _index;

    public TSRecordProxy(TSLocation location) {
        _location = location;
        _name = location.getName();
    }

    public TSRecordProxy(TSLocation2 location) {
        _location = location;
        _name = location.getName();
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getParamName() {
        return _paramName;
    }

    public void setParamName(String paramName) {
        _paramName = paramName;
    }

    public boolean isInput() {
        return _input;
    }

    public void setInput(boolean input) {
        _input = input;
    }

    public void setIndex(int index) {
        _index = index;
    }

    /** The DSS file of the record in the location's data set, "" when there is none. */
    public String getDSSFilename() {
        ITSDataSet ds = _location instanceof TSLocation ? ((TSLocation) _location).getITSDataSet(_input) : null;
        TSRecord rec = ds == null ? null : ds.getTSRecord(_name, _paramName);
        return rec == null || rec.getDSSFilename() == null ? "" : rec.getDSSFilename();
    }

    /** By name, then parameter, then index. */
    @Override
    public int compareTo(TSRecordProxy other) {
        int c = String.valueOf(_name).compareToIgnoreCase(String.valueOf(other._name));
        if (c == 0) {
            c = String.valueOf(_paramName).compareToIgnoreCase(String.valueOf(other._paramName));
        }
        return c != 0 ? c : Integer.compare(_index, other._index);
    }

    @Override
    public String toString() {
        return _name + ":" + _paramName;
    }
}
