package hec2.fia.client;

import com.rma.client.MapSchematic;
import com.rma.client.MapWindowCompatibilityChecker;

import hec2.fia.map.FiaMapWindowCompatibilityChecker;

/**
 * The map window of a study: a map schematic whose layers are checked by the FIA compatibility
 * rules before a manager is shown.
 */
public class FiaMapSchematic extends MapSchematic
{
    public FiaMapSchematic(String title)
    {
        super(title);
    }

    @Override
    protected MapWindowCompatibilityChecker getCompatibilityChecker()
    {
        // Each call makes a new checker bound to this schematic.
        return new FiaMapWindowCompatibilityChecker(this);
    }
}
