package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;

/**
 * Structure damage and population of the flooded structures summed for one boundary of a
 * boundary group, one record of StructureDamageBoundaryResults.dbf.
 */
public class StructureBoundaryResults extends StructureDamageTotals
{
    /**
     * Index on the upper-cased key, the boundary group name followed by the boundary name;
     * StructureBoundaryResultsDataList.getResults seeks it.
     */
    public static final String BOUNDARY_TAG = "BNDRY_IDX";

    private String mBoundaryGroupName = "";
    private String mBoundaryName = "";
    private String mKey = "";

    public void setBoundaryGroupName(String boundaryGroupName)
    {
        mBoundaryGroupName = boundaryGroupName;
        // Both setters rebuild the key, so the two names may be set in either order; group "A" and
        // boundary "B" give the key and name "AB".
        mKey = mBoundaryGroupName + mBoundaryName;
        _name = mKey;
    }

    public void setBoundaryName(String boundaryName)
    {
        mBoundaryName = boundaryName;
        mKey = mBoundaryGroupName + mBoundaryName;
        _name = mKey;
    }

    /**
     * Shared by every instance of this class: the first mapping builds it, later ones reuse it.
     */
    private static DBFMappingClass DBF_MAP = null;

    @Override
    protected void createMappingInfo()
    {
        if (startMapping(DBF_MAP))
        {
            _dbfMap.addDbfMap("mBoundaryGroupName", "BNDRY_GRP", "Boundary Group", 'C', 64, 0, true);
            _dbfMap.addDbfMap("mBoundaryName", "BNDRY_NAME", "Boundary", 'C', 64, 0, true);
            // 128 characters holds a 64-character group name followed by a 64-character boundary
            // name.
            _dbfMap.addDbfMap("mKey", "KEY", "Key", 'C', 128, 0, false,
                BOUNDARY_TAG, "UPPER(KEY)", ".NOT. DELETED()", (byte) 0, false);
            addDamageColumns();
            addPopulationColumns();
            DBF_MAP = _dbfMap;
        }
    }
}
