package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.lang.Const;
import hec.model.AbstractDBFObject;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageFunction;
import hec2.fia.model.GlobalData;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * Damage result of one structure, one record of structureCompute.dbf. The grid compute fills it
 * through compute(); the time-series compute sets the values itself. Unset numbers hold
 * -Float.MAX_VALUE (or the minimum int/long).
 */
public class StructDamage extends AbstractDBFObject
{
    /**
     * Index on the structure id; getStructureDamage(structureId) of the data list seeks it.
     */
    public static final String STRUCT_ID_TAG = "SID_TAG";

    /**
     * Receives the messages of a damage calculation that could not be done as asked.
     */
    public interface ErrorMessageHander
    {
        void addErrorMessage(String message);
    }

    /**
     * Long.MIN_VALUE marks an id that is not set.
     */
    private long mStructureId = Long.MIN_VALUE;
    private String mImpactAreaName = "";
    private long mSimulationId = Long.MIN_VALUE;
    private long mAlternativeId = Long.MIN_VALUE;
    private float mStructDamage = -Float.MAX_VALUE;
    private float mContentDamage = -Float.MAX_VALUE;
    private float mCarDamage = -Float.MAX_VALUE;
    private float mOtherDamage = -Float.MAX_VALUE;
    private float mRemovedCarValue = -Float.MAX_VALUE;
    private float mDepth = -Float.MAX_VALUE;
    private float mWse = -Float.MAX_VALUE;
    private float mDepthVelocity = -Float.MAX_VALUE;
    /**
     * Double fields use -Float.MAX_VALUE too, so every number column shares one unset marker.
     */
    private double mGroundElevation = -Float.MAX_VALUE;
    private double mFoundationHeight = -Float.MAX_VALUE;
    /**
     * Starts at 0, not at an unset marker.
     */
    private int mNumberTimesWet = 0;
    private int mNumStructures = Integer.MIN_VALUE;
    private float mPopulationDayOver65 = -Float.MAX_VALUE;
    private float mPopulationDayUnder65 = -Float.MAX_VALUE;
    private float mPopulationNightOver65 = -Float.MAX_VALUE;
    private float mPopulationNightUnder65 = -Float.MAX_VALUE;
    private String mUpstreamNodeName = "";
    private String mDownstreamNodeName = "";
    private double mUpstreamNodeStation = -Float.MAX_VALUE;
    private double mDownstreamNodeStation = -Float.MAX_VALUE;
    private double mUpstreamNodeWse = -Float.MAX_VALUE;
    private double mDownstreamNodeWse = -Float.MAX_VALUE;

    /**
     * The structure the values belong to; not stored.
     */
    private transient Structure mStructure;

    /**
     * Clears the per-structure values so the instance can be refilled for the next structure.
     */
    public void resetResults()
    {
        // Simulation and alternative ids are not cleared. They stay the same for every structure
        // of a run.
        _id = Long.MIN_VALUE;
        _name = "";
        mStructure = null;
        mStructureId = Long.MIN_VALUE;
        mImpactAreaName = "";
        mStructDamage = -Float.MAX_VALUE;
        mContentDamage = -Float.MAX_VALUE;
        mCarDamage = -Float.MAX_VALUE;
        mOtherDamage = -Float.MAX_VALUE;
        mRemovedCarValue = -Float.MAX_VALUE;
        mDepth = -Float.MAX_VALUE;
        mWse = -Float.MAX_VALUE;
        mDepthVelocity = -Float.MAX_VALUE;
        mGroundElevation = -Float.MAX_VALUE;
        mFoundationHeight = -Float.MAX_VALUE;
        mNumberTimesWet = 0;
        mNumStructures = Integer.MIN_VALUE;
        mPopulationDayOver65 = -Float.MAX_VALUE;
        mPopulationDayUnder65 = -Float.MAX_VALUE;
        mPopulationNightOver65 = -Float.MAX_VALUE;
        mPopulationNightUnder65 = -Float.MAX_VALUE;
        mUpstreamNodeName = "";
        mDownstreamNodeName = "";
        mUpstreamNodeStation = -Float.MAX_VALUE;
        mDownstreamNodeStation = -Float.MAX_VALUE;
        mUpstreamNodeWse = -Float.MAX_VALUE;
        mDownstreamNodeWse = -Float.MAX_VALUE;
    }

