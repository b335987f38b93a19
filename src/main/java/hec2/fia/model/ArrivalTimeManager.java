package hec2.fia.model;

/**
 * An arrival time grid of the project: hours after the start of the time window.
 */
public class ArrivalTimeManager extends ElevationMapManager implements ArrivalTimeMap {

    @Override
    protected String getRootNodeName() {
        return "ArrivalTimeManager";
    }

    @Override
    public String getMapPathAttributeName() {
        // The XML attribute that holds this grid's file path.
        return "ArrivalTimeMapPath";
    }
}
