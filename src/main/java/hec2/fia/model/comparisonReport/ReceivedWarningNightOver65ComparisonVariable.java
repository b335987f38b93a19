/*
 * Totals the night-time over-65 received-warning count across all impact areas, for use as a
 * comparison report value. getValue first confirms that the provider has a crop damage list and an
 * impact area manager. It then gathers area names in manager order. For each name it loads the
 * LifeSimTotalResults stored under name + "-NIGHT-OVER65" and adds that record's received warning
 * and received-warning-not-flooded counts. That per-area sum goes into the field through the
 * inherited sumValues, and the running total is printed after each area.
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
 * Received Warning of Night > 65 yrs
 */
public class ReceivedWarningNightOver65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Kept across calls; reset only when stored LifeSim results are present.
   */
  private double totalReceivedWarningNightOver65;

  public ReceivedWarningNightOver65ComparisonVariable()
  {
    super();  
    totalReceivedWarningNightOver65 = 0.0;
  }

  public String getLabel()
  {
    // The newlines give a five-line header.
    return "Received\nWarning\nNight\nOver\n65";
  }

  /**
   * Returns null if either manager is null; otherwise the accumulated field as a Double. Example:
   * area "Delta" is read from key "Delta-NIGHT-OVER65".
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

    // Elements must be ImpactArea2 for the cast. A name listed twice is loaded and summed twice.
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
      // This is the only reset. When no LifeSimTotalResults exist, the value left by the previous
      // call is returned, which is 0.0 for a fresh instance.
      totalReceivedWarningNightOver65 = 0.0;
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Looks up this area's own stored night over 65 record by name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-NIGHT-OVER65", LifeSimTotalResults.class.getName() );
        
        // Areas with no record under this key are skipped entirely.
        if (obj != null)
        {
          // The same key is loaded again here, and the record from this second load is the one
          // whose counts are summed.
          LifeSimTotalResults TOTAL_NIGHT_OVER65 = 
              (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject( 
                        iaNames.get(i)+"-NIGHT-OVER65", LifeSimTotalResults.class.getName() );
          double receivedWarningNightOver65 = 0.0;

          if ( TOTAL_NIGHT_OVER65 != null )
          {
            // recieved warning night over 65
            receivedWarningNightOver65 = (TOTAL_NIGHT_OVER65.getReceivedWarning()
             +  TOTAL_NIGHT_OVER65.getRecievedWarningNotFlooded()  ) ;
          }

          // Example: 12 warned plus 3 warned but not flooded adds 15 for this area.
          totalReceivedWarningNightOver65 = sumValues(totalReceivedWarningNightOver65, receivedWarningNightOver65);

      // Writes the running total to standard output, between separator lines, once per area that
      // has a record.
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("totalReceivedWarningNightOver65 = "+totalReceivedWarningNightOver65);
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

        }
      }
    }

    return totalReceivedWarningNightOver65;
  }
}
