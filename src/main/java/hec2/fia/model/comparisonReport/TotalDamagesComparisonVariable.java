/*
 * Produces the combined damage total for all impact areas. For each area it gathers crop value and
 * acreage from the crop damage map, urban structure damage and structures flooded from the
 * structure damage list, and the report wrapper's "Total Damage" figure. Running totals of each
 * are kept in fields, and totalTotalDamage, the value returned, merges the urban, crop and wrapper
 * totals after each area. Work is done only when structure results are stored or a wrapper exists;
 * otherwise the fields keep their previous values. All sums use the inherited sumValues.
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

public class TotalDamagesComparisonVariable extends AbstractComparisonVariable
{
    private float totalUrbanDamage  = -Float.MAX_VALUE;
    private float totalCropDamage  = -Float.MAX_VALUE;
    private float totalTotalDamage  = -Float.MAX_VALUE;
    private float totalAcreageFlooded  = -Float.MAX_VALUE;
    private int   totalNumStructuresFlooded  = 0;
    /**
     * Also reset at the start of each area, so an area without a wrapper value contributes
     * -Float.MAX_VALUE rather than the previous area's figure.
     */
    private float irTotalDamage  = -Float.MAX_VALUE;

    @Override
    public String getLabel()
    {
        return "Total\nDamages\n(%S)";
    }

    @Override
    public Object getValue(ResultsDataProvider rdp)
    {
        ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
        AgCropDamageDataList mDataManager = rdp.getAgCropDamage();
        TimeSeriesAlternativeDamage rw = rdp.getReportWrapper();


        // Null from here means no comparison value. Both managers are required even though the
        // crop list itself is not read.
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
        StructureImpactAreaDamageResults results;
        StructureImpactAreaDamageResultsDataList iad = rdp.getStructureImpactAreaDamage();
        DataStruct []objs = iad.getDataStorage().getObjectList(StructureImpactAreaDamageResults.class.getName());
        // Unlike the crop and acreage variables in this package, a report wrapper alone is enough
        // to compute a total, without stored structure results.
        if((objs != null && objs.length > 0) || (rw != null)){
            totalUrbanDamage = -Float.MAX_VALUE;
            totalCropDamage = -Float.MAX_VALUE;
            totalTotalDamage = -Float.MAX_VALUE;
            totalAcreageFlooded = -Float.MAX_VALUE;
            totalNumStructuresFlooded = 0;
            // Local rather than a field, so the wrapper total starts fresh on every call.
            float totalIrDamage = -Float.MAX_VALUE;

            for(int i=0; i<iaNames.size(); i++){
                adr = rdp.getImpactAreaCropDamageMap().get(iaNames.get(i));
                // Looked up per area by name. When it returns null, urban damage keeps its start
                // value and the structure count stays 0.
                results = rdp.getStructureImpactAreaDamage().getStructureDamage(iaNames.get(i));
                float urbanDamage = -Float.MAX_VALUE;
                float cropDamage = -Float.MAX_VALUE;
                float acreageFlooded = -Float.MAX_VALUE;
                int   numStructuresFlooded= 0;
                irTotalDamage  = -Float.MAX_VALUE;
                if(adr != null){
                    cropDamage = sumValues(cropDamage,adr.getCropValueDamaged());
                    acreageFlooded = sumValues(acreageFlooded,adr.getCropAreaDamaged());
                }
                if(results != null){
                    urbanDamage = results.getTotalUrbanStructureDamage();
                    numStructuresFlooded = results.getNumberStructuresFlooded();
                }
                if (rw != null) {
                    irTotalDamage = rw.getDamage(iaNames.get(i),"Total Damage");
                }



                totalUrbanDamage = sumValues(totalUrbanDamage,urbanDamage);

                totalCropDamage = sumValues(totalCropDamage,cropDamage);
                // totalTotalDamage is rebuilt each pass from the running urban, crop and
                // report wrapper totals.
                totalIrDamage = sumValues(totalIrDamage, irTotalDamage);
                // With areas A and B, the pass for A merges A's urban, crop and wrapper figures,
                // and the pass for B merges running totals covering both. Only the last pass's
                // result is returned.
                totalTotalDamage = sumValues(totalUrbanDamage,totalCropDamage);
                totalTotalDamage = sumValues(totalTotalDamage, totalIrDamage);

                totalAcreageFlooded = sumValues(totalAcreageFlooded,acreageFlooded);
                totalNumStructuresFlooded = sumValues(totalNumStructuresFlooded,numStructuresFlooded);
            }
        }

        return totalTotalDamage;
    }
}
