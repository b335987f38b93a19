/*
 * Presents a structure inventory as a point layer for shapefile-style export. Each point is a
 * structure's easting and northing taken from the structure manager, and its attribute row
 * combines that structure's damage results, summed day, night and 5pm populations and, optionally,
 * life-loss results. getFieldDescriptors and getFields must stay in step, giving the same column
 * count, order and types. The eight life-loss columns appear in both only when a life-sim results
 * manager has been set. The structure manager and damage list must be set before points or fields
 * are read, because those methods use them without null checks.
 */
package hec2.fia.io.inventory;

import hec.io.DBFDataStorage;
import hec.map.WorldPointHolder;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.LifeSimResultsManager;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rma.util.RMAConst;

class InventoryResultsPointHolder
    implements WorldPointHolder {

  /**
   * Looked up by structure id in getFields. A structure with no damage record gets 0.0 in all six
   * damage-related columns.
   */
  StructDamageDataList mStructureDamageManager = null;
  LifeSimResultsManager mLifeSimResultsManager = null;
  private StructureManager mStructureManager;

  public InventoryResultsPointHolder() {
  }

  public void setStructureDamageDataList(StructDamageDataList structDamage) {
    mStructureDamageManager = structDamage;
  }

  /**
   * Package-private. Leaving this null drops the eight life-loss columns from both the descriptors
   * and every field row, so descriptors and rows still match.
   */
  void setLifeSimResultsDataList(LifeSimResultsManager lifeSimResultsManager) {
    mLifeSimResultsManager = lifeSimResultsManager;
  }

  public void setStructureInventory(StructureManager stManager) {
    mStructureManager = stManager;
  }

  /**
   * Index i here, in getPointAt and in getFields maps to the same structure through getStructIdAt.
   * That keeps each point paired with its own attribute row.
   */
  public int getPointCount() {
    return mStructureManager.getListSize();
  }

  public WorldPt getPointAt(int index) {
    long id = mStructureManager.getStructIdAt(index);
    return new WorldPt(mStructureManager.getEasting(id), mStructureManager.getNorthing(id));
  }

  /**
   * The order of additions here fixes the column order. getFields must add its values in exactly
   * this sequence, and numeric columns receive Double values to match type 'N'.
   */
  public List<AiShapeFieldDescriptor> getFieldDescriptors() {
    List<AiShapeFieldDescriptor> list = new ArrayList<AiShapeFieldDescriptor>();
    AiShapeFieldDescriptor fd = new AiShapeFieldDescriptor("ID_STRUCT", 'N', 8, 0);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("ST_NAME", 'C', 64, 0);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("DMG_STRUCT", 'N', 12, 2);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("DMG_CONT", 'N', 12, 2);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("DMG_CAR", 'N', 12, 2);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("DMG_OTHER", 'N', 12, 2);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("WSE", 'N', 12, 2);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("DP_INUND", 'N', 12, 2);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("POP_DAY", 'N', 16, 6);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("POP_NIGHT", 'N', 16, 6);
    list.add(fd);
    fd = new AiShapeFieldDescriptor("POP_5PM", 'N', 16, 6);
    list.add(fd);

    // Must test the same condition as the matching block in getFields, or rows would have a
    // different column count than the descriptors.
    if (mLifeSimResultsManager != null) {
      fd = new AiShapeFieldDescriptor("CLEAR_DAY", 'N', 8, 2);
      list.add(fd);
      fd = new AiShapeFieldDescriptor("CGHT_DAY", 'N', 8, 2);
      list.add(fd);
      fd = new AiShapeFieldDescriptor("NT_MOB_DAY", 'N', 8, 2);
      list.add(fd);
      fd = new AiShapeFieldDescriptor("CLEAR_NGT", 'N', 8, 2);
      list.add(fd);
      fd = new AiShapeFieldDescriptor("CGHT_NGT", 'N', 8, 2);
      list.add(fd);
      fd = new AiShapeFieldDescriptor("NT_MOB_NGT", 'N', 8, 2);
      list.add(fd);
      fd = new AiShapeFieldDescriptor("LF_LOSS_DY", 'N', 16, 6);
      list.add(fd);
      fd = new AiShapeFieldDescriptor("LF_LOSS_NT", 'N', 16, 6);
      list.add(fd);
    }

    return list;
  }

  /**
   * Uses US symbols so the decimal separator is always '.', whatever the default locale. That lets
   * new Double parse the formatted text back. At most six fraction digits are kept, matching the
   * 16,6 life-loss columns; for example 1.23456789 becomes "1.234568".
   */
  DecimalFormat dfFormat = new DecimalFormat("################.######", new DecimalFormatSymbols(Locale.US));

  public List<Field> getFields(int index) {

    // Filled in place by getObject below rather than returned.
    Structure struct = new Structure();
    List<Field> fieldList = new ArrayList<Field>();

    long structId = mStructureManager.getStructIdAt(index);
    mStructureManager.getObject(structId, struct);

    StructDamage damage = mStructureDamageManager.getStructureDamage(structId);

    // A missing damage record yields 0.0. That value is then written as zero rather than replaced
    // by the undefined marker.
    double structDamage = damage != null ? damage.getStructDamage() : 0.0d;
    double contentDamage = damage != null ? damage.getContentDamage() : 0.0d;
    double carDamage = damage != null ? damage.getCarDamage() : 0.0d;
    double otherDamage = damage != null ? damage.getOtherDamage() : 0.0d;
    double wse = damage != null ? damage.getWse() : 0.0d;
    double dpInund = damage != null ? damage.getDepth() : 0.0d;

    // compute population day, night and 5pm
    double popDay = Double.NEGATIVE_INFINITY;
    double popNight = Double.NEGATIVE_INFINITY;
    double pop5Pm = Double.NEGATIVE_INFINITY;

    // Each total adds the over-65 and under-65 counts through sumValues; for example 3 and 2 give
    // 5. The NEGATIVE_INFINITY starting values above are always overwritten here.
    popDay = sumValues(struct.getPopulationOver65Day(), struct.getPopulationUnder65Day());
    popNight = sumValues(struct.getPopulationOver65Night(), struct.getPopulationUnder65Night());
    pop5Pm = sumValues(struct.getPopulationOver65Evening(), struct.getPopulationUnder65Evening());


    // get the structure pcts from lifesim results
    double clearedDay = Double.NEGATIVE_INFINITY;
    double caughtDay = Double.NEGATIVE_INFINITY;
    double not_mobilizedDay = Double.NEGATIVE_INFINITY;

    double clearedNight = Double.NEGATIVE_INFINITY;
    double caughtNight = Double.NEGATIVE_INFINITY;
    double not_mobilizedNight = Double.NEGATIVE_INFINITY;

    double lossLifeDay = Double.NEGATIVE_INFINITY;
    double lossLifeNgt = Double.NEGATIVE_INFINITY;

    // TWO_PM results feed the day columns and TWO_AM results the night columns. When the manager
    // is set but has no results for this structure, every value stays NEGATIVE_INFINITY and is
    // later written only as isValidValue allows.
    if (mLifeSimResultsManager != null) {
      LifeSimModelResults lifeSimResults = mLifeSimResultsManager.getLifeSimModelResults(structId);
      clearedDay = lifeSimResults != null ? lifeSimResults.getClearedPct(TimeOfDay.TWO_PM) : Double.NEGATIVE_INFINITY;
      caughtDay = lifeSimResults != null ? lifeSimResults.getCaughtPct(TimeOfDay.TWO_PM) : Double.NEGATIVE_INFINITY;
      not_mobilizedDay = lifeSimResults != null ? lifeSimResults.getNotMobilizedPct(TimeOfDay.TWO_PM) : Double.NEGATIVE_INFINITY;

      clearedNight = lifeSimResults != null ? lifeSimResults.getClearedPct(TimeOfDay.TWO_AM) : Double.NEGATIVE_INFINITY;
      caughtNight = lifeSimResults != null ? lifeSimResults.getCaughtPct(TimeOfDay.TWO_AM) : Double.NEGATIVE_INFINITY;
      not_mobilizedNight = lifeSimResults != null ? lifeSimResults.getNotMobilizedPct(TimeOfDay.TWO_AM) : Double.NEGATIVE_INFINITY;

      lossLifeDay = lifeSimResults != null ? lifeSimResults.getTotalLossOfLife(TimeOfDay.TWO_PM) : Double.NEGATIVE_INFINITY;
      lossLifeNgt = lifeSimResults != null ? lifeSimResults.getTotalLossOfLife(TimeOfDay.TWO_AM) : Double.NEGATIVE_INFINITY;
    }

    // The id is stored as a Double because its descriptor is numeric.
    Field f = new Field(new Double(structId));
    f.setType('N');
    fieldList.add(f);
    // The name is a text value, and its field type is set to 'C' to match its descriptor.
    f = new Field(struct.getName());
    f.setType('C');
    fieldList.add(f);
    // Each numeric value is checked with isValidValue. Any rejected value is replaced by
    // DBFDataStorage.DBF_UNDEF_DOUBLE, so invalid numbers are written as the DBF undefined marker
    // instead of raw.
    f = new Field(new Double(RMAConst.isValidValue(structDamage) ? structDamage : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(contentDamage) ? contentDamage : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(carDamage) ? carDamage : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(otherDamage) ? otherDamage : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(wse) ? wse : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(dpInund) ? dpInund : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(popDay) ? popDay : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(popNight) ? popNight : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);
    f = new Field(new Double(RMAConst.isValidValue(pop5Pm) ? pop5Pm : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
    f.setType('N');
    fieldList.add(f);

    if (mLifeSimResultsManager != null) {
      f = new Field(new Double(RMAConst.isValidValue(clearedDay) ? clearedDay : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');
      fieldList.add(f);
      f = new Field(new Double(RMAConst.isValidValue(caughtDay) ? caughtDay : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');
      fieldList.add(f);
      f = new Field(new Double(RMAConst.isValidValue(not_mobilizedDay) ? not_mobilizedDay : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');
      fieldList.add(f);
      f = new Field(new Double(RMAConst.isValidValue(clearedNight) ? clearedNight : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');
      fieldList.add(f);
      f = new Field(new Double(RMAConst.isValidValue(caughtNight) ? caughtNight : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');
      fieldList.add(f);
      f = new Field(new Double(RMAConst.isValidValue(not_mobilizedNight) ? not_mobilizedNight : DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');

      fieldList.add(f);
      // Life-loss values go through dfFormat and back to Double, which rounds them to six fraction
      // digits before storage.
      f = new Field(RMAConst.isValidValue(lossLifeDay) ? new Double(dfFormat.format(lossLifeDay)) : new Double(DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');

      fieldList.add(f);
      f = new Field(RMAConst.isValidValue(lossLifeNgt) ? new Double(dfFormat.format(lossLifeNgt)) : new Double(DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue()));
      f.setType('N');

      fieldList.add(f);
    }


    return fieldList;
  }

  /**
   * Returns null when no structure manager has been set. This is the only method here that checks
   * for that.
   */
  public CoordinateReferenceSystem getCoordinateReferenceSystem() {
    return mStructureManager != null ? mStructureManager.getCoordinateReferenceSystem() : null;
  }

  /**
   * Combines two values as follows: if both are valid, it returns their sum. If value1 is invalid,
   * it returns value2 as it is, even when value2 is also invalid. Otherwise it returns value1; for
   * example (4, invalid) gives 4.
   */
  private double sumValues(double value1, double value2) {

    if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
      return value1 + value2;
    }

    if (!RMAConst.isValidValue(value1)) {
      return value2;
    }
    if (!RMAConst.isValidValue(value2)) {
      return value1;
    } else {
      return Double.NEGATIVE_INFINITY;
    }
  }
}
