package hec2.fia.model;

/**
 * A depth times velocity grid of the project.
 */
public class DepthVelocityManager extends ElevationMapManager implements DepthVelocityMap {

    @Override
    protected String getRootNodeName() {
        // The element name a group matches when reading its grids back.
        return "DepthVelocityManager";
    }

    @Override
    public String getMapPathAttributeName() {
        return "DepthVelocityMapPath";
    }
}
