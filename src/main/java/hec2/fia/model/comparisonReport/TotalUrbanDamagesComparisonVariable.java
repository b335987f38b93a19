/*
 * Totals urban damage over every impact area for a comparison report, in the same steps as the
 * flooded-structure total. It collects the impact area names, then, when stored structure damage
 * results exist or a report wrapper is present, folds two values per area into the field through
 * sumValues: the stored total urban structure damage and the wrapper's "Total Damage" population
 * damage. -Float.MAX_VALUE is the starting value of the running total and of each area's two
 * inputs, and it stays in place for any source that gives nothing. The field is reset only inside
 * the summing branch, so with neither source the previous call's total is returned.
 */
package hec2.fia.model.comparisonReport;

import hec.model.DataStruct;
import hec.util.SortedTable;

import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.reports.TimeSeriesAlternativeDamage;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;

import java.util.ArrayList;
import java.util.List;

public class TotalUrbanDamagesComparisonVariable extends AbstractComparisonVariable {

  /**
   * Running total kept between calls and returned as the result.
   */
  private float totalUrbanDamage =  -Float.MAX_VALUE;

  @Override
  public String getLabel() {
      // The newlines split the label into one word per line.
      return "Total\nUrban\nDamages\n(%S)";
  }

  @Override
  public Object getValue(ResultsDataProvider rdp) {

        ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
        AgCropDamageDataList mDataManager = rdp.getAgCropDamage();
        TimeSeriesAlternativeDamage rw = rdp.getReportWrapper();

      if (mDataManager == null) {
        return null;
      }

      if (mImpactAreaManager == null) {
        return null;
      }

      List impactAreaList = mImpactAreaManager.getImpactAreas();
      SortedTable impactDamageMap = new SortedTable();
      List<String> iaNames = new ArrayList<>();

      for (int i=0; i<impactAreaList.size(); i++) {
        ImpactAreaDamage  damage = new ImpactAreaDamage();
        ImpactArea2 ia = (ImpactArea2)impactAreaList.get(i);
        damage.impactArea = ia.getName();
        damage.description = ia.getDescription();
        impactDamageMap.put(damage.impactArea, damage);
        iaNames.add(damage.impactArea);
      }

      StructureImpactAreaDamageResultsDataList iad =
          rdp.getStructureImpactAreaDamage();
      DataStruct[] objs = iad.getDataStorage().getObjectList(
          StructureImpactAreaDamageResults.class.getName());

      // The total is restarted only when stored results or a wrapper can supply values.
      if ((objs != null && objs.length > 0) || rw != null) {
        totalUrbanDamage =  -Float.MAX_VALUE;

        for (int i=0; i<iaNames.size(); i++) {
          StructureImpactAreaDamageResults results =
              rdp.getStructureImpactAreaDamage().getStructureDamage(iaNames.get(i));

          // An input keeps -Float.MAX_VALUE when its source gives nothing for this area, and it is
          // still passed to sumValues.
          float urbanDamage =  -Float.MAX_VALUE;
          float irUrbanDamage =  -Float.MAX_VALUE;

          if (results != null) {
            urbanDamage = results.getTotalUrbanStructureDamage();
          }

          if (rw != null) {
            // The wrapper's value comes from getPopulationDamage under "Total Damage" and joins
            // the total after the stored urban damage.
            irUrbanDamage =  rw.getPopulationDamage(iaNames.get(i), "Total Damage");
          }
          totalUrbanDamage= sumValues(totalUrbanDamage, urbanDamage);
          totalUrbanDamage = sumValues(totalUrbanDamage, irUrbanDamage);
        }
      }

  return totalUrbanDamage;
}
}
