/* Stand-in for the host framework's container of data lists (the project): the list that holds a data class. */
package hec.model;

public interface CommonDataListContainer {

    CommonDataList getCommonDataList(String className);
}
