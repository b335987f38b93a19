package hec2.fia.model.lifesim;

/**
 * The loss-of-life zones of the people who stayed in a building, each with its fatality rate.
 */
public enum ZoneType
{
    /**
     * Ordinals index the LifeSimTotalResults arrays and their stored text. Reordering these
     * constants changes what stored records mean.
     */
    SAFE,
    COMPROMISED,
    CHANCE
}
