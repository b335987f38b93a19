/* Stand-in for the host framework's data object: an object of a project's data lists (CommonDataList). */
package hec.model;

public class DataObject extends DataStruct {
}
