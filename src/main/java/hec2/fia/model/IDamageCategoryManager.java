package hec2.fia.model;

import hec.model.CommonDataList;
import hec.model.DataObject;

/**
 * The damage categories of a project (DamageCategory objects).
 */
public interface IDamageCategoryManager extends CommonDataList {

    /**
     * Each element is a DamageCategory, per the interface's description.
     */
    DataObject[] getObjects();
}
