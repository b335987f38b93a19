/*
 * Sums crop value damaged across every impact area for one comparison report column. getValue
 * lists area names in manager order. Only when structure damage results are stored does it reset
 * its fields and add, per area, the crop damage row's value damaged and the report wrapper's
 * "Total Damage" crop figure into totalCropDamage, which it returns. All additions go through the
 * inherited sumValues, starting from -Float.MAX_VALUE.
 */
package hec2.fia.model.comparisonReport;

import hec.model.DataStruct;
import hec.util.SortedTable;

import hec2.fia.editors.reports.ComparisonReportTableModelData;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.reports.TimeSeriesAlternativeDamage;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;

import java.util.ArrayList;
import java.util.List;

public class TotalCropDamagesComparisonVariable extends AbstractComparisonVariable{
    /**
     * Kept across calls: without stored structure results no reset happens, so the previous call's
     * total is returned, or -Float.MAX_VALUE on the first call.
     */
    private float totalCropDamage  = -Float.MAX_VALUE;
    private float irTotalCropDamage  = -Float.MAX_VALUE;

    @Override
    public String getLabel()
    {
        return "Total\nCrop\nDamages\n(%S)";
    }

    @Override
    public Object getValue(ResultsDataProvider rdp)
    {
        ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
        AgCropDamageDataList mDataManager = rdp.getAgCropDamage();
        TimeSeriesAlternativeDamage rw = rdp.getReportWrapper();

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
        ComparisonReportTableModelData.AgDamageRow adr;
        StructureImpactAreaDamageResultsDataList iad = rdp.getStructureImpactAreaDamage();
        // Only the count of stored structure results matters here. The provider's structure damage
        // list must be non-null.
        DataStruct []objs = iad.getDataStorage().getObjectList(StructureImpactAreaDamageResults.class.getName());
        if(objs != null && objs.length > 0){
           totalCropDamage = -Float.MAX_VALUE;
           irTotalCropDamage = -Float.MAX_VALUE;
           for(int i=0; i<iaNames.size(); i++){
            adr = rdp.getImpactAreaCropDamageMap().get(iaNames.get(i));
            // An area with no row in the crop damage map keeps this start value.
            float cropDamage = -Float.MAX_VALUE;
            if(adr != null){
                cropDamage = sumValues(cropDamage,adr.getCropValueDamaged());
            }
            if (rw != null) {
                // Replaced for each area when a wrapper is given. Without one, the
                // -Float.MAX_VALUE from the reset is passed to sumValues for every area.
                irTotalCropDamage = rw.getCropDamage(iaNames.get(i), "Total Damage");
            }
            totalCropDamage = sumValues(totalCropDamage, cropDamage);
            totalCropDamage = sumValues(totalCropDamage, irTotalCropDamage);
           }
        }
        return totalCropDamage;
    }
}
