/*
 * Totals how many in the daytime under-65 group received a warning, summed over every impact area,
 * for a comparison report column. getValue requires both the crop damage list and the area manager
 * from the provider. It builds the list of area names in manager order. It then loads each area's
 * record keyed name + "-DAY-UNDER65", adds its received warning and received-warning-not-flooded
 * counts, and accumulates the result into the field with the inherited sumValues.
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
 * Received Warning of Day < 65 yrs
 */
public class ReceivedWarningDayUnder65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Persists between calls; only cleared when stored results are found.
   */
  private double totalReceivedWarningDayUnder65;

  public ReceivedWarningDayUnder65ComparisonVariable()
  {
    super();    
    totalReceivedWarningDayUnder65 = 0.0;
  }

  public String getLabel()
  {
    // Five stacked words once the newlines are rendered.
    return "Received\nWarning\nDay\nUnder\n65";
  }

  /**
   * Gives null when the crop damage list or area manager is missing. Example: area "West" is read
   * from key "West-DAY-UNDER65".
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

    // Each element is cast to ImpactArea2, which throws for other types. Repeated names are summed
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

    if (objs != null && objs.length > 0)
    {
      // Cleared only in this branch. If the store holds no LifeSimTotalResults, the previous
      // call's total is returned, or 0.0 for a new instance.
      totalReceivedWarningDayUnder65 = 0.0;
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Looks up this area's own stored record by name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-DAY-UNDER65", LifeSimTotalResults.class.getName() );
        
        // An area lacking a record under this key adds nothing.
        if (obj != null)
        {
          LifeSimTotalResults TOTAL_DAY_UNDER65 = obj;
          double receivedWarningDayUnder65 = 0.0;

          if ( TOTAL_DAY_UNDER65 != null )
          {
            // recieved warning day under 65
            receivedWarningDayUnder65 = (TOTAL_DAY_UNDER65.getReceivedWarning()
             +  TOTAL_DAY_UNDER65.getRecievedWarningNotFlooded()  ) ;
          }

          // Example: 25 warned plus 5 warned but not flooded gives 30 for this area before it is
          // folded into the total.
          totalReceivedWarningDayUnder65 = sumValues(totalReceivedWarningDayUnder65, receivedWarningDayUnder65);
        }
      }
    }

    return totalReceivedWarningDayUnder65;
  }
}
