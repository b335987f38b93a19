/*
 * Each constant ties one column of the structure table to a Structure field by name, with the
 * column's type, width and decimals. Structure.createMappingInfo adds one column per constant, in
 * declaration order, after ID and NAME. The field names are resolved by reflection, so each must
 * name a field that the mapping can reach; DESCRIPTION names _description, which Structure itself
 * does not declare.
 */
package hec2.fia.model;

/**
 * The columns of a structure inventory's dBASE table (beside ID and NAME): column name, the
 * Structure field it holds, its dBASE type, width and decimals.
 */
public enum StructureFieldNames {

    /**
     * Every column name here fits the ten-character limit of dBASE field names, and any new one
     * must as well.
     */
    DESCRIPTION("ST_DESC", "_description", "Description", 'C', 64, 0),
    NORTHING("ST_NORTH", "_north", "Northing", 'N', 25, 6),
    EASTING("ST_EAST", "_east", "Easting", 'N', 25, 6),
    /**
     * Width 1 holds a single digit, enough for the elevation type flag.
     */
    ELEVATION_TYPE("ST_1F_FLAG", "_elevationType", "Elevation Type", 'N', 1, 0),
    FIRST_FLOOR_ELEVATION("ST_1F_STG", "_firstFlElev", "First Floor Elev", 'N', 10, 2),
    FOUNDATION_HEIGHT("ST_FND_HT", "_foundationHt", "Foundation Height", 'N', 10, 2),
    /**
     * Ids are numeric columns of width 6 with no decimals, so stored group and occupancy ids are
     * at most six characters wide, sign included.
     */
    OCCUPANCY_TYPE("ST_DMGFUN", "_occupancyTypeID", "OccupancyType", 'N', 6, 0),
    STRUCTURE_GROUP("ST_MODULE", "_structureGroupID", "Structure Group", 'N', 6, 0),
    /**
     * Width 4 keeps damage category ids to four characters.
     */
    DAMAGE_CATEGORY("ST_DAMCAT", "_damageCategoryID", "Damage Category", 'N', 4, 0),
    GROUND_ELEVATION("ST_GRNDSTG", "_groundElev", "Ground Elevation", 'N', 10, 2),
    STRUCTURE_VALUE("ST_STRVAL", "_structureValue", "Structure Value", 'N', 14, 2),
    CONTENT_VALUE("ST_CONVAL", "_contentValue", "Content Value", 'N', 14, 2),
    OTHER_VALUE("ST_OTHVAL", "_otherValue", "Other Value", 'N', 14, 2),
    CAR_VALUE("VAL_CAR", "_carValue", "Car Value", 'N', 14, 2),
    YEAR_IN_SERVICE("ST_YEAR", "_yearInService", "Year In Service", 'N', 4, 0),
    /**
     * One decimal place allows part stories such as 1.5.
     */
    NUMBER_STORIES("ST_NUMSTRY", "_numStories", "Number of Stories", 'N', 6, 1),
    CONSTRUCTION_TYPE("ST_CONSTR", "_constructionType", "Construction Type", 'N', 2, 0),
    FOUNDATION_TYPE("ST_FNDTYPE", "_foundationType", "Foundation Type", 'N', 2, 0),
    POP_OVER65_DAY("POP_O65DAY", "_populationOver65Day", "Population Over 65 Day", 'N', 12, 2),
    POP_OVER65_NIGHT("POP_O65NGT", "_populationOver65Night", "Population Over 65 Night", 'N', 12, 2),
    POP_UNDER65_DAY("POP_U65DAY", "_populationUnder65Day", "Population Under 65 Day", 'N', 12, 2),
    POP_UNDER65_NIGHT("POP_U65NGT", "_populationUnder65Night", "Population Under 65 Night", 'N', 12, 2),
    /**
     * The evening columns list under-65 before over-65, unlike day and night; the table's column
     * order follows this order.
     */
    POP_UNDER65_EVENING("POP_U655PM", "_populationUnder655pm", "Population Under 65 5PM", 'N', 12, 2),
    POP_OVER65_EVENING("POP_O655PM", "_populationOver655pm", "Population Over 65 5PM", 'N', 12, 2),
    NUMBER_CARS("NUM_CARS", "_numberCars", "Number of Cars", 'N', 8, 2),
    CAR_CARRY_CAPACITY("CAR_CARRY", "_carCarryCap", "Car Carrying Capacity", 'N', 8, 2),
    /**
     * A character column of width 128, which bounds the stored image file name.
     */
    IMAGE_FILE("ST_IMAGE", "_imageFileName", "Image File", 'C', 128, 0),
    /**
     * Four decimal places, the most of any column here.
     */
    LIFESIM_STATION("LF_STATN", "_lifeSimStation", "Life Loss Stream Station", 'N', 16, 4);

    private final String _name;
    private final String _fieldName;
    private final String _description;
    private final char _type;
    private final int _size;
    private final int _decimals;

    /**
     * name is the table column, fieldName the Structure field; the two are kept apart because the
     * mapping needs both.
     */
    StructureFieldNames(String name, String fieldName, String description, char type, int size, int decimals) {
        _name = name;
        _fieldName = fieldName;
        _description = description;
        _type = type;
        _size = size;
        _decimals = decimals;
    }

    /** The column name in the inventory table. */
    public String getName() {
        return _name;
    }

    /** The Structure field the column holds. */
    public String getFieldName() {
        return _fieldName;
    }

    /**
     * Passed to the mapping as the column's readable label.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * A dBASE type code: 'C' for character and 'N' for numeric, the only two used above.
     */
    public char getType() {
        return _type;
    }

    public int getSize() {
        return _size;
    }

    /**
     * Digits after the point for numeric columns; 0 for the character columns.
     */
    public int getDecimals() {
        return _decimals;
    }
}
