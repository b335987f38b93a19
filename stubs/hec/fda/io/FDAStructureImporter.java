/* Stand-in for the flood damage program's structure file importer: the base the program's StructureImporter fills in with ground elevations. */
package hec.fda.io;

import hec.map.WorldPt;

public abstract class FDAStructureImporter
{
    /** The ground elevation at a structure's location, for structures whose file gives none. */
    public abstract double getGroundElevation(WorldPt wp);
}
