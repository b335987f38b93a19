/*
 * Contract for the report tables: load results with setData, then regroup rows by structure,
 * impact area or boundary group.
 */
package hec2.fia.editors.reports;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;

import javax.swing.table.TableModel;

public interface StructureDamageReportTableModel extends TableModel {

    public void filterByStructure();
    public void filterByImpactArea() ;
    public void filterByBoundary(String boundaryGroup);

    public void setData(Simulation simulation, FiaAlternative alternative, long[] structureIds);
}
