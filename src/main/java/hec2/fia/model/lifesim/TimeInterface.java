package hec2.fia.model.lifesim;

import hec2.fia.model.IStructure;

/**
 * A time, in minutes, that applies to a structure (evacuation or warning time).
 */
public interface TimeInterface
{
    /**
     * The structure is passed so a time can differ per structure.
     */
    double getTime(IStructure structure);
}
