/*
 * Holds one structure record from a DBF table: its id, damage category, occupancy type, and day
 * and night populations over and under 65. createMappingInfo binds each field name to a column
 * once and keeps the result in a static cache. getFieldObject and setFieldObject then read and
 * write those fields by reflection. getId returns the structure id, so that column serves as the
 * record key; the record row is set from outside and is not a mapped column.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

public class HazusLifeSimStructureView
    extends AbstractDBFObject{

  /**
   * Row position supplied through setRecordRow; it stays Long.MIN_VALUE until set and is not
   * copied by copyInto.
   */
  private long mRecordRow = Long.MIN_VALUE;
  //The structure int used to identify this structure
  long mStructureId = Long.MIN_VALUE;
  //The damage category
  long mDamageCategoryId = Long.MIN_VALUE;
  //The USACE occupancy type
  long mOccupancyTypeId = Long.MIN_VALUE;
  //The daytime population over 65
  private double mPopulationOver65Day = Double.NEGATIVE_INFINITY;
  //The daytime population under 65
  private double mPopulationUnder65Day = Double.NEGATIVE_INFINITY;
  //The nighttime population over 65
  private double mPopulationOver65Night = Double.NEGATIVE_INFINITY;
  //The nighttime population under 65
  private double mPopulationUnder65Night = Double.NEGATIVE_INFINITY;


  @Override
  protected void createMappingInfo() {
    // The map is built once per class load: the first call stores it in DBF_MAP, and every later
    // call on any instance reuses it and returns early.
    if (DBF_MAP != null){
      _dbfMap = DBF_MAP;
      return;
    }
    // A map this instance already holds is extended rather than replaced.
    if (_dbfMap == null){
      _dbfMap = new DBFMappingClass();
    }
    //structid
    _dbfMap.addDbfMap("mStructureId", FD_ID, 'N', 8,0, false,
                      ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
    //occupancytypeid
    _dbfMap.addDbfMap("mOccupancyTypeId","ST_DMGFUN", "OccupancyType", 'N', 6,0, false );
    //damage category
    _dbfMap.addDbfMap("mDamageCategoryId","ST_DAMCAT", "Damage Category", 'N', 4,0, false );
    //populaton over 65 day time
    _dbfMap.addDbfMap("mPopulationOver65Day","POP_O65DAY", "Population Value Over 65 Day", 'N', 12,2, false );
    //populaton over 65 night time
    _dbfMap.addDbfMap("mPopulationOver65Night","POP_O65NGT", "Population Value Over 65 Night", 'N', 12,2, false );
    //populaton under 65 day time
    _dbfMap.addDbfMap("mPopulationUnder65Day","POP_U65DAY", "Population Value Under 65 Day", 'N', 12,2, false );
    //populaton under 65 night time
    _dbfMap.addDbfMap("mPopulationUnder65Night","POP_U65NGT", "Population Value Under 65 Night", 'N', 12,2, false );
    // The map is cached only after every column is added, so a later call never picks up a partly
    // built map.
    DBF_MAP = _dbfMap;
  }

  public long getStructureId() {
    return mStructureId;
  }

  public long getDamageCategoryId() {
    return mDamageCategoryId;
  }

  public long getOccupancyTypeId() {
    return mOccupancyTypeId;
  }

  @Override
  public long getId() {
    // Returning the structure id as the object id ties each record to the FD_ID column mapped to
    // mStructureId.
    return mStructureId;
  }


  public void setRecordRow(long rowNum) {
    mRecordRow = rowNum;
  }

  public long getRecordRow() {
    return mRecordRow;
  }

  @Override
  public Object getFieldObject(Field fld) {
    try {
      // Reads the field straight from this object; if access is refused, the parent's lookup
      // answers instead.
      Object obj = fld.get(this);
      return obj;
    }
    catch (IllegalAccessException e) {
      return super.getFieldObject(fld);
    }
  }

  @Override
  public boolean setFieldObject(Field fld, Object fobj) {
    try {
      // A value the field can't take raises IllegalArgumentException, which, like an access
      // failure, passes the write to the parent; the result is true when the direct set works,
      // otherwise whatever the parent returns.
      fld.set(this, fobj);
      return true;
    }
    catch (IllegalAccessException e) {
      return super.setFieldObject(fld, fobj);
    }
    catch (IllegalArgumentException e) {
      return super.setFieldObject(fld, fobj);
    }
  }

  private static DBFMappingClass DBF_MAP = null;

  /**
   * @param dsObj DataStruct
   */
 @Override
 public void copyInto(DataStruct dsObj) {
   // An object of any other type is ignored and leaves this one unchanged.
   if (!( dsObj instanceof HazusLifeSimStructureView)) {
     return;
   }
   mStructureId = ( (HazusLifeSimStructureView) dsObj).mStructureId;
   mDamageCategoryId = ( (HazusLifeSimStructureView) dsObj).mDamageCategoryId;
   mOccupancyTypeId = ( (HazusLifeSimStructureView) dsObj).mOccupancyTypeId;
   setPopulationOver65Day(((HazusLifeSimStructureView) dsObj).getPopulationOver65Day());
   setPopulationUnder65Day(((HazusLifeSimStructureView) dsObj).getPopulationUnder65Day());
   setPopulationOver65Night(((HazusLifeSimStructureView) dsObj).getPopulationOver65Night());
   setPopulationUnder65Night(((HazusLifeSimStructureView) dsObj).getPopulationUnder65Night());
  }

  /**
   * @param populationOver65Day double
   */
public void setPopulationOver65Day(double populationOver65Day) {
  mPopulationOver65Day = populationOver65Day;
}



  /**
   * @return double
   */
public double getPopulationOver65Day() {
  return mPopulationOver65Day;
}



  /**
   * @param populationUnder65Day double
   */
  public void setPopulationUnder65Day(double populationUnder65Day) {
    mPopulationUnder65Day = populationUnder65Day;
  }



  /**
   * @return double
   */
  public double getPopulationUnder65Day() {
    return mPopulationUnder65Day;
  }



  /**
   * @param populationOver65Night double
   */
  public void setPopulationOver65Night(double populationOver65Night) {
    mPopulationOver65Night = populationOver65Night;
  }



  /**
   * @return double
   */
  public double getPopulationOver65Night() {
    return mPopulationOver65Night;
  }



  /**
   * @param populationUnder65Night double
   */
  public void setPopulationUnder65Night(double populationUnder65Night) {
    mPopulationUnder65Night = populationUnder65Night;
  }



  /**
   * @return double
   */
public double getPopulationUnder65Night() {
  return mPopulationUnder65Night;
}


}
