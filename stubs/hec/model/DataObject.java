/* Stand-in for the host framework's data object: an object of a project's data lists (CommonDataList). */
package hec.model;

public class DataObject extends DataStruct {

    private transient CommonDataList _dataList;

    /** The data list that keeps this object (set when the list hands it out or takes it in). */
    public void setDataList(CommonDataList dataList) {
        _dataList = dataList;
    }

    public CommonDataList getDataList() {
        return _dataList;
    }

    /** Keeps the object's changes in its data list; false when it belongs to none. */
    public boolean save() {
        return _dataList != null && _dataList.saveObject(this);
    }
}
