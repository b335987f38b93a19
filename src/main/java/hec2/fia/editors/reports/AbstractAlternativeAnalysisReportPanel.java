package hec2.fia.editors.reports;

/**
 *
 * Components and Controls required to display a Damage Alternative Comparison Report.
 *
 */
public class AbstractAlternativeAnalysisReportPanel extends AbstractDamageReportPanel
{
    /**
     * Precision for displayed reported numbers
     */
    protected static final int PRECISION = 0;
    /**
     * Null unless a subclass overrides createTableModel; the filter methods dereference it without
     * a check.
     */
    AlternativeAnalysisTableModel _tableModel;


    /**
     * Constructor: Builds the GUI and sets the table model.
     */
    public AbstractAlternativeAnalysisReportPanel()
    {
        // Runs in the base constructor, so createTableModel is called before subclass fields are
        // initialised.
        buildControls();
    }

    private void buildControls()
    {
        _tableModel = createTableModel();
        _reportTable.setModel(_tableModel);
        _reportTable.setUnitsHeaderRenderer();
    }

    /**
     * Creates the table model used in displaying the alternative comparison report.
     * Returns null here; subclasses override this method to supply their model.
     * @return
     */
    protected AlternativeAnalysisTableModel createTableModel()
    {
        // With this default, the filter methods throw NullPointerException.
        return null;
    }

    /**
     * Specifies the Boundary group to use when displaying the report.
     * @param boundaryGroup The District, State, Division, or Region to display. Specify "" for all.
     */
    public void filterByBoundary(String boundaryGroup)
    {
        _tableModel.filterByBoundary(boundaryGroup);
        _reportTable.setUnitsHeaderRenderer();
        // Boundary views start numeric editing at column 3, the impact area view at column 2, one
        // column later because of the extra boundary column.
        _reportTable.setDoubleCellEditor(3, _tableModel.getColumnCount(), true);
        // The literal 0 has the same value as PRECISION.
        _reportTable.setPrecision(0);
    }

    /**
     * Filter the table to represent Impact Area Data for the top level Impact Area
     */
    public void filterByImpactArea()
    {
        _tableModel.filterByImpactArea();
        _reportTable.setUnitsHeaderRenderer();
        _reportTable.setDoubleCellEditor(2, _tableModel.getColumnCount(), true);
        _reportTable.setPrecision(0);
    }
}
