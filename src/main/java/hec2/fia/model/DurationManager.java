package hec2.fia.model;

/**
 * A flood duration grid of the project.
 */
public class DurationManager extends ElevationMapManager implements DurationMap {

    @Override
    protected String getRootNodeName() {
        return "DurationManager";
    }

    @Override
    public String getMapPathAttributeName() {
        // The attribute that holds the grid path in a group's file.
        return "DurationMapPath";
    }
}