    /**
     * Takes the structure's id and name; compute() reads the rest from it.
     */
    public void setStructure(Structure structure)
    {
        // A null structure leaves the previous id and name in place. compute then fails with a
        // message.
        mStructure = structure;
        if (structure != null)
        {
            mStructureId = structure.getId();
            _name = structure.getName();
        }
    }

    /**
     * Computes depth and the structure, content, car and other damage of the structure set by
     * setStructure at the water surface set by setWatersurfaceElevation.
     *
     * @param handler receives the reasons a structure could not be computed.
     * @param nsm nonstructural measure of the structure, or null.
     * @param useFunctionUncertainty sample the depth-damage functions with the probabilities given.
     * @param useParameterUncertainty use the sampled foundation height and value ratios given.
     * @param structureProb probability for the structure depth-damage function.
     * @param contentProb probability for the content depth-damage function.
     * @param carProb probability for the car depth-damage function.
     * @param otherProb probability for the other depth-damage function.
     * @param foundationHeightSample the occupancy type's sampled foundation height.
     * @param structureValue the structure value used for structure damage.
     * @param ratioBaseValue the structure value the content, other and car ratios apply to.
     * @param contentRatioSample sampled content to structure value ratio, in percent.
     * @param otherRatioSample sampled other to structure value ratio, in percent.
     * @param carRatioSample sampled car to structure value ratio, in percent.
     * @return false when the structure could not be computed.
     */
    public boolean compute(ErrorMessageHander handler, NonStructuralMeasure nsm,
        boolean useFunctionUncertainty, boolean useParameterUncertainty,
        double structureProb, double contentProb, double carProb, double otherProb,
        double foundationHeightSample, double structureValue, double ratioBaseValue,
        double contentRatioSample, double otherRatioSample, double carRatioSample)
    {
        Structure structure = mStructure;
        if (structure == null)
        {
            // handler must not be null. Every failure path reports through it.
            handler.addErrorMessage("No structure to compute damage for.");
            return false;
        }
        OccupancyType occType = structure.getOccupancyType();
        DamageCategory damageCat = structure.getDamageCategory();

        // Set before any check, so a false return still leaves the count and populations filled.
        mNumStructures = 1;
        mPopulationDayOver65 = (float) structure.getPopulationOver65Day();
        mPopulationDayUnder65 = (float) structure.getPopulationUnder65Day();
        mPopulationNightOver65 = (float) structure.getPopulationOver65Night();
        mPopulationNightUnder65 = (float) structure.getPopulationUnder65Night();

        // foundation height: the structure's own, then the occupancy type's
        double foundationHeight = structure.getFoundationHeight();
        if (!RMAConst.isValidValue(foundationHeight) && occType != null)
        {
            foundationHeight = occType.getFoundationHeight();
        }
        if (!RMAConst.isValidValue(foundationHeight))
        {
            foundationHeight = 0.0;
        }
        // the type's sample moves it by the sample's distance from the type's most likely value
        if (useParameterUncertainty && Const.isDefined(foundationHeightSample) && occType != null)
        {
            // Applied even when the structure's own height was used. For example: structure 3 ft,
            // type's most likely 2 ft, sample 2.5 ft gives 3.5 ft.
            foundationHeight += foundationHeightSample - occType.getFoundationHeight();
        }
        mFoundationHeight = foundationHeight;

        // a ground elevation set by a nonstructural measure replaces the structure's
        double ground = (nsm != null && RMAConst.isValidValue(nsm.getGroundElevation()))
            ? nsm.getGroundElevation() : structure.getGroundElevation();
        double firstFloor;
        // elevation type 1: the first floor sits the foundation height above the ground;
        // otherwise the structure's first floor elevation is used
        if (structure.getElevationType() == 1)
        {
            // Elevation type 1 cannot work without a ground elevation.
            if (!RMAConst.isValidValue(ground))
            {
                handler.addErrorMessage(structure.getName() + " - Invalid ground elevation.");
                return false;
            }
            firstFloor = ground + foundationHeight;
        }
        else
        {
            firstFloor = structure.getFirstFloorElevation();
            if (!RMAConst.isValidValue(ground))
            {
                // Ground is derived back from the first floor. A first floor of 105 with a
                // foundation of 3 gives 102.
                ground = firstFloor - foundationHeight;
            }
        }
        if (!RMAConst.isValidValue(firstFloor))
        {
            handler.addErrorMessage(structure.getName() + " - Invalid first floor elevation.");
            return false;
        }
        // Stored before any nonstructural raise, so raising the first floor never changes the
        // stored ground.
        mGroundElevation = ground;

        // a raised or newly set first floor from a nonstructural measure (type 0 raise, 1 set)
        if (nsm != null && RMAConst.isValidValue(nsm.getElevation()))
        {
            // A first floor of 105 with an elevation of 2 gives 107 for type 0. Any other type
            // sets the first floor to 2 itself.
            firstFloor = (nsm.getElevationType() == 0) ? firstFloor + nsm.getElevation() : nsm.getElevation();
        }

        // No water surface counts as success with zero damage. The foundation height and ground
        // elevation are still stored.
        if (!RMAConst.isValidValue(mWse))
        {
            mDepth = -Float.MAX_VALUE;
            mStructDamage = mContentDamage = mCarDamage = mOtherDamage = 0.0f;
            return true;
        }
        // Uses the raised first floor. WSE 108 over a floor of 107 gives 1.0. Water below the
        // floor gives a negative depth.
        float depth = (float) (mWse - firstFloor);
        mDepth = depth;

        // a ring levee or flood proofing at or above the water keeps the structure dry
        boolean protectedByMeasure = nsm != null
            && ((RMAConst.isValidValue(nsm.getRingLeveeHeight()) && nsm.getRingLeveeHeight() >= mWse)
            || (RMAConst.isValidValue(nsm.getFloodProofHeight()) && nsm.getFloodProofHeight() >= mWse));
        // A missing occupancy type still returns true, with zero damage and a message.
        if (protectedByMeasure || occType == null)
        {
            mStructDamage = mContentDamage = mCarDamage = mOtherDamage = 0.0f;
            if (occType == null)
            {
                handler.addErrorMessage(structure.getName() + " - Undefined occupancy type, no damage computed.");
            }
            return true;
        }

        double structValue = structureValue;
        if (!RMAConst.isValidValue(structValue))
        {
            structValue = occType.getStructureValue();
        }
        // The content, other and car ratios use ratioBaseValue when it is valid, else the
        // structure value chosen above.
        double baseValue = RMAConst.isValidValue(ratioBaseValue) ? ratioBaseValue : structValue;
        double contentValue = componentValue(useParameterUncertainty, occType.getContentValueDistribution(),
            baseValue, structure.getValue(Structure.CONTENT_VALUE), contentRatioSample);
        double otherValue = componentValue(useParameterUncertainty, occType.getOtherValueDistribution(),
            baseValue, structure.getValue(Structure.OTHER_VALUE), otherRatioSample);
        double carValue = componentValue(useParameterUncertainty, occType.getCarValueDistribution(),
            baseValue, structure.getValue(Structure.CAR_VALUE), carRatioSample);

        // One index scales all four components.
        float priceIndex = priceIndex(damageCat);
        mStructDamage = damage(structValue, useFunctionUncertainty, structureProb, depth,
            occType.getStructureDamageFunction(), priceIndex);
        mContentDamage = damage(contentValue, useFunctionUncertainty, contentProb, depth,
            occType.getContentDamageFunction(), priceIndex);
        mOtherDamage = damage(otherValue, useFunctionUncertainty, otherProb, depth,
            occType.getOtherDamageFunction(), priceIndex);
        mCarDamage = damage(carValue, useFunctionUncertainty, carProb, depth,
            occType.getCarDamageFunction(), priceIndex);

        // flood warning: the content damage is reduced by the measure's percentage
        if (nsm != null && RMAConst.isValidValue(nsm.getContentReductionValue()) && RMAConst.isValidValue(mContentDamage))
        {
            // Clamped to 0..100. 30 turns 1000 into 700. 150 turns any damage into 0.
            double pct = Math.max(0.0, Math.min(100.0, nsm.getContentReductionValue()));
            mContentDamage = (float) (mContentDamage * (1.0 - pct / 100.0));
        }
        return true;
    }

