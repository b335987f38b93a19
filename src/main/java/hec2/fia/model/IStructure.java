/*
 * Declares read and write access to one structure record; callers edit its attributes and then
 * keep the edits through save(). Occupancy type, damage category and structure group each come as
 * an id and as an object, and both can be set. First floor elevation and foundation height can be
 * set from a plain double or from a ParamDouble.
 */
package hec2.fia.model;

import hec.data.ParamDouble;
import hec.model.DataStruct;

/**
 * A structure of an inventory: its location, elevations, occupancy type, damage category,
 * values (index 0 structure, 1 content, 2 other, 3 car), population and vehicles.
 * Undefined numbers are -Float.MAX_VALUE, undefined ids Long.MIN_VALUE.
 */
public interface IStructure {

    long getId();

    void setId(long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /** Takes over the values of the other structure. */
    void copyInto(DataStruct other);

    /** Keeps the changes in the inventory the structure belongs to. */
    boolean save();

    double getNorthing();

    void setNorthing(double northing);

    double getEasting();

    void setEasting(double easting);

    /**
     * valType picks one of the four values by the indices in the interface comment, so 1 reads the
     * content value and 3 the car value.
     */
    double getValue(int valType);

    void setValue(int valType, double value);

    long getOccupancyTypeID();

    /**
     * The id and object setters of occupancy type, damage category and structure group return a
     * boolean, unlike the plain setters.
     */
    boolean setOccupancyTypeID(long id);

    OccupancyType getOccupancyType();

    boolean setOccupancyType(OccupancyType ot);

    long getDamageCategoryID();

    boolean setDamageCategoryID(long id);

    DamageCategory getDamageCategory();

    boolean setDamageCategory(DamageCategory dc);

    long getStructureGroupID();

    boolean setStructureGroupID(long id);

    StructureGroup getStructureGroup();

    boolean setStructureGroup(StructureGroup sg);

    int getYearInService();

    void setYearInService(int year);

    int getElevationType();

    void setElevationType(int type);

    double getFirstFloorElevation();

    /**
     * This overload returns nothing and fills the given ParamDouble instead, as the matching
     * foundation height overload does.
     */
    void getFirstFloorElevation(ParamDouble value);

    void setFirstFloorElevation(ParamDouble value);

    void setFirstFloorElevation(double value);

    double getFoundationHeight();

    void getFoundationHeight(ParamDouble value);

    void setFoundationHeight(ParamDouble value);

    void setFoundationHeight(double value);

    double getNumStories();

    void setNumStories(double numStories);

    int getFoundationType();

    void setFoundationType(int foundationType);

    int getConstructionType();

    void setConstructionType(int type);

    String getImageFileName();

    void setImageFileName(String imageFileName);

    /**
     * Population is six counts, over and under 65 for day, night and evening;
     * getStructurePopulationTimes gathers them by age group.
     */
    double getPopulationOver65Day();

    void setPopulationOver65Day(double population);

    double getPopulationOver65Night();

    void setPopulationOver65Night(double population);

    double getPopulationUnder65Day();

    void setPopulationUnder65Day(double population);

    double getPopulationUnder65Night();

    void setPopulationUnder65Night(double population);

    double getPopulationOver65Evening();

    void setPopulationOver65Evening(double population);

    double getPopulationUnder65Evening();

    void setPopulationUnder65Evening(double population);

    /** [0] over 65, [1] under 65, each by TimeOfDay array index. */
    double[][] getStructurePopulationTimes();

    double getNumberCars();

    void setNumberCars(double numCars);

    double getCarCarryCap();

    void setCarCarryCap(double carryCap);
}
