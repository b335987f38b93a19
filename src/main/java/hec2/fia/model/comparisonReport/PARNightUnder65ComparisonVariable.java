/*
 * Computes the total night-time under-65 population at risk over all impact areas from stored
 * LifeSim results, for a comparison report. getValue returns early unless the provider supplies
 * both the crop damage list and the area manager. It then records area names in the manager's
 * order. For each name it loads the record keyed name + "-NIGHT-UNDER65" and adds that record's
 * population at risk to the field through the inherited sumValues.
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
 * Population at Risk(PAR) of Night < 65 yrs
 */
public class PARNightUnder65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Running sum over impact areas; reset at the start of each call.
   */
  private double totalPARNightUnder65;

  public PARNightUnder65ComparisonVariable()
  {
    super();    
    totalPARNightUnder65 = 0.0;
  }

  public String getLabel()
  {
    // Newlines render the label as four stacked words.
    return "PAR\nNight\nUnder\n65";
  }

  /**
   * Null means the crop damage list or the area manager was missing. A number, possibly 0.0, means
   * the lookup ran. Example: area "East" uses key "East-NIGHT-UNDER65".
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

    // Non-ImpactArea2 entries fail the cast. Duplicate area names stay in the list and are counted
    // once per occurrence.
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
    // Zeroed before the emptiness check, so a store with no results gives 0.0 instead of a stale
    // value.
    totalPARNightUnder65 = 0.0;

    if (objs != null && objs.length > 0)
    {
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Looks up this area's own stored record by name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-NIGHT-UNDER65", LifeSimTotalResults.class.getName() );
        
        // An area with no record under this key contributes nothing.
        if (obj != null)
        {
          LifeSimTotalResults TOTAL_NIGHT_UNDER65 = obj;

          double PARNightUnder65 = 0.0;

          if ( TOTAL_NIGHT_UNDER65 != null )
          {
            PARNightUnder65 = TOTAL_NIGHT_UNDER65.getPopulationAtRisk();
          }

         totalPARNightUnder65 = sumValues(totalPARNightUnder65, PARNightUnder65);
        }
      }
    }

    return totalPARNightUnder65;
  }
}
