/*
 * Produces the night-time under-65 mobilized total shown in the comparison report. getValue
 * gathers the impact-area names from the provider and, for each, loads the LifeSimTotalResults
 * stored under that name plus "-NIGHT-UNDER65". It combines each mobilized count into the field
 * with the inherited sumValues. getLabel returns the column heading.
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

public class MobilizedNightUnder65ComparisonVariable extends AbstractComparisonVariable
{
    /**
     * The instance keeps this sum between calls, so overlapping getValue calls on one object would
     * share it.
     */
    private double totalMobilizedNightUnder65 = 0.;

    public MobilizedNightUnder65ComparisonVariable()
    {
    }

    public String getLabel()
    {
        // The newlines put each word of the heading on its own line.
        return "Mobilized\nNight\nUnder\n65";
    }

    /**
     * Returns null when the ag crop damage list or the impact-area manager is missing, so callers
     * can tell "no data" apart from a zero count.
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
        // Names follow the manager's order, and each becomes the prefix of a lookup key.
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
        // This array is checked only for being non-empty; the summed values come from the per-area
        // loads.
        DataStruct objs[] = lifesim.getDataStorage().getObjectList(LifeSimTotalResults.class.getName());
        if (objs != null && objs.length > 0)
        {
            // The total restarts at zero before the loop.
            totalMobilizedNightUnder65 = 0.;
            // For an area named East, the key loaded is "East-NIGHT-UNDER65".
            for (int i=0; i < iaNames.size(); i++)
            {
                // Each impact area's stored result is loaded by its own key.
                LifeSimTotalResults obj = (LifeSimTotalResults)lifesim.getDataStorage().loadObject(iaNames.get(i) + "-NIGHT-UNDER65", LifeSimTotalResults.class.getName());
                // Areas without a stored object under their key are skipped.
                if (obj != null)
                {
                    LifeSimTotalResults TOTAL_NIGHT_UNDER65 = obj;
                    double mobilizedNightUnder65 = 0.;
                    if (TOTAL_NIGHT_UNDER65 != null)
                    {
                        mobilizedNightUnder65 = TOTAL_NIGHT_UNDER65.getMobilized();
                    }
                    totalMobilizedNightUnder65 = sumValues(totalMobilizedNightUnder65, mobilizedNightUnder65);
                }
            }
        }   
        return new Double(totalMobilizedNightUnder65);
    }
    
 }
