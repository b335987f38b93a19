/*
 * Totals how many people in the daytime over-65 group received a warning, across all impact areas,
 * as a comparison report value. getValue checks the provider's crop damage list and area manager,
 * then collects area names in manager order. It loads the LifeSimTotalResults stored under name +
 * "-DAY-OVER65". For each record it adds received warning and received-warning-not-flooded, and
 * folds that sum into the field with the inherited sumValues.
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
 * Received Warning of Day > 65 yrs
 */
public class ReceivedWarningDayOver65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Holds the total across calls; it is reset only when stored LifeSim results exist.
   */
  private double totalReceivedWarningDayOver65;    

  public ReceivedWarningDayOver65ComparisonVariable()
  {
    super();  
    totalReceivedWarningDayOver65 = 0.0;
  }

  public String getLabel()
  {
    // Newlines stack the header into five lines.
    return "Received\nWarning\nDay\nOver\n65";
  }

  /**
   * Returns null if either the crop damage list or the area manager is null; otherwise the field
   * boxed as a Double.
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

    // The cast requires ImpactArea2 elements. A duplicated name is looked up and added once for
    // each time it appears.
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
      // The reset sits inside this branch. When no LifeSimTotalResults are stored, the method
      // returns whatever the field held from the previous call, which is 0.0 on a new instance.
      totalReceivedWarningDayOver65 = 0.0;
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Looks up this area's own stored record by name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-DAY-OVER65", LifeSimTotalResults.class.getName() );
        
        // Areas without a record under their key are skipped.
        if (obj != null)
        {
          LifeSimTotalResults TOTAL_DAY_OVER65 = obj;
          double receivedWarningDayOver65 = 0.0;

          if ( TOTAL_DAY_OVER65 != null )
          {
            // recieved warning day over 65
            receivedWarningDayOver65 = ( TOTAL_DAY_OVER65.getReceivedWarning()
             +  TOTAL_DAY_OVER65.getRecievedWarningNotFlooded()  ) ;
          }

         // Example: a record with 40 received warning and 10 received warning not flooded passes
         // 50 to sumValues.
         totalReceivedWarningDayOver65 = 
           sumValues(totalReceivedWarningDayOver65, receivedWarningDayOver65);
        }
      }
    }

    return totalReceivedWarningDayOver65;
  }
}
