package hec2.fia.io;

import hec.map.aishape.AiShapeObject;

/**
 * Generates structures from a parcel (polygon) shapefile: one structure at a point inside each
 * parcel that has a structure on it. A parcel whose structure value column is blank or not
 * positive is vacant land and gets no structure.
 */
public class ParcelMapInventoryGenerator extends PointPolygonInventoryGenerator {

    @Override
    protected boolean checkShapefile() {
        // Shapefile type codes ending in 5 are polygons (5, 15 and 25: plain, with Z and with M),
        // so only these are accepted here.
        if (mShapeFileMap.getType() % 10 != 5) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{mShapeFileMap + " is not a polygon shapefile of parcels."}));
            return false;
        }
        return true;
    }

    @Override
    protected boolean acceptShape(AiShapeObject shape) {
        // With no structure value column assigned, no parcel can be told to be vacant, so every
        // parcel gets a structure.
        if (mColumns[STRUCTURE_VALUE] < 0) {
            return true;
        }
        double value = getNumber(shape, STRUCTURE_VALUE);
        return !Double.isNaN(value) && value > 0;
    }
}
