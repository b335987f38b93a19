/*
 * Gathers in one interface every result source a comparison variable reads when computing its
 * value, from crop, structure and LifeSim results to impact areas and a report wrapper.
 */
package hec2.fia.model.comparisonReport;

import hec2.fia.editors.reports.ComparisonReportTableModelData;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.model.reports.TimeSeriesAlternativeDamage;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;

import java.util.Map;

public interface ResultsDataProvider {
    public AgCropDamageDataList getAgCropDamage();
    public ImpactAreaSetManager getImpactAreaManager();
    public StructureImpactAreaDamageResultsDataList getStructureImpactAreaDamage();
    public TimeSeriesAlternativeDamage getReportWrapper();
    public LifeSimTotalResultsManager getLifeSim();
    /**
     * Keys are impact area names, and callers look rows up with each area's getName().
     */
    public Map<String, ComparisonReportTableModelData.AgDamageRow> getImpactAreaCropDamageMap();
    public OutputIRData getIRData();
}
