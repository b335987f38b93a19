/*
 * Pairs a structure data list with a fixed set of structure ids, copying the id array both ways so
 * later outside edits never change it.
 */
package hec2.fia.model;

/**
 * The structures with the given ids in an inventory.
 */
public class GlobalStructureContainer implements IGlobalStructureContainer {

    private final IStructureDataList _dataList;
    private final long[] _ids;

    public GlobalStructureContainer(IStructureDataList dataList, long[] ids) {
        _dataList = dataList;
        // A null id array becomes an empty set, so getStructureIds never returns null.
        _ids = ids != null ? ids.clone() : new long[0];
    }

    @Override
    public IStructureDataList getDataList() {
        return _dataList;
    }

    @Override
    public long[] getStructureIds() {
        return _ids.clone();
    }
}