    /**
     * Content, other or car value: the structure's own value, else a ratio of the structure
     * value, sampled in a Monte Carlo compute when the occupancy type has a distribution for it.
     */
    private static double componentValue(boolean useUncertainty, ErrorDistribution distribution,
        double structureValue, double ownValue, double ratioSample)
    {
        boolean hasDistribution = distribution != null && distribution.getErrorType() != ErrorDistribution.NONE;
        // Order of choice: the sampled ratio, then the structure's own value, then the type's most
        // likely ratio. A base of 200000 with a ratio of 50 gives 100000.
        if (useUncertainty && hasDistribution && RMAConst.isValidValue(ratioSample))
        {
            return structureValue * ratioSample / 100.0;
        }
        if (RMAConst.isValidValue(ownValue))
        {
            return ownValue;
        }
        if (distribution == null || !RMAConst.isValidValue(structureValue))
        {
            // An undefined value makes percent-type damage undefined. Damage-type functions do not
            // need the value.
            return -Float.MAX_VALUE;
        }
        return structureValue * distribution.getMostLikelyValue() / 100.0;
    }

    /**
     * The price factor of the damage category, else the urban price index of the global data;
     * undefined when neither is a positive number.
     */
    private static float priceIndex(DamageCategory damageCat)
    {
        // The factor must be positive as well as valid, so 0 falls through to the global data.
        if (damageCat != null && damageCat.getPriceFactor() > 0.0 && RMAConst.isValidValue(damageCat.getPriceFactor()))
        {
            return (float) damageCat.getPriceFactor();
        }
        GlobalData gd = GlobalData.getGlobalData();
        if (gd != null && gd.getUrbanPriceIndex() > 0.0 && RMAConst.isValidValue(gd.getUrbanPriceIndex()))
        {
            return (float) gd.getUrbanPriceIndex();
        }
        // An undefined index leaves the damage unscaled.
        return -Float.MAX_VALUE;
    }

