/*
 * Base panel for a report tab. Its table model comes from the createTableModel hook. setData
 * stores the simulation and alternative, reads global data from the current project, and passes
 * the data on to the model. Each filter method then updates the title, regroups the model and
 * rescales the currency columns. The filter methods need setData to have run first, since they
 * read the stored simulation and global data.
 */
package hec2.fia.editors.reports;

import com.rma.model.Project;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

@Deprecated
public class StructureDamageReportPanel extends AbstractDamageReportPanel {
    StructureDamageReportTableModel _tableModel;
    Simulation _simulation;
    FiaAlternative _alternative;
    GlobalData _globalData;

    /**
     * buildControls runs inside this constructor, so a subclass's createTableModel override is
     * called before that subclass's field initializers and constructor body have run.
     */
    public StructureDamageReportPanel(){
        buildControls();
    }

    private void buildControls() {
        _tableModel = createTableModel();
        _reportTable.setModel(_tableModel);
        _reportTable.setUnitsHeaderRenderer();
        _reportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    }

    public void setData(Simulation simulation, FiaAlternative alternative, long[] structureIds) {

        Project p = Project.getCurrentProject();
        _globalData = (GlobalData)p.getManager("Global Data", GlobalData.class);
        _simulation = simulation;
        _alternative = alternative;

        _tableModel.setData(simulation, alternative, structureIds);
    }

    /**
     * Hook each tab overrides to supply its own model; this base version returns null.
     */
    protected StructureDamageReportTableModel createTableModel(){
        return null;
    }

    @Override
    public boolean savePanel(NamedType dobj) {
        return true;
    }

    @Override
    public void fillPanel(NamedType dobj) {}

    @Override
    public String getTabname() {
        return "";
    }

    public void filterByStructure() {
        String[] values = { "Structure", _simulation.getProject().getTitleName() };
        updateReportTitle(values);
        _tableModel.filterByStructure();
        // Currency values are shown divided by the monetary units value. With a value of 1000 the
        // factor is 0.001, so 2,500,000 displays as 2,500.
        _reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY,1.0/_globalData.getMonetaryUnitsValue());
        _reportTable.setUnitsHeaderRenderer();
    }

    public void filterByImpactArea() {
        String[] values = { "Emergency Planning Zone", _simulation.getProject().getTitleName() };
        updateReportTitle(values);
        _tableModel.filterByImpactArea();
        _reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY,1.0/_globalData.getMonetaryUnitsValue());
        _reportTable.setUnitsHeaderRenderer();
    }

    public void filterByBoundary(String boundaryGroup) {
        String[] values = { boundaryGroup, _simulation.getProject().getTitleName() };
        updateReportTitle(values);
        _tableModel.filterByBoundary(boundaryGroup);
        _reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY,1.0/_globalData.getMonetaryUnitsValue());
        _reportTable.setUnitsHeaderRenderer();
    }

}
