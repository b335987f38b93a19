package hec2.fia.model.lifesim;

/**
 * What placed the people who stayed in a building into their loss-of-life zone: the flood depth
 * alone, or depth times velocity past the building's damage thresholds.
 */
public enum DepthType
{
    /**
     * The zone was set from the flood depth alone, without velocity.
     */
    DEPTH,
    DEPTH_VELOCITY
}
