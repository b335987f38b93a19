/*
 * Produces the night-time over-65 not-mobilized total for the comparison report. It reads the same
 * "-NIGHT-OVER65" records as MobilizedNightOver65ComparisonVariable but takes each record's
 * not-mobilized count. getValue turns every impact-area name into a key, loads that area's
 * LifeSimTotalResults and folds the count into the field with the inherited sumValues.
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

public class NotMobilizedNightOver65ComparisonVariable extends AbstractComparisonVariable
{
    /**
     * The running sum persists in the instance between calls, so overlapping getValue calls on one
     * object would share it.
     */
    private double totalNotMobilizedNightOver65 = 0.;

    public NotMobilizedNightOver65ComparisonVariable()
    {
    }

    public String getLabel()
    {
        // The heading is split into five lines, one word each.
        return "Not\nMobilized\nNight\nOver\n65";
    }

    /**
     * Returns null when the ag crop damage list or the impact-area manager is absent, and a Double
     * total otherwise.
     */
    public Object getValue(ResultsDataProvider rdp)
    {
        ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
        AgCropDamageDataList mDataManager = rdp.getAgCropDamage();
        if (mDataManager == null)
            return null;
        if (mImpactAreaManager == null)
            return null;
        List impactAreaList = mImpactAreaManager.getImpactAreas();
        SortedTable impactDamageMap = new SortedTable();
        // Names in the manager's order; each becomes the prefix of one storage key.
        List<String> iaNames = new ArrayList<String>();
        for (int i = 0; i < impactAreaList.size(); ++i)
        {
            ImpactAreaDamage damage = new ImpactAreaDamage();
            ImpactArea2 ia = (ImpactArea2) impactAreaList.get(i);
            damage.impactArea = ia.getName();
            damage.description = ia.getDescription();
            impactDamageMap.put(damage.impactArea, damage);
            iaNames.add(damage.impactArea); 
        }
        LifeSimTotalResultsManager lifesim = rdp.getLifeSim();
        // Used only to check that some LifeSimTotalResults are stored at all.
        DataStruct objs[] = lifesim.getDataStorage().getObjectList(LifeSimTotalResults.class.getName());
        if (objs != null && objs.length > 0)
        {
            // The total restarts at zero before the areas are summed.
            totalNotMobilizedNightOver65 = 0.;
            // For areas named A and B, the keys are "A-NIGHT-OVER65" and "B-NIGHT-OVER65", the
            // same keys that the mobilized night over-65 variable loads.
            for (int i=0; i < iaNames.size(); i++)
            {
                // Each impact area's stored result is loaded by its own key.
                LifeSimTotalResults obj = (LifeSimTotalResults)lifesim.getDataStorage().loadObject(iaNames.get(i) + "-NIGHT-OVER65", LifeSimTotalResults.class.getName());
                // An area lacking a stored object contributes nothing.
                if (obj != null)
                {
                    LifeSimTotalResults TOTAL_NIGHT_OVER65 = obj;
                    double notMobilizedNightOver65 = 0.;
                    if (TOTAL_NIGHT_OVER65 != null)
                    {
                        notMobilizedNightOver65 = TOTAL_NIGHT_OVER65.getNotMobilized();
                    }
                    totalNotMobilizedNightOver65 = sumValues(totalNotMobilizedNightOver65, notMobilizedNightOver65);
                }
            }
        }   
        return new Double(totalNotMobilizedNightOver65);
    }
    
 }
