/*
 * Sums the night-time under-65 received-warning count over all impact areas as a comparison report
 * value. getValue proceeds only if the provider supplies both the crop damage list and the area
 * manager. It lists the area names in manager order. For each name it loads the
 * LifeSimTotalResults keyed name + "-NIGHT-UNDER65" and adds that record's received warning and
 * received-warning-not-flooded counts. The sum goes into the field via the inherited sumValues,
 * and the running total is printed after every area that has a record.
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
 * Received Warning of Night < 65 yrs
 */
public class ReceivedWarningNightUnder65ComparisonVariable extends AbstractComparisonVariable
{
  /**
   * Survives between calls; cleared only when stored LifeSim results exist.
   */
  private double totalReceivedWarningNightUnder65;

  public ReceivedWarningNightUnder65ComparisonVariable()
  {
    super();     
    totalReceivedWarningNightUnder65 = 0.0;
  }

  public String getLabel()
  {
    // Five stacked words once the newlines are rendered.
    return "Received\nWarning\nNight\nUnder\n65";
  }

  /**
   * Null signals that the crop damage list or the area manager was missing. Example: area "Lower"
   * is loaded from key "Lower-NIGHT-UNDER65".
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

    // The cast throws for any element that is not ImpactArea2. Duplicate names are kept and each
    // occurrence is counted.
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
      // Cleared only inside this branch. With no stored LifeSimTotalResults, the method returns
      // the total from the previous call, or 0.0 on a new instance.
      totalReceivedWarningNightUnder65 = 0.0;
      for (int i=0; i<iaNames.size(); i++)  
      {
        // Stored results are matched to areas by area name.
        obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(
                  iaNames.get(i)+"-NIGHT-UNDER65", LifeSimTotalResults.class.getName() );
        
        // A missing record for the area leaves the total unchanged.
        if (obj != null)
        {
          LifeSimTotalResults TOTAL_NIGHT_UNDER65 = obj;
          double receivedWarningNightUnder65 = 0.0;

          if ( TOTAL_NIGHT_UNDER65 != null )
          {
            // recieved warning night under 65
            receivedWarningNightUnder65 = (TOTAL_NIGHT_UNDER65.getReceivedWarning()
             +  TOTAL_NIGHT_UNDER65.getRecievedWarningNotFlooded()  ) ;
          }

          // Example: 8 warned plus 2 warned but not flooded contributes 10 for this area.
          totalReceivedWarningNightUnder65 = sumValues(totalReceivedWarningNightUnder65, receivedWarningNightUnder65);
      // The running total is printed to standard output between separator lines after each area
      // that has a record.
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("totalReceivedWarningNightUnder65 = "+totalReceivedWarningNightUnder65);
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        }
      }
    }

    return totalReceivedWarningNightUnder65;
  }
}
