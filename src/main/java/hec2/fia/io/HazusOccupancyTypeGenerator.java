package hec2.fia.io;

import hec.data.Units;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the default occupancy types of the HAZUS specific occupancies (RES2 ... EDU2, with the
 * single family dwellings split by number of stories and basement as RES1-1SNB ... RES1-SLWB, the
 * names the national structure inventory uses), each with its description, number of stories and
 * content value as percent of the structure value. They carry no depth-damage functions: the user
 * enters those in the occupancy type editor.
 */
public class HazusOccupancyTypeGenerator {

    /**
     * Name, description, number of stories (0 when not set), content value as percent of the
     * structure value.
     */
    private static final Object[][] DEFINITIONS = {
        {"RES1-1SNB", "Single Family Dwelling, 1 Story, No Basement", 1.0, 50.0},
        {"RES1-1SWB", "Single Family Dwelling, 1 Story, With Basement", 1.0, 50.0},
        {"RES1-2SNB", "Single Family Dwelling, 2 Stories, No Basement", 2.0, 50.0},
        {"RES1-2SWB", "Single Family Dwelling, 2 Stories, With Basement", 2.0, 50.0},
        {"RES1-3SNB", "Single Family Dwelling, 3 or More Stories, No Basement", 3.0, 50.0},
        {"RES1-3SWB", "Single Family Dwelling, 3 or More Stories, With Basement", 3.0, 50.0},
        {"RES1-SLNB", "Single Family Dwelling, Split Level, No Basement", 1.5, 50.0},
        {"RES1-SLWB", "Single Family Dwelling, Split Level, With Basement", 1.5, 50.0},
        {"RES2", "Manufactured Housing", 1.0, 50.0},
        {"RES3A", "Multi Family Dwelling, Duplex", 0.0, 50.0},
        {"RES3B", "Multi Family Dwelling, 3-4 Units", 0.0, 50.0},
        {"RES3C", "Multi Family Dwelling, 5-9 Units", 0.0, 50.0},
        {"RES3D", "Multi Family Dwelling, 10-19 Units", 0.0, 50.0},
        {"RES3E", "Multi Family Dwelling, 20-49 Units", 0.0, 50.0},
        {"RES3F", "Multi Family Dwelling, 50+ Units", 0.0, 50.0},
        {"RES4", "Temporary Lodging", 0.0, 50.0},
        {"RES5", "Institutional Dormitory", 0.0, 50.0},
        {"RES6", "Nursing Home", 0.0, 50.0},
        {"COM1", "Retail Trade", 0.0, 100.0},
        {"COM2", "Wholesale Trade", 0.0, 100.0},
        {"COM3", "Personal and Repair Services", 0.0, 100.0},
        {"COM4", "Professional, Technical and Business Services", 0.0, 100.0},
        {"COM5", "Banks", 0.0, 100.0},
        {"COM6", "Hospital", 0.0, 150.0},
        {"COM7", "Medical Office and Clinic", 0.0, 150.0},
        {"COM8", "Entertainment and Recreation", 0.0, 100.0},
        {"COM9", "Theaters", 0.0, 100.0},
        {"COM10", "Parking", 0.0, 50.0},
        {"IND1", "Heavy Industry", 0.0, 150.0},
        {"IND2", "Light Industry", 0.0, 150.0},
        {"IND3", "Food, Drugs and Chemicals", 0.0, 150.0},
        {"IND4", "Metals and Minerals Processing", 0.0, 150.0},
        {"IND5", "High Technology", 0.0, 150.0},
        {"IND6", "Construction", 0.0, 100.0},
        {"AGR1", "Agriculture", 0.0, 100.0},
        {"REL1", "Church and Membership Organizations", 0.0, 100.0},
        {"GOV1", "General Government Services", 0.0, 100.0},
        {"GOV2", "Emergency Response", 0.0, 150.0},
        {"EDU1", "Schools and Libraries", 0.0, 100.0},
        {"EDU2", "Colleges and Universities", 0.0, 150.0}
    };

    private int mUnitSystem = Units.ENGLISH_UNITS;

    /**
     * The unit system of the study the types are for: Units.ENGLISH_UNITS or Units.SI_UNITS.
     */
    public void setUnitSystem(int unitSystem) {
        mUnitSystem = unitSystem;
    }

    /**
     * New occupancy types (not yet in any manager), one for each HAZUS occupancy.
     */
    public List<OccupancyType> createOccupancyTypes() {
        // New objects on each call, in the order of DEFINITIONS, so a prefix search finds
        // RES1-1SNB first among the single family types.
        List<OccupancyType> list = new ArrayList<OccupancyType>(DEFINITIONS.length);
        for (Object[] d : DEFINITIONS) {
            OccupancyType ot = new OccupancyType();
            ot.setName((String) d[0]);
            ot.setDescription("HAZUS " + d[0] + ": " + d[1]);
            // The numbers must be double literals: an int literal would fail the cast to Double
            // here.
            double stories = (Double) d[2];
            // 0 leaves the occupancy type's own number of stories.
            if (stories > 0) {
                ot.setNumberOfStories(stories);
            }
            ErrorDistribution content = ot.getContentValueDistribution();
            // The content percent is fixed, with no uncertainty: 50 means content worth half the
            // structure.
            content.setErrorType(ErrorDistribution.NONE);
            content.setMostLikelyValue((Double) d[3]);
            list.add(ot);
        }
        return list;
    }
}
