/*
 * Totals the LifeSim population at risk for the daytime over-65 group across all impact areas, for
 * use as one comparison report value. getValue checks that the provider has crop damage data and
 * an impact area manager. It then gathers the area names in the manager's order. Each name is
 * turned into the record key name + "-DAY-OVER65", and that record's population at risk is folded
 * into the field with the inherited sumValues.
 */
package hec2.fia.model.comparisonReport;

import hec.model.DataStruct;
import hec.util.SortedTable;

import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Population at Risk(PAR) of Day > 65 yrs
 */
public class PARDayOver65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Running sum over all impact areas; it is reset on every getValue call that reaches the
   * LifeSim results.
   */
  private double totalPARDayOver65;    

  public PARDayOver65ComparisonVariable()
  {
    super();  
    totalPARDayOver65 = 0.0;
  }

  public String getLabel()
  {
    // Each newline puts one word on its own line, giving a four-line label.
    return "PAR\nDay\nOver\n65";
  }

  /**
   * Returns null, not 0.0, when either the crop damage list or the area manager is null; otherwise
   * returns the total boxed as a Double.
   */
  public Object getValue(final ResultsDataProvider rdp)
  {
    ImpactAreaDamage damage;
    ImpactArea2 ia;
    ImpactAreaSetManager mImpactAreaManager;
    List<String> iaNames;
    List impactAreaList;
    AgCropDamageDataList mDataManager;
    SortedTable impactDamageMap;

    mImpactAreaManager = rdp.getImpactAreaManager();
    mDataManager = rdp.getAgCropDamage();
    if (mDataManager == null) return null;
    if (mImpactAreaManager == null) return null;
    impactAreaList = mImpactAreaManager.getImpactAreas();
  
    impactDamageMap = new SortedTable();
    iaNames = new ArrayList<String>();

    // Each entry is cast to ImpactArea2, so any other element type throws ClassCastException. A
    // name that appears twice stays twice in iaNames, so its record is loaded and added twice.
    for (int i=0; i<impactAreaList.size(); i++)
    {
      damage = new ImpactAreaDamage();

      ia = (ImpactArea2)impactAreaList.get(i);
      damage.impactArea = ia.getName();
      damage.description = ia.getDescription();
      impactDamageMap.put(damage.impactArea, damage);
      iaNames.add(damage.impactArea);
    }    

    LifeSimTotalResults obj;
    LifeSimTotalResultsManager lifesim = rdp.getLifeSim();

    DataStruct[] objs = lifesim.getDataStorage().getObjectList(LifeSimTotalResults.class.getName());
    // Because the reset comes before the emptiness check, a call with no stored results returns
    // 0.0 rather than an earlier total.
    totalPARDayOver65 = 0.0;

    if (objs != null && objs.length > 0)
    {
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Looks up this area's own stored record by name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-DAY-OVER65", LifeSimTotalResults.class.getName() );
        
        // An area with no record under its key adds nothing to the total.
        if (obj != null)
        {
          LifeSimTotalResults TOTAL_DAY_OVER65 = obj;
          double PARDayOver65 = 0.0;

          if ( TOTAL_DAY_OVER65 != null )
          {
            PARDayOver65 = TOTAL_DAY_OVER65.getPopulationAtRisk();
          }

         totalPARDayOver65 = sumValues(totalPARDayOver65, PARDayOver65);
        }
      }
    }

    return totalPARDayOver65;
  }
}
