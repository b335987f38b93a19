/*
 * Structures-flooded tab, backed by NumberStructureDamagetTableModel. After the base class
 * regroups the table for a filter, this class right-aligns the numeric columns. The index of the
 * first numeric column depends on the grouping.
 */
package hec2.fia.editors.reports;

import hec.lang.NamedType;

import java.text.MessageFormat;

import rma.swing.table.RmaCellRenderer;

public class StructureDamageStructureReportPanel extends StructureDamageReportPanel {

    public StructureDamageStructureReportPanel (){
        buildControls();
    }

    private void buildControls() {
        _textFormat = new MessageFormat ("Structures Flooded Summary\nby\n{0}\nfor\n{1}");
        // Fills both placeholders with empty strings, so the label shows the bare template until a
        // filter sets a real title.
        _jLabel1.setText(_textFormat.format(new String[] {"",""}));

    }

    @Override
    protected StructureDamageReportTableModel createTableModel(){
        return new NumberStructureDamagetTableModel();
    }

    @Override
    public boolean savePanel(NamedType dobj) {
        return true;
    }

    @Override
    public void fillPanel(NamedType dobj) {}

    @Override
    public String getTabname() {
        return "Structure";
    }

    @Override
    public void filterByStructure(){
        super.filterByStructure();
        RmaCellRenderer renderer = new RmaCellRenderer();
        renderer.setHorizontalAlignment(RmaCellRenderer.RIGHT);
        // Grouped by structure, columns 2 through 6 are right-aligned; the model must have at
        // least seven columns here, or getColumn fails.
        _reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(6).setCellRenderer(renderer);
    }

    int NUM_DECIMAL = 2;
    @Override
    public void filterByImpactArea() {
        super.filterByImpactArea();
        RmaCellRenderer renderer = new RmaCellRenderer();
        renderer.setHorizontalAlignment(RmaCellRenderer.RIGHT);
        // Grouped by impact area, every column from index 2 to the last is right-aligned, whatever
        // the column count.
        for (int i = 2; i < _reportTable.getColumnModel().getColumnCount(); i++)
            _reportTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
    }

    @Override
    public void filterByBoundary(String boundary) {
        super.filterByBoundary(boundary);
        RmaCellRenderer renderer = new RmaCellRenderer();
        renderer.setHorizontalAlignment(RmaCellRenderer.RIGHT);
        // Grouped by boundary, alignment starts at column 3, leaving one more leading column at
        // default alignment than the impact-area grouping does.
        for (int i = 3; i < _reportTable.getColumnModel().getColumnCount(); i++)
            _reportTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
    }
}
