/*
 * Supplies a ResultsDataProvider whose getters each return one private field, except getIRData,
 * which always returns null. No member of this class writes those fields, so a plain instance
 * answers null from every getter, and a subclass overrides only the getters whose data it has.
 * Comparison variables read their inputs through these getters; the life-loss variables return
 * null when the crop damage list or the impact area manager is null.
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

/**
 * Base implementor of ResultsDataProvider.
 * Easy/Inexpensive to override, optional to override.
 *
 */
public class BaseResultsDataProvider implements ResultsDataProvider
{
    private LifeSimTotalResultsManager mLifeSimImpactAreaResults;
    private StructureImpactAreaDamageResultsDataList mImpactAreaResults;
    private ImpactAreaSetManager mImpactAreaSetManager;
    private AgCropDamageDataList mAgCropDamage;
    /**
     * Keyed by String; the key's meaning is set by whoever overrides getImpactAreaCropDamageMap,
     * since this field itself is never filled here.
     */
    private Map<String, ComparisonReportTableModelData.AgDamageRow> mImpactAreaCropDamageMap;
    private TimeSeriesAlternativeDamage reportWrapper;

    /**
     * @return the mAgCropDamage
     */
    @Override
    public AgCropDamageDataList getAgCropDamage()
    {
        return mAgCropDamage;
    }

    /**
     * @return the mImpactAreaCropDamageMap
     */
    @Override
    public Map<String, ComparisonReportTableModelData.AgDamageRow> getImpactAreaCropDamageMap()
    {
        return mImpactAreaCropDamageMap;
    }

    /**
     * @return the mImpactAreaSetManager
     */
    @Override
    public ImpactAreaSetManager getImpactAreaManager()
    {
        return mImpactAreaSetManager;
    }

    /**
     * @return always null; no Inundation Reach Data is provided here
     */
    @Override
    public OutputIRData getIRData()
    {
        return null;
    }

    /**
     * @return the mLifeSimImpactAreaResults
     */
    @Override
    public LifeSimTotalResultsManager getLifeSim()
    {
        // The life-loss variables call getDataStorage() on this result without a null check once
        // the crop damage list and impact area manager are non-null, so an override must return a
        // usable manager in that case.
        return mLifeSimImpactAreaResults;
    }

    /**
     * @return the mImpactAreaResults
     */
    @Override
    public StructureImpactAreaDamageResultsDataList getStructureImpactAreaDamage()
    {
        return mImpactAreaResults;
    }

    /**
     * @return the reportWrapper
     */
    @Override
    public TimeSeriesAlternativeDamage getReportWrapper()
    {
        return reportWrapper;
    }

}
