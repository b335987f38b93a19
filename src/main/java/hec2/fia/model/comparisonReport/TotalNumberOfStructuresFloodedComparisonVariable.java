/*
 * Totals the number of flooded structures over every impact area for a comparison report. getValue
 * first collects the impact area names in the manager's order. Then, if stored structure damage
 * results exist or a report wrapper is present, it walks those names and folds two counts per area
 * into the field through sumValues: the stored count and the wrapper's rounded "Total Damage"
 * count. The field keeps its value between calls, because it is reset to zero only when one of
 * those sources exists; otherwise the value from the last call, or the initial zero, is returned.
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

public class TotalNumberOfStructuresFloodedComparisonVariable extends AbstractComparisonVariable {

  /**
   * Running total kept between calls; getValue returns it even when the summing branch is skipped.
   */
  private int totalNumStructuresFlooded = 0;

  @Override
  public String getLabel() {
      // The newlines split the label into one word per line.
      return "Total\nNumber\nof\nStructures\nFlooded";
  }

  @Override
  public Object getValue(ResultsDataProvider rdp) {

      ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
      AgCropDamageDataList mDataManager = rdp.getAgCropDamage();
      TimeSeriesAlternativeDamage rw = rdp.getReportWrapper();

      // Either missing source ends the call with null before any impact area is read.
      if (mDataManager == null) {
        return null;
      }

      if (mImpactAreaManager == null) {
        return null;
      }

      List impactAreaList = mImpactAreaManager.getImpactAreas();
      SortedTable impactDamageMap = new SortedTable();
      List<String> iaNames = new ArrayList<>();

      // Each area also gets an ImpactAreaDamage entry in impactDamageMap, keyed by the same name
      // that goes into iaNames.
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

      // The loop runs when either source can give counts; with neither, the earlier total is
      // returned unchanged.
      if ((objs != null && objs.length > 0) || rw != null) {
        totalNumStructuresFlooded = 0;

        for (int i=0; i<iaNames.size(); i++) {
          StructureImpactAreaDamageResults results =
              rdp.getStructureImpactAreaDamage().getStructureDamage(iaNames.get(i));
          int numStructuresFlooded = 0;
          // Held as a float, the wrapper's count is rounded with Math.round before it joins the
          // total, so 3.6 becomes 4 and 2.4 becomes 2.
          float irNumStructuresFlooded = 0;

          // An area with no stored results contributes a count of zero from that source.
          if (results != null) {
            numStructuresFlooded = results.getNumberStructuresFlooded();
          }

          if (rw != null) {
            irNumStructuresFlooded = rw.getNumStructuresDamaged(iaNames.get(i), "Total Damage");
          }

          // Both the stored structure count and the report wrapper count enter the total.
          totalNumStructuresFlooded = sumValues(totalNumStructuresFlooded, numStructuresFlooded);
          totalNumStructuresFlooded = sumValues(totalNumStructuresFlooded, Math.round(irNumStructuresFlooded));
        }
      }
      return totalNumStructuresFlooded;
  }



}