    /**
     * Damage of one component. Function type 0 gives percent of the value, type 1 the damage
     * itself; either is scaled by a defined price index. A structure below the first point of the
     * function gets what the function gives there.
     */
    private static float damage(double value, boolean useUncertainty, double sample, float depth,
        DamageFunction func, float priceIndex)
    {
        if (func == null || Const.isUndefined(depth))
        {
            return -Float.MAX_VALUE;
        }
        // The sample is checked after being cast to float. An undefined sample falls back to the
        // function's plain damage.
        float funcDamage = (useUncertainty && Const.isDefined((float) sample))
            ? func.getSampleDamage(depth, sample) : func.getDamage(depth);
        if (Const.isUndefined(funcDamage))
        {
            return -Float.MAX_VALUE;
        }
        double result;
        if (func.getFunctionType() == DamageFunction.PERCENT_DAMAGE)
        {
            if (!RMAConst.isValidValue(value))
            {
                return -Float.MAX_VALUE;
            }
            result = value * funcDamage / 100.0;
        }
        else
        {
            result = funcDamage;
        }
        if (Const.isDefined(priceIndex))
        {
            result *= priceIndex;
        }
        // Negative results become 0. For example, 100000 at 25 percent with index 1.1 gives 27500.
        return (float) Math.max(0.0, result);
    }

