/*
 * Manages crop objects, reporting the Crop class's fully qualified name as its object class.
 */
package hec2.fia.model;

import hec.fda.model.Crop;

public class CropsManager extends FiaManager {

    public CropsManager() { super(); }

    public CropsManager(String dstName)
    {
        super(dstName);
    }

    @Override
    public String getObjectClass() {
        return Crop.class.getName();
    }

}
