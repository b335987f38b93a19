/*
 * Computes one summed value across all impact areas for a comparison report column. getValue first
 * lists the impact area names in manager order. Then, only if structure damage results are stored,
 * it adds each area's crop area damaged from the crop damage map and the report wrapper's "Total
 * Damage" crop figure into the totalAcreageFlooded field, which is also what it returns. Every
 * addition goes through the inherited sumValues, with -Float.MAX_VALUE as the starting value.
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

public class TotalAcreageFloodedComparisonVariable extends AbstractComparisonVariable
{
    /**
     * Holds the running total between calls. It is reset only when stored structure results exist,
     * so otherwise getValue returns the value left by the previous call, or -Float.MAX_VALUE
     * before any call.
     */
    private float totalAcreageFlooded  = -Float.MAX_VALUE;
    private float irTotalAcreageFlooded  = -Float.MAX_VALUE;

    @Override
    public String getLabel()
    {
        return "Total\nAcreage\nFlooded\n(%S)";
    }

    @Override
    public Object getValue(ResultsDataProvider rdp)
    {
        ImpactAreaSetManager mImpactAreaManager = rdp.getImpactAreaManager();
        AgCropDamageDataList mDataManager = rdp.getAgCropDamage();
        TimeSeriesAlternativeDamage rw = rdp.getReportWrapper();

        // Both managers must be present; a missing one yields null rather than a number.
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
        // Acts only as a gate: the stored structure results are counted, not read. The provider's
        // structure damage list must be non-null, since it is dereferenced without a check.
        DataStruct []objs = iad.getDataStorage().getObjectList(StructureImpactAreaDamageResults.class.getName());
        if(objs != null && objs.length > 0){
            totalAcreageFlooded = -Float.MAX_VALUE;
            irTotalAcreageFlooded = -Float.MAX_VALUE;
            for(int i=0; i<iaNames.size(); i++){
                adr = rdp.getImpactAreaCropDamageMap().get(iaNames.get(i));
                float acreageFlooded = -Float.MAX_VALUE;
                if(adr != null){
                    acreageFlooded = sumValues(acreageFlooded,adr.getCropAreaDamaged());
                }
                if (rw != null) {
                    // Overwritten for each area when a wrapper exists. With no wrapper it keeps
                    // the -Float.MAX_VALUE set by the reset, and that value is passed to sumValues
                    // for every area.
                    irTotalAcreageFlooded = rw.getCropDamage(iaNames.get(i),"Total Damage");
                }
                totalAcreageFlooded = sumValues(totalAcreageFlooded,acreageFlooded);
                totalAcreageFlooded = sumValues(totalAcreageFlooded, irTotalAcreageFlooded);
            }
        }
        return totalAcreageFlooded;
    }
}
