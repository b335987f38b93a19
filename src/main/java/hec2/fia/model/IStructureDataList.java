/*
 * Declares a structure list reached both by id and by position. It gives names, northing and
 * easting coordinates, removal by id, the backing DataStorage, and minimum and maximum values for
 * structure, content, other and total.
 */
package hec2.fia.model;

import hec.io.DataStorage;
import hec.model.CommonDataList;

import java.util.Vector;

public interface IStructureDataList extends CommonDataList{

    String getStructureName(long id);

    Vector getListOfNames(long[] ids);

    long[] getIds();

    int getListSize();

    long getStructIdAt(int i);

    double getStructNorthingAt(int i);

    double getStructEastingAt(int i);

    boolean[] removeObjects(long[] ids);

    DataStorage getDataStorage();

    double getMinValStructure();

    double getMaxValStructure();

    double getMinValContent();

    double getMaxValContent();

    double getMinValOther();

    double getMaxValOther();

    double getMinValTotal();

    double getMaxValTotal();
}
