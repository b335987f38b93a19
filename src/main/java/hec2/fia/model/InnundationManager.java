package hec2.fia.model;

/**
 * A depth (water surface elevation) grid of the project.
 */
public class InnundationManager extends ElevationMapManager implements InundationMap {

    @Override
    protected String getRootNodeName() {
        // Root node name of this manager's saved data. It is spelled unlike the class name.
        return "InundationManager";
    }

    @Override
    public String getMapPathAttributeName() {
        return "InundationMapPath";
    }

    /**
     * @return the path of the grid file.
     */
    public String getInundationMapPath() {
        // Same as getMapPath, under the name the inundation maps use.
        return getMapPath();
    }
}
