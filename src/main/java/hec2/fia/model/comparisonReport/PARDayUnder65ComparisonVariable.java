/*
 * Totals the LifeSim population at risk for the daytime under-65 group across every impact area,
 * for a comparison report. getValue needs both the crop damage list and the impact area manager
 * from the provider. It lists the area names in manager order and loads the record stored under
 * name + "-DAY-UNDER65" for each one. Each record's population at risk is accumulated into the
 * field through the inherited sumValues.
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
 * Population at Risk(PAR) of Day < 65 yrs
 */
public class PARDayUnder65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Running sum over all impact areas; reset on every call before the stored LifeSim results
   * are read.
   */
  private double totalPARDayUnder65;

  public PARDayUnder65ComparisonVariable()
  {
    super();    
    totalPARDayUnder65 = 0.0;
  }

  public String getLabel()
  {
    // The newlines stack the label as four short lines.
    return "PAR\nDay\nUnder\n65";
  }

  /**
   * Example: for areas "North" and "South", the keys "North-DAY-UNDER65" and "South-DAY-UNDER65"
   * are loaded. Returns null if either manager is missing.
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

    // The cast to ImpactArea2 fails on any other element type. Duplicate names are kept, so the
    // same record would be counted once per occurrence.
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

    // Reset on every call that gets past the null checks, so an empty store yields 0.0.
    totalPARDayUnder65 = 0.0;

    if (objs != null && objs.length > 0)
    {
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Looks up this area's own stored record by name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-DAY-UNDER65", LifeSimTotalResults.class.getName() );
        
        // Areas without a stored record under this key are skipped.
        if (obj != null)
        {
          LifeSimTotalResults TOTAL_DAY_UNDER65 = obj;
          double PARDayUnder65 = 0.0;

          if ( TOTAL_DAY_UNDER65 != null )
          {
            PARDayUnder65 = TOTAL_DAY_UNDER65.getPopulationAtRisk();
          }

         totalPARDayUnder65 = sumValues(totalPARDayUnder65, PARDayUnder65);
        }
      }
    }

    return totalPARDayUnder65;
  }
}
