/*
 * Describes the DBF column layout of an older life-simulation results table, mapping fields
 * inherited from LifeSimModelResults. createMappingInfo first sets the id column, the name column
 * and the name width. It then adds one mapping per result field, running from location and warning
 * times through the age-group evacuation, fatality and population columns. The finished map is
 * cached in this class's own static DBF_MAP. The structure id column carries the index tag
 * "SID_TAG", which LifeSimResultsManagerOld searches to find a structure's results.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;

public class LifeSimModelResultsOld extends LifeSimModelResults{

  @Override
  protected void createMappingInfo() {
  // These three values are set before the cache check, so every call sets them, including calls
  // that reuse the cached map; the name column is 16 characters wide.
  FD_ID =  "IDLFSIMRES";
  FD_NAME = "NMLFSIMRES";
  NAME_SIZE = 16;
  // DBF_MAP here is this class's private static field, so this cache is kept apart from any cache
  // in the class it extends; once built, every instance reuses it.
  if (DBF_MAP != null){
    _dbfMap = DBF_MAP;
    return;
  }
  if (_dbfMap == null){
    _dbfMap = new DBFMappingClass();
  }
    // The id column is indexed under ID_TAG, and the index covers only records that are not
    // deleted.
    _dbfMap.addDbfMap("_id", FD_ID, 'N', 8,0, false,
                  ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
    // The name column is indexed on its upper-cased value, so lookups through NAME_TAG ignore
    // letter case.
    _dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C',NAME_SIZE,0,
                    true, NAME_TAG, "UPPER("+ FD_NAME +")",
                    ".NOT. DELETED()",(byte)0, false);
      // Simulation and alternative ids are 4-digit numeric columns.
      _dbfMap.addDbfMap("mSimulationId","ID_SIM", "Simulation", 'N',  4, 0, false);
      _dbfMap.addDbfMap("mAltId","ID_ALT", "Alternative", 'N',  4, 0, false);
      //Structure id, indexed by SID_TAG
      _dbfMap.addDbfMap("mStructId","ID_STRUCT", 'N',8,0, false,
                      "SID_TAG", "ID_STRUCT", ".NOT. DELETED()", (byte) 0, false);
    // The impact area is stored by name, in a character column as wide as the name column.
    _dbfMap.addDbfMap("mImpactAreaName","ID_IMPAREA", "Impact Area", 'C',  NAME_SIZE, 0, false);
    // Elevations and flood depth are numeric columns 14 wide with 2 decimals.
    _dbfMap.addDbfMap("mGroundElevation","GND_ELEV", "Ground Elevation", 'N',  14, 2, false);
    _dbfMap.addDbfMap("mWaterSurfaceElevation","WSE", "Water Surface Elevation", 'N',  14, 2, false);
    _dbfMap.addDbfMap("mDepthOfFlooding","DP_INUND", "Depth Of Flooding", 'N',  14, 2, false);
    // Northing and easting are numeric columns 12 wide with 2 decimals.
    _dbfMap.addDbfMap("mStructureNorthing","ST_NORTH", "Structure Northing", 'N',  12, 2, false);
    _dbfMap.addDbfMap("mStructureEasting","ST_EAST", "Structure Northing", 'N',  12, 2, false);
    _dbfMap.addDbfMap("mStreamName","NM_STREAM", "Stream Name", 'C',  50, 0, false);
    _dbfMap.addDbfMap("mStreamStation","ST_STREAM", "Stream Station", 'C',  50, 0, false);
    _dbfMap.addDbfMap("mUpstreamXSection","UP_STATION", "Structure Upstream XSection", 'N',  12, 2, false);
    _dbfMap.addDbfMap("mDownstreamXSection","DN_STATION", "Structure Downstream XSection", 'N',  12, 2, false);
    _dbfMap.addDbfMap("mDistanceFromDownstreamXSection","DIST_DN_ST", "Distance from Downstream XSection", 'N',  12, 2, false);
    _dbfMap.addDbfMap("mDistanceFromUpstreamXSection","DIST_UP_ST", "Distance from Downstream XSection", 'N',  12, 2, false);
    // Arrival and issuance times are kept as 20-character text, while the warning time is a
    // 5-digit whole number.
    _dbfMap.addDbfMap("mFloodArivalTime","FLD_ARIVAL", "Flood Arrival Time", 'C',  20, 0, false);
    _dbfMap.addDbfMap("mWarningIssuanceTime","WRN_ISS_TM", "Warning Issuance Time", 'C',  20, 0, false);
    _dbfMap.addDbfMap("mWarningTime","WRN_TIME", "Warning Time", 'N',  5, 0, false);



    // Boundary times follow the same pattern: arrival time as 20-character text, warning times as
    // 5-digit numbers.
    _dbfMap.addDbfMap("mBoundaryArivalTime","BNDRY_ARVL", "Boundary Flood Arrival Time", 'C',  20, 0, false);
    _dbfMap.addDbfMap("mBoundaryWarningTime","B_WRN_TIME", "Boundary Warning Time", 'N',  5, 0, false);
    _dbfMap.addDbfMap("mActualWarningTime","A_WRN_TIME", "Actual Warning Time", 'N', 5,  0, false);
    _dbfMap.addDbfMap("mTimeReqToEvacuate","EVAC_TIME", "Evacuateion Time", 'N', 5,  0, false);
    // The distance to the nearest evacuation point keeps 5 decimals in a 15-wide column.
    _dbfMap.addDbfMap("mNearestEvacPoint","NRST_DIST", "Distance to Nearest Evac point", 'N',  15, 5, false);
    // From here on, percentages and population values use the 'M' column type with a width of 10.
    _dbfMap.addDbfMap("mClearedPct","PCT_CLR", "Evacuated Safely", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mCaughtPct","PCT_CGT", "Caught in Flood", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mMobilizedPct","PCT_MOB", "Mobilized Day", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mNotMobilizedPct","PCT_NO_MOB", "Not Mobilized", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mNotMobilizedOver65","NTMOBO65", "Not Mobilized Over 65", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mNotMobilizedUnder65","NTMOBU65", "Not Mobilized Under 65", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mMobilizedOver65","MOBO65", "Mobilized Over 65", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mMobilizedUnder65","MOBU65", "Mobilized Under 65", 'M',  10, 2, false);
    // The starts-flooded flag is the only 'L' column in the layout.
    _dbfMap.addDbfMap("mStructureStartsFlooded","ST1_FLOOD", "Not Mobilized", 'L',  18, 6, false);
    _dbfMap.addDbfMap("mPopulationUnder65","POP_O65", "Population Over65", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mPopulationOver65","POP_U65", "Population Under65", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mPopulationWarnedUnder65","WRND_O65", "Population Warned O65", 'M',  10, 2, false);
    _dbfMap.addDbfMap("mPopulationWarnedOver65","WRND_U65", "Population Warned U56", 'M',  10, 2, false);

    // From here on, the 'M' columns keep no decimal places.
    _dbfMap.addDbfMap("mPopulationNotWarnedOver65","NTWRNO65", "Population Not Warned Over 65", 'M',  10,0,false);
    _dbfMap.addDbfMap("mPopulationNotWarnedUnder65","NTWRNU65", "Population Not Warned Under 65", 'M',  10,0,false);


    _dbfMap.addDbfMap("mPopulationFatalityOver65","FATO65", "Population Fatality Day Over 65", 'M',  10,0,false);
    _dbfMap.addDbfMap("mPopulationFatalityUnder65","FATU65", "Population Fatality Day Under 65", 'M',  10,0,false);
    _dbfMap.addDbfMap("mEvacuatedOver65", "EVAC_O65", "Population Evacuated ", 'M', 10,0,false);
    _dbfMap.addDbfMap("mEvacuatedUnder65", "EVAC_U65", "Population Evacuated ", 'M', 10,0,false);
    _dbfMap.addDbfMap("mSafeZoneOver65", "SFZN_O65", "Safe Zone ", 'M', 10,0,false);
    _dbfMap.addDbfMap("mSafeZoneUnder65", "SFZN_U65", "Safe Zone ", 'M', 10,0,false);
    _dbfMap.addDbfMap("mComprimisedOver65", "CMP_065", "Comprimised Day Over 65", 'M',  10,0,false);
    _dbfMap.addDbfMap("mComprimisedUnder65", "CMP_U65", "Comprimised Day Under 65", 'M',  10,0,false);
    _dbfMap.addDbfMap("\tmChanceOver65", "CHNC_O65", "Chance Zone Over 65", 'M',  10,0,false);
    _dbfMap.addDbfMap("\tmChanceUnder65", "CHNC_U65", "Chance Zone Uunder 65", 'M',  10,0,false);
    // Floors 1 to 3 each get one column for over 65 and one for under 65.
    _dbfMap.addDbfMap("mRemainedInBuildingDied1Over65", "C3FT1O65", "Remained, Died 1 floor Day", 'M',  10,0,false);
    _dbfMap.addDbfMap("mRemainedInBuildingDied1Under65", "C3FT1U65", "Remained, Died 1 floor Day", 'M',  10,0,false);
    _dbfMap.addDbfMap("mRemainedInBuildingDied2Over65", "C3FT2O65", "Remained, Died 1 floor Day", 'M',  10,0,false);
    _dbfMap.addDbfMap("mRemainedInBuildingDied2Under65", "C3FT2U65", "Remained, Died 1 floor Day", 'M',  10,0,false);
    _dbfMap.addDbfMap("mRemainedInBuildingDied3Over65", "C3FT3O65", "Remained, Died 1 floor Day", 'M',  10,0,false);
    _dbfMap.addDbfMap("mRemainedInBuildingDied3Under65", "C3FT3U65","Remained, Died 1 floor Day", 'M',  10,0,false);
   _dbfMap.addDbfMap("mMobilizedTrappedDiedUnder65", "MBFATALU65", "Mobilized,Trapped,Died Under65", 'M',  10,0,false);
    _dbfMap.addDbfMap("mMobilizedTrappedDiedOver65", "MBFATALO65", "Mobilized,Trapped,Died Over65", 'M',  10,0,false);
    // These four columns are mapped with an empty description.
    _dbfMap.addDbfMap("mPopulationWarnedNotFloodedOver65", "WNNFO65 ","", 'M',10,0, false );
    _dbfMap.addDbfMap("mPopulationWarnedNotFloodedUnder65", "WNNFU65 ","", 'M',10,0, false );
    _dbfMap.addDbfMap("mPopulationNotWarnedNotFloodedOver65", "NWNNFO65","", 'M',10,0, false );
    _dbfMap.addDbfMap("mPopulationNotWarnedNotFloodedUnder65", "NWNNFU65","", 'M',10,0, false );
    // Lost capital is the only numeric column in this last group, 15 wide with 2 decimals.
    _dbfMap.addDbfMap("mLostCapital", "LOST_CAP","", 'N',15,2, false );


    // The map is cached only once every column is added.
    DBF_MAP = _dbfMap;
 }
  private static DBFMappingClass DBF_MAP = null;
}