    /**
     * Sum of structure, content, car and other damage, leaving out unset terms.
     */
    public float getTotalDamage()
    {
        // When all four terms are unset, the total is -Float.MAX_VALUE.
        return sumValues(mStructDamage, sumValues(mContentDamage, sumValues(mCarDamage, mOtherDamage)));
    }

    /**
     * The sum of the two values, leaving out an undefined one.
     */
    static float sumValues(float value1, float value2)
    {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
        {
            return value1 + value2;
        }
        // When both values are undefined, value2 is returned, and it stays undefined.
        return RMAConst.isValidValue(value1) ? value1 : value2;
    }

    public long getStructureId()
    {
        return mStructureId;
    }

    public void setStructureId(long structureId)
    {
        mStructureId = structureId;
    }

    public String getImpactAreaName()
    {
        return mImpactAreaName;
    }

    public void setImpactAreaName(String impactAreaName)
    {
        mImpactAreaName = impactAreaName;
    }

    public void setSimulationId(long simulationId)
    {
        mSimulationId = simulationId;
    }

    public void setAlternativeId(long alternativeId)
    {
        mAlternativeId = alternativeId;
    }

    public float getStructDamage()
    {
        return mStructDamage;
    }

    public void setStructDamage(float structDamage)
    {
        mStructDamage = structDamage;
    }

    public float getContentDamage()
    {
        return mContentDamage;
    }

    public void setContentDamage(float contentDamage)
    {
        mContentDamage = contentDamage;
    }

    public float getCarDamage()
    {
        return mCarDamage;
    }

    public void setCarDamage(float carDamage)
    {
        mCarDamage = carDamage;
    }

    public float getOtherDamage()
    {
        return mOtherDamage;
    }

    public void setOtherDamage(float otherDamage)
    {
        mOtherDamage = otherDamage;
    }

    /**
     * The car damage taken off because the cars were driven away (life-loss compute).
     */
    public void setRemovedCarValue(float removedCarValue)
    {
        mRemovedCarValue = removedCarValue;
    }

    public float getDepth()
    {
        return mDepth;
    }

    public void setDepth(float depth)
    {
        mDepth = depth;
    }

    public float getWse()
    {
        return mWse;
    }

    public void setWatersurfaceElevation(float wse)
    {
        mWse = wse;
    }

    public void setDepthVelocity(float depthVelocity)
    {
        mDepthVelocity = depthVelocity;
    }

    public void setGroundElevation(double groundElevation)
    {
        mGroundElevation = groundElevation;
    }

    public void setFoundationHeight(double foundationHeight)
    {
        mFoundationHeight = foundationHeight;
    }

    public void setNumberTimesWet(int numberTimesWet)
    {
        mNumberTimesWet = numberTimesWet;
    }

    public int getNumStructures()
    {
        return mNumStructures;
    }

    public void setNumStructures(int numStructures)
    {
        mNumStructures = numStructures;
    }

    public float getPopulationDayOver65()
    {
        return mPopulationDayOver65;
    }

    public void setPopulationDayOver65(float population)
    {
        mPopulationDayOver65 = population;
    }

    public float getPopulationDayUnder65()
    {
        return mPopulationDayUnder65;
    }

    public void setPopulationDayUnder65(float population)
    {
        mPopulationDayUnder65 = population;
    }

    public float getPopulationNightOver65()
    {
        return mPopulationNightOver65;
    }

    public void setPopulationNightOver65(float population)
    {
        mPopulationNightOver65 = population;
    }

    public float getPopulationNightUnder65()
    {
        return mPopulationNightUnder65;
    }

    public void setPopulationNightUnder65(float population)
    {
        mPopulationNightUnder65 = population;
    }

    public void setUpstreamNodeName(String name)
    {
        mUpstreamNodeName = name;
    }

    public void setDownstreamNodeName(String name)
    {
        mDownstreamNodeName = name;
    }

    public void setUpstreamNodeStation(double station)
    {
        mUpstreamNodeStation = station;
    }

    public void setDownstreamNodeStation(double station)
    {
        mDownstreamNodeStation = station;
    }

