/*
 * A base table model for the alternative comparison reports. setData wraps each simulation in a
 * damage object chosen by its hydrology type. filterByBoundary and filterByImpactArea set the
 * grouping mode and call rebuildReport, an empty hook that subclasses fill in to build _rowData,
 * which getRowCount reads. diff, sum and getBoundaries are shared helpers that handle undefined
 * values and sorted boundary names.
 */
package hec2.fia.editors.reports;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.model.reports.IAlternativeDamage;
import hec2.fia.model.reports.InundatedStructuralAltDamage;
import hec2.fia.model.reports.TimeSeriesAlternativeDamage;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMASort;

/**
 * This class is the base class for all the alternative analysis report table models.
 */
public class AlternativeAnalysisTableModel extends AbstractRmaTableModel {
  public final static int REPORT_BY_IMPACT_AREA = 0;
  public final static int REPORT_BY_BOUNDARY = 1;
  /**
   * The \n breaks split each header over three lines; the blank first line lines these headers up
   * with three-line headers elsewhere.
   */
  protected final String IMPACT_AREA_COLUMN = " \nEmergency Planning Zone\nName";
  protected static final String DAMAGE_CATEGORY_COLUMN = " \nDamage\nCategory";
  protected static final String BOUNDARY_COLUMN = " \n \nBoundary";
  String[] IMPACT_AREA_COLUMN_NAMES;
  FiaAlternative[] _alternatives;
  Simulation[] _simulations;
  /**
   * Holds one wrapper per non-null simulation and is rebuilt on each setData call.
   */
  List _resultsDataWrappers = new ArrayList();
  GlobalData _globalData = null;
  List _rowData = new ArrayList();
  /**
   * Set by the two filter methods; it starts as impact-area grouping.
   */
  int REPORT_BY = REPORT_BY_IMPACT_AREA;
  String _boundaryGroup = "";

  /**
   * This method is called to set the data source that the table model should
   * use to build the report.
   * @param runs the computation runs, one per simulation.
   * @param alternatives the alternatives, one per simulation.
   * @param simulations the simulations used to generate the damage.
   * @param globalData holds information about boundaries currently
   * associated with the model.
   */
  public void setData(FiaRun[] runs, FiaAlternative[] alternatives, Simulation[] simulations,
    GlobalData globalData) {
    _alternatives = alternatives;
    _simulations = simulations;
    _globalData = globalData;
    _resultsDataWrappers.clear();
    // The loop stops at once if either array is null. alternatives, and runs when a time-series
    // case occurs, must be at least as long as simulations.
    for (int i = 0; ((_simulations != null) && (_alternatives != null) &&
                     (i < _simulations.length)); i++) {
      // Null simulations are skipped, so a wrapper's position may differ from its array index.
      if (_simulations[i] == null)
        continue;
      IAlternativeDamage reportWrapper = null;
      // A case-insensitive "Inundated Grid" match picks the gridded wrapper, which gets no run.
      // Every other hydrology type, null included, gets a time-series wrapper that also gets
      // runs[i].
      if ("Inundated Grid".equalsIgnoreCase(_simulations[i].getHydrologyType())) {
        reportWrapper = new InundatedStructuralAltDamage();
        ((InundatedStructuralAltDamage)reportWrapper).setAlternative(_alternatives[i]);
        ((InundatedStructuralAltDamage)reportWrapper).setSimulation(_simulations[i]);
      } else {
        reportWrapper = new TimeSeriesAlternativeDamage();
        ((TimeSeriesAlternativeDamage)reportWrapper).setAlternative(_alternatives[i]);
        ((TimeSeriesAlternativeDamage)reportWrapper).setSimulation(_simulations[i]);
        ((TimeSeriesAlternativeDamage)reportWrapper).setRun(runs[i]);

      }
      _resultsDataWrappers.add(reportWrapper);
    }

  }

  /**
   * Empty here; subclasses override it to fill _rowData for the current mode.
   */
  protected void rebuildReport() {

  }


  /**
   * Undefined counts as missing. If both are undefined the result is NEGATIVE_INFINITY; if value1
   * = undefined and value2 = 5 it is -5; if value1 = 7 and value2 = undefined it is 7.
   */
  protected float diff(float value1, float value2) {
    if (RMAConst.isUndefinedValue(value1) && RMAConst.isUndefinedValue(value2)) {
      return Float.NEGATIVE_INFINITY;
    }
    if (RMAConst.isUndefinedValue(value1)) {
      return 0 - value2;
    }
    if (RMAConst.isUndefinedValue(value2)) {
      return value1;
    }
    return value1 - value2;
  }

  public int getRowCount() {
    return (_rowData != null)?_rowData.size():0;
  }

  GlobalData getGlobalData() {
    return _globalData;
  }

  public void filterByBoundary(String boundary) {
    REPORT_BY = REPORT_BY_BOUNDARY;
    // The group is stored before rebuildReport so the override sees it.
    _boundaryGroup = boundary;

    this.rebuildReport();
  }

  public void filterByImpactArea() {
    // The previous _boundaryGroup is left as it was.
    REPORT_BY = REPORT_BY_IMPACT_AREA;
    this.rebuildReport();
  }
  
  protected String[] getBoundaries(String boundaryType){
    if (_globalData == null)
        return new String[]{};    
 
    String[] boundaries = null;
    boundaries = _globalData.getBoundaryNames(boundaryType);
    // The result is empty when there is no global data or no names; otherwise the returned array
    // is sorted in place.
    if (boundaries == null) return  (new String[] {});
    //Sort the boundary names.
    RMASort.quickSort(boundaries);
    return boundaries;
  }

  /**
   * Invalid values are skipped. If both are invalid, val2 is returned unchanged.
   */
  protected float sum(float val1, float val2) {
    if (!RMAConst.isValidValue(val1)) {
      return val2;
    }
    if (!RMAConst.isValidValue(val2)) {
      return val1;
    }
    return val1 + val2;
  }


}
