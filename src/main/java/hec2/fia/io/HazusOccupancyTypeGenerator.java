package hec2.fia.io;

import hec.data.Units;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the default occupancy types of the HAZUS specific occupancies (RES2 ... EDU2, with the
 * single family dwellings split by number of stories and basement as RES1-1SNB ... RES1-SLWB, the
 * names the national structure inventory uses), each with its description, its content value as
 * percent of the structure value and, for the single family dwellings, the generic residential
 * depth-damage relationships of the U.S. Army Corps of Engineers (EGM 01-03) for structure and
 * contents. Those give content damage in percent of the structure value; it is turned into percent
 * of the content value (at most 100). Depths are in feet, or meters for the SI unit system.
 */
public class HazusOccupancyTypeGenerator {

    private static final double FEET_TO_METERS = 0.3048;

    /** Depths (feet above the first floor) of the relationships without and with basement. */
    private static final double[] DEPTHS_NB = range(-2, 16);
    private static final double[] DEPTHS_WB = range(-8, 16);

    // structure damage, percent of structure value
    private static final double[] STR_1SNB = {0, 2.5, 13.4, 23.3, 32.1, 40.1, 47.1, 53.2, 58.6, 63.2, 67.2, 70.5, 73.2, 75.4, 77.2, 78.5, 79.5, 80.2, 80.7};
    private static final double[] STR_2SNB = {0, 3.0, 9.3, 15.2, 20.9, 26.3, 31.4, 36.2, 40.7, 44.9, 48.8, 52.4, 55.7, 58.7, 61.4, 63.8, 65.9, 67.7, 69.2};
    private static final double[] STR_SLNB = {0, 6.4, 7.2, 9.4, 12.9, 17.4, 22.8, 28.9, 35.5, 42.3, 49.2, 56.1, 62.6, 68.6, 73.9, 78.2, 81.3, 83.0, 83.0};
    private static final double[] STR_1SWB = {0, 0.7, 0.8, 2.4, 5.2, 9.0, 13.8, 19.4, 25.5, 32.0, 38.7, 45.5, 52.2, 58.6, 64.5, 69.8, 74.2, 77.7, 80.1, 81.1, 81.1, 81.1, 81.1, 81.1, 81.1};
    private static final double[] STR_2SWB = {1.7, 1.7, 1.9, 2.9, 4.7, 7.2, 10.2, 13.9, 17.9, 22.3, 27.0, 31.9, 36.9, 41.9, 46.9, 51.8, 56.4, 60.8, 64.8, 68.4, 71.4, 73.7, 75.4, 76.4, 76.4};
    private static final double[] STR_SLWB = {2.5, 3.1, 4.7, 7.2, 10.4, 14.2, 18.5, 23.2, 28.2, 33.4, 38.6, 43.8, 48.8, 53.5, 57.8, 61.6, 64.8, 67.2, 68.8, 69.3, 69.3, 69.3, 69.3, 69.3, 69.3};
    // content damage, percent of structure value (turned into percent of content value below)
    private static final double[] CNT_1SNB = {0, 2.4, 8.1, 13.3, 17.9, 22.0, 25.7, 28.8, 31.5, 33.8, 35.7, 37.2, 38.4, 39.2, 39.7, 40.0, 40.0, 40.0, 40.0};
    private static final double[] CNT_2SNB = {0, 1.0, 5.0, 8.7, 12.2, 15.5, 18.5, 21.3, 23.9, 26.3, 28.4, 30.3, 32.0, 33.4, 34.7, 35.6, 36.4, 36.9, 37.2};
    private static final double[] CNT_SLNB = {0, 2.2, 2.9, 4.7, 7.5, 11.1, 15.3, 20.1, 25.2, 30.5, 35.7, 40.9, 45.8, 50.2, 54.1, 57.2, 59.4, 60.5, 60.5};
    private static final double[] CNT_1SWB = {0.1, 0.8, 2.1, 3.7, 5.7, 8.0, 10.5, 13.2, 16.0, 18.9, 21.8, 24.7, 27.4, 30.0, 32.4, 34.5, 36.3, 37.7, 38.6, 39.1, 39.1, 39.1, 39.1, 39.1, 39.1};
    private static final double[] CNT_2SWB = {0, 1.0, 2.3, 3.7, 5.2, 6.8, 8.4, 10.1, 11.9, 13.8, 15.7, 17.7, 19.8, 22.0, 24.3, 26.7, 29.1, 31.7, 34.4, 37.2, 40.0, 43.0, 46.1, 49.3, 52.6};