    public void setUpstreamNodeWaterSurfaceEvlation(double wse)
    {
        mUpstreamNodeWse = wse;
    }

    public void setDownstreamNodeWaterSurfaceEvlation(double wse)
    {
        mDownstreamNodeWse = wse;
    }

    /**
     * Shared by all instances. It is built on the first createMappingInfo call and reused
     * afterwards.
     */
    private static DBFMappingClass DBF_MAP = null;

    @Override
    protected void createMappingInfo()
    {
        FD_ID = "IDSTRUCDMG";
        FD_NAME = "NMSTRUCDMG";
        NAME_SIZE = 64;
        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }
        if (_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 10, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("_name", FD_NAME, "Structure Name", 'C', NAME_SIZE, 0, true,
            NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0, false);
        // The STRUCT_ID_TAG index is built on this column.
        _dbfMap.addDbfMap("mStructureId", "ID_STRUCT", "Structure", 'N', 10, 0, false,
            STRUCT_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("mImpactAreaName", "IMPACTAREA", "Impact Area", 'C', 64, 0, true);
        _dbfMap.addDbfMap("mSimulationId", "ID_SIM", "Simulation", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mAlternativeId", "ID_ALT", "Alternative", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mStructDamage", "DMG_STRUCT", "Structure Damage", 'N', 15, 2, true);
        _dbfMap.addDbfMap("mContentDamage", "DMG_CONT", "Content Damage", 'N', 15, 2, true);
        _dbfMap.addDbfMap("mCarDamage", "DMG_CAR", "Car Damage", 'N', 15, 2, true);
        _dbfMap.addDbfMap("mOtherDamage", "DMG_OTHER", "Other Damage", 'N', 15, 2, true);
        _dbfMap.addDbfMap("mRemovedCarValue", "CAR_REMOVD", "Removed Car Value", 'N', 15, 2, true);
        _dbfMap.addDbfMap("mDepth", "DP_INUND", "Depth at structure", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mWse", "WSE", "Water Surface Elevation", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mDepthVelocity", "DEPTH_VEL", "Depth times velocity", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mGroundElevation", "EL_GROUND", "Ground Elevation", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mFoundationHeight", "HT_FOUND", "Foundation Height", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mNumberTimesWet", "TIMES_WET", "Times Wet", 'N', 8, 0, true);
        _dbfMap.addDbfMap("mNumStructures", "NUM_STRUCT", "Number of Structures", 'N', 8, 0, true);
        _dbfMap.addDbfMap("mPopulationDayOver65", "POP_DO65", "Population Day Over 65", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mPopulationDayUnder65", "POP_DU65", "Population Day Under 65", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mPopulationNightOver65", "POP_NO65", "Population Night Over 65", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mPopulationNightUnder65", "POP_NU65", "Population Night Under 65", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mUpstreamNodeName", "UPSTRM_CP", "Upstream Computation Point", 'C', 64, 0, true);
        _dbfMap.addDbfMap("mUpstreamNodeStation", "UPSTRM_STA", "Upstream Station", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mUpstreamNodeWse", "UPSTRM_WSE", "Upstream Water Surface", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mDownstreamNodeName", "DNSTRM_CP", "Downstream Computation Point", 'C', 64, 0, true);
        _dbfMap.addDbfMap("mDownstreamNodeStation", "DNSTRM_STA", "Downstream Station", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mDownstreamNodeWse", "DNSTRM_WSE", "Downstream Water Surface", 'N', 12, 2, true);
        DBF_MAP = _dbfMap;
    }

    @Override
    public Object getFieldObject(Field fld)
    {
        try
        {
            // Reads the field directly. The base class is used only when reflection access is
            // refused.
            return fld.get(this);
        }
        catch (IllegalAccessException ex)
        {
            return super.getFieldObject(fld);
        }
    }

    @Override
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            // A value of the wrong type, or a refused access, is passed on to the base class.
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException | IllegalArgumentException ex)
        {
            return super.setFieldObject(fld, fobj);
        }
    }
}
