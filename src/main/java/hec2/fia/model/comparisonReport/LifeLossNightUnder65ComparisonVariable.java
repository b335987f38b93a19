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
 * Column that sums nighttime life loss for people under 65 across all impact areas.
 */
public class LifeLossNightUnder65ComparisonVariable extends AbstractComparisonVariable
{
    /**
     * Kept as a field and reset at the start of each call, so when no LifeSim results exist zero is
     * returned.
     */
    private double totalLifeLossNightUnder65 = 0;

    @Override
    public String getLabel()
    {
        return "Life\nLoss\nNight\nUnder\n65";
    }

    @Override
    public Object getValue(ResultsDataProvider rdp)
    {
        ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
        AgCropDamageDataList mDataManager = rdp.getAgCropDamage();
        // Returns null when crop damage data is missing, even though the sum below does not use
        // it.
        if (mDataManager == null) {
            return null;
        }
        if (mImpactAreaManager == null) {
            return null;
        }
        List impactAreaList = mImpactAreaManager.getImpactAreas();

        // document each Impact-Area
        SortedTable impactDamageMap = new SortedTable();
        List<String> iaNames = new ArrayList<String>();
        for (int i = 0; i < impactAreaList.size(); i++) {
            ImpactAreaDamage damage = new ImpactAreaDamage();
            ImpactArea2 ia = (ImpactArea2)impactAreaList.get(i);
            damage.impactArea = ia.getName();
            damage.description = ia.getDescription();
            impactDamageMap.put(damage.impactArea, damage);
            iaNames.add(damage.impactArea); // keep track of all impact areas for Life Loss Querying later.
        }

        LifeSimTotalResultsManager lifesim = rdp.getLifeSim();
        DataStruct[] objs = lifesim.getDataStorage().getObjectList(LifeSimTotalResults.class.getName());
        // Reset on every call, so the sum starts from zero for this call.
        totalLifeLossNightUnder65 = 0;
        if (objs != null && objs.length > 0)
        {
            // when lifesim results are available for an impact area we can then provisionally map we
            // fill in the details.
            for (int i = 0; i < iaNames.size(); i++)
            {
                LifeSimTotalResults obj = (LifeSimTotalResults) lifesim.getDataStorage().loadObject(iaNames.get(i) + "-NIGHT-UNDER65", LifeSimTotalResults.class.getName());
                if (obj != null)
                {
                    // Result key is the impact area name plus "-NIGHT-UNDER65", e.g.
                    // "AreaA-NIGHT-UNDER65"; a missing result adds 0.0.
                    LifeSimTotalResults TOTAL_NIGHT_UNDER65 = obj;
                    double lifeLossNightUnder65 = 0.0;
                    if (TOTAL_NIGHT_UNDER65 != null)
                    {
                        lifeLossNightUnder65 = TOTAL_NIGHT_UNDER65.getTotalLossOfLife();
                    }
                    totalLifeLossNightUnder65 = sumValues(totalLifeLossNightUnder65, lifeLossNightUnder65);
                }
            }
        }
        // Boxed as a Double; a null is returned only from the two checks above.
        return totalLifeLossNightUnder65;   }
}
