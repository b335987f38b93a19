/* Stand-in for the host framework's dBASE-stored data object: its column mapping (built by createMappingInfo) for DBFDataStorage. */
package hec.model;

import hec.io.DBFMappingClass;
import hec.io.DBFSerializable;

public abstract class AbstractDBFObject extends DataObject implements DBFSerializable {

    public static final String ID_TAG = "ID_TAG";
    public static final String NAME_TAG = "NAME_TAG";

    protected String FD_ID = "ID";
    protected String FD_NAME = "NAME";
    protected int NAME_SIZE = 32;
    protected transient DBFMappingClass _dbfMap;

    /** Builds _dbfMap; by default the id and name columns with their tags, then the fields marked with @Column. */
    protected void createMappingInfo() {
        _dbfMap = new DBFMappingClass();
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true, NAME_TAG, "UPPER(" + FD_NAME + ")",
                ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.add(DBFMappingClass.createMappingClass(getClass()));
    }

    @Override
    public DBFMappingClass getDbfMap() {
        if (_dbfMap == null) {
            createMappingInfo();
        }
        return _dbfMap;
    }
}
