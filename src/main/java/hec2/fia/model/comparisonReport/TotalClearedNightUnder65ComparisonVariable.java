/*
 * Totals the LifeSim "total cleared" figure stored under the night, under-65 key suffix across
 * every impact area. getValue gathers area names in manager order and checks that the LifeSim
 * storage holds any LifeSimTotalResults. It then loads each area's stored result and adds its
 * getTotalCleared() into the totalTotalClearedNightUnder65 field, which is the returned value. Any
 * area without a stored result adds nothing to the total.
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

public class TotalClearedNightUnder65ComparisonVariable extends AbstractComparisonVariable{
    /**
     * Only reset to 0.0 when stored results exist, so without them getValue returns the prior
     * call's total, or 0.0 initially.
     */
    private double totalTotalClearedNightUnder65 = 0.0;
    @Override
    public String getLabel(){
        return "Total\nCleared\nNight\nUnder\n65";
    }
    @Override
    public Object getValue(ResultsDataProvider rdp){
        ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
        AgCropDamageDataList mDataManager = rdp.getAgCropDamage();

        // A missing crop damage list returns null even though nothing below reads that list.
        if(mDataManager == null) {
            return null;
        }
        if(mImpactAreaManager == null){
            return null;
        }

        List impactAreaList = mImpactAreaManager.getImpactAreas();
        ImpactAreaDamage damage;
        ImpactArea2 ia;
        SortedTable impactDamageMap = new SortedTable();
        List<String>iaNames = new ArrayList<String>();

        for (int i = 0; i < impactAreaList.size(); i++) {
            damage = new ImpactAreaDamage();
            ia = (ImpactArea2) impactAreaList.get(i);
            damage.impactArea = ia.getName();
            damage.description = ia.getDescription();
            impactDamageMap.put(damage.impactArea, damage);
            iaNames.add(damage.impactArea);
        }

        LifeSimTotalResultsManager lifesim = rdp.getLifeSim();
        // Checked only for being non-empty. getLifeSim() must be non-null, as it is dereferenced
        // with no check.
        DataStruct []objs = (lifesim.getDataStorage()).getObjectList(LifeSimTotalResults.class.getName());
        LifeSimTotalResults obj;
        LifeSimTotalResults TOTAL_NIGHT_UNDER65;
        if(objs != null && objs.length > 0){
            totalTotalClearedNightUnder65 = 0.0;
            // An area named "North" is looked up under "North-NIGHT-UNDER65" as a
            // LifeSimTotalResults.
            for(int i=0; i<iaNames.size(); i++){
                // Each impact area's stored result is loaded by its own key before it is used.
                obj = (LifeSimTotalResults) (lifesim.getDataStorage()).loadObject(iaNames.get(i) + "-NIGHT-UNDER65",LifeSimTotalResults.class.getName());
                if(obj != null){
                    TOTAL_NIGHT_UNDER65 = obj;
                    double totalClearedNightUnder65 = 0.0;
                    if(TOTAL_NIGHT_UNDER65 != null){
                        totalClearedNightUnder65 = TOTAL_NIGHT_UNDER65.getTotalCleared();
                    }
                    totalTotalClearedNightUnder65 = sumValues(totalTotalClearedNightUnder65, totalClearedNightUnder65);
                }
            }
        }
        return totalTotalClearedNightUnder65;
    }
}