    /**
     * Name, description, number of stories (0 when not set), content value as percent of the
     * structure value, depths, structure and content damage (null when none).
     */
    private static final Object[][] DEFINITIONS = {
        {"RES1-1SNB", "Single Family Dwelling, 1 Story, No Basement", 1.0, 50.0, DEPTHS_NB, STR_1SNB, CNT_1SNB},
        {"RES1-1SWB", "Single Family Dwelling, 1 Story, With Basement", 1.0, 50.0, DEPTHS_WB, STR_1SWB, CNT_1SWB},
        {"RES1-2SNB", "Single Family Dwelling, 2 Stories, No Basement", 2.0, 50.0, DEPTHS_NB, STR_2SNB, CNT_2SNB},
        {"RES1-2SWB", "Single Family Dwelling, 2 Stories, With Basement", 2.0, 50.0, DEPTHS_WB, STR_2SWB, CNT_2SWB},
        {"RES1-3SNB", "Single Family Dwelling, 3 or More Stories, No Basement", 3.0, 50.0, DEPTHS_NB, STR_2SNB, CNT_2SNB},
        {"RES1-3SWB", "Single Family Dwelling, 3 or More Stories, With Basement", 3.0, 50.0, DEPTHS_WB, STR_2SWB, CNT_2SWB},
        {"RES1-SLNB", "Single Family Dwelling, Split Level, No Basement", 1.5, 50.0, DEPTHS_NB, STR_SLNB, CNT_SLNB},
        {"RES1-SLWB", "Single Family Dwelling, Split Level, With Basement", 1.5, 50.0, DEPTHS_WB, STR_SLWB, null},
        {"RES2", "Manufactured Housing", 1.0, 50.0, null, null, null},
        {"RES3A", "Multi Family Dwelling, Duplex", 0.0, 50.0, null, null, null},
        {"RES3B", "Multi Family Dwelling, 3-4 Units", 0.0, 50.0, null, null, null},
        {"RES3C", "Multi Family Dwelling, 5-9 Units", 0.0, 50.0, null, null, null},
        {"RES3D", "Multi Family Dwelling, 10-19 Units", 0.0, 50.0, null, null, null},
        {"RES3E", "Multi Family Dwelling, 20-49 Units", 0.0, 50.0, null, null, null},
        {"RES3F", "Multi Family Dwelling, 50+ Units", 0.0, 50.0, null, null, null},
        {"RES4", "Temporary Lodging", 0.0, 50.0, null, null, null},
        {"RES5", "Institutional Dormitory", 0.0, 50.0, null, null, null},
        {"RES6", "Nursing Home", 0.0, 50.0, null, null, null},
        {"COM1", "Retail Trade", 0.0, 100.0, null, null, null},
        {"COM2", "Wholesale Trade", 0.0, 100.0, null, null, null},
        {"COM3", "Personal and Repair Services", 0.0, 100.0, null, null, null},
        {"COM4", "Professional, Technical and Business Services", 0.0, 100.0, null, null, null},
        {"COM5", "Banks", 0.0, 100.0, null, null, null},
        {"COM6", "Hospital", 0.0, 150.0, null, null, null},
        {"COM7", "Medical Office and Clinic", 0.0, 150.0, null, null, null},
        {"COM8", "Entertainment and Recreation", 0.0, 100.0, null, null, null},
        {"COM9", "Theaters", 0.0, 100.0, null, null, null},
        {"COM10", "Parking", 0.0, 50.0, null, null, null},
        {"IND1", "Heavy Industry", 0.0, 150.0, null, null, null},
        {"IND2", "Light Industry", 0.0, 150.0, null, null, null},
        {"IND3", "Food, Drugs and Chemicals", 0.0, 150.0, null, null, null},
        {"IND4", "Metals and Minerals Processing", 0.0, 150.0, null, null, null},
        {"IND5", "High Technology", 0.0, 150.0, null, null, null},
        {"IND6", "Construction", 0.0, 100.0, null, null, null},
        {"AGR1", "Agriculture", 0.0, 100.0, null, null, null},
        {"REL1", "Church and Membership Organizations", 0.0, 100.0, null, null, null},
        {"GOV1", "General Government Services", 0.0, 100.0, null, null, null},
        {"GOV2", "Emergency Response", 0.0, 150.0, null, null, null},
        {"EDU1", "Schools and Libraries", 0.0, 100.0, null, null, null},
        {"EDU2", "Colleges and Universities", 0.0, 150.0, null, null, null}
    };

    private int mUnitSystem = Units.ENGLISH_UNITS;

    /**
     * Units.ENGLISH_UNITS (depths in feet) or Units.SI_UNITS (meters).
     */
    public void setUnitSystem(int unitSystem) {
        mUnitSystem = unitSystem;
    }

    /**
     * New occupancy types (not yet in any manager), one for each HAZUS occupancy.
     */
    public List<OccupancyType> createOccupancyTypes() {
        List<OccupancyType> list = new ArrayList<OccupancyType>(DEFINITIONS.length);
        double depthFactor = mUnitSystem == Units.SI_UNITS ? FEET_TO_METERS : 1.0;
        for (Object[] d : DEFINITIONS) {
            OccupancyType ot = new OccupancyType();
            ot.setName((String) d[0]);
            ot.setDescription("HAZUS " + d[0] + ": " + d[1]);
            double stories = (Double) d[2];
            if (stories > 0) {
                ot.setNumberOfStories(stories);
            }
            double contentRatio = (Double) d[3];
            ErrorDistribution content = ot.getContentValueDistribution();
            content.setErrorType(ErrorDistribution.NONE);
            content.setMostLikelyValue(contentRatio);
            double[] depths = (double[]) d[4];
            if (depths != null) {
                double[] x = new double[depths.length];
                for (int i = 0; i < x.length; i++) {
                    x[i] = depths[i] * depthFactor;
                }
                setFunction(ot.getStructureDamageFunction(), x, (double[]) d[5]);
                double[] contentDamage = (double[]) d[6];
                if (contentDamage != null) {
                    double[] y = new double[contentDamage.length];
                    for (int i = 0; i < y.length; i++) {
                        y[i] = Math.min(100.0, contentDamage[i] * 100.0 / contentRatio);
                    }
                    setFunction(ot.getContentDamageFunction(), x, y);
                }
            }
            list.add(ot);
        }
        return list;
    }

    private static void setFunction(DamageFunction f, double[] depths, double[] damage) {
        f.setValues(depths, damage);
        f.setFunctionType(DamageFunction.PERCENT_DAMAGE);
        f.setErrorType(ErrorDistribution.NONE);
    }

    private static double[] range(int from, int to) {
        double[] values = new double[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        return values;
    }
}
