/*
 * Adds up the night-time over-65 population at risk from stored LifeSim results over all impact
 * areas and returns it as a report value. After the provider's crop damage list and area manager
 * pass a null check, getValue lists the area names in manager order. For each name it loads the
 * LifeSimTotalResults keyed name + "-NIGHT-OVER65". The population at risk from each record found
 * is accumulated into the field via the inherited sumValues.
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
 * Population at Risk(PAR) of Night > 65 yrs
 */
public class PARNightOver65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Running sum over impact areas; reset at the start of each call.
   */
  private double totalPARNightOver65;

  public PARNightOver65ComparisonVariable()
  {
    super();  
    totalPARNightOver65 = 0.0;
  }

  public String getLabel()
  {
    // Newlines split the header into one word per line.
    return "PAR\nNight\nOver\n65";
  }

  /**
   * Yields null when the crop damage list or area manager is absent; otherwise a Double total.
   * Example: area "Zone1" maps to key "Zone1-NIGHT-OVER65".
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

    // Entries must be ImpactArea2 or the cast throws. A repeated name is looked up and summed once
    // per repetition.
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

    totalPARNightOver65 = 0.0;
    // With no LifeSimTotalResults stored, the loop is skipped and the freshly reset 0.0 is
    // returned.
    if (objs != null && objs.length > 0)
    {
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Looks up this area's own stored record by name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-NIGHT-OVER65", LifeSimTotalResults.class.getName() );
        
        // A missing record for an area leaves the total unchanged.
        if (obj != null)
        {
          LifeSimTotalResults TOTAL_NIGHT_OVER65 = obj;

          double PARNightOver65 = 0.0;

          if ( TOTAL_NIGHT_OVER65 != null )
          {
            PARNightOver65 = TOTAL_NIGHT_OVER65.getPopulationAtRisk();
          }

         totalPARNightOver65 = sumValues(totalPARNightOver65, PARNightOver65);
        }
      }
    }

    return totalPARNightOver65;
  }
}
