/*
 * Summary tab, backed by StructureSummaryReportTableModel. After the base class regroups the
 * table, this class shows a block of columns with two decimals and right-aligns the columns after
 * it. The boundary layout sits one column to the right of the impact-area layout. Grouping by
 * structure adds no renderers.
 */
package hec2.fia.editors.reports;

import hec.lang.NamedType;

import java.text.MessageFormat;

import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaCellRenderer;

public class StructureDamageSummaryReportPanel extends StructureDamageReportPanel {

    public StructureDamageSummaryReportPanel (){
        buildControls();
    }

    private void buildControls() {
        _textFormat = new MessageFormat ("{0}\nSummary Report\nfor\n{1}");
        _jLabel1.setText(_textFormat.format(new String[] {"",""}));
    }


    /**
     * Number of decimal places passed to DecimalCellRenderer in both grouped layouts.
     */
    int NUM_DECIMAL = 2;
   @Override
   public void filterByBoundary(String boundary) {
        super.filterByBoundary(boundary);
        // Columns 4 to 7 show two decimals and columns 8 to 10 are right-aligned. The model must
        // have at least eleven columns in this grouping, or getColumn fails.
        DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
        renderer.setAllowDefaultFont(true);
        _reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(6).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(7).setCellRenderer(renderer);
        RmaCellRenderer defRenderer = new RmaCellRenderer();
        defRenderer.setHorizontalAlignment(RmaCellRenderer.RIGHT);
        _reportTable.getColumnModel().getColumn(8).setCellRenderer(defRenderer);
        _reportTable.getColumnModel().getColumn(9).setCellRenderer(defRenderer);
        _reportTable.getColumnModel().getColumn(10).setCellRenderer(defRenderer);
   }


   @Override
   public void filterByImpactArea() {
        super.filterByImpactArea();
        DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
        renderer.setAllowDefaultFont(true);
        // Same scheme shifted one column earlier: columns 3 to 6 show two decimals and 7 to 9 are
        // right-aligned, so at least ten columns are needed.
        _reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
        _reportTable.getColumnModel().getColumn(6).setCellRenderer(renderer);
        RmaCellRenderer defRenderer = new RmaCellRenderer();
        defRenderer.setHorizontalAlignment(RmaCellRenderer.RIGHT);
        _reportTable.getColumnModel().getColumn(7).setCellRenderer(defRenderer);
        _reportTable.getColumnModel().getColumn(8).setCellRenderer(defRenderer);
        _reportTable.getColumnModel().getColumn(9).setCellRenderer(defRenderer);
    }

    @Override
    public void filterByStructure(){
        super.filterByStructure();
    }

    @Override
    protected StructureDamageReportTableModel createTableModel(){
        return new StructureSummaryReportTableModel();
    }

    @Override
    public boolean savePanel(NamedType dobj) {
        return true;
    }

    @Override
    public void fillPanel(NamedType dobj) {}

    @Override
    public String getTabname() {
        return "Summary";
    }
}
