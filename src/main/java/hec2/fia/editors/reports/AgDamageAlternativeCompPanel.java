package hec2.fia.editors.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.text.MessageFormat;

import rma.util.RMAIO;

/**
 *
 * Panel used to display/format Agricultural Alternative Comparison Reports.
 *
 */
public class AgDamageAlternativeCompPanel extends AbstractAlternativeAnalysisReportPanel
{
    /**
     * Constructor. Contains specific changes required to customize the panel
     * for Agricultural Damage.
     */
    public AgDamageAlternativeCompPanel()
    {
        // Runs after the base constructor has already installed the table model.
        buildControls();
    }

    private void buildControls()
    {
        // Placeholders are 0 project name, 1 price index and 2 index date; the order must match
        // the array passed in setData.
        _textFormat = new MessageFormat("{0}\nAgricultrual Damage Summary\n Agricultrual Price Index: {1} Agricultrual Price Index Date: {2}");

        // Shows the header with blank values until setData supplies real ones.
        _jLabel1.setText(_textFormat.format(new String[]
                {"", "", ""}));
    }

    @Override
    public String getTabname()
    {
        return "Agriculture";
    }

    /**
     * Creates an Agricultural Alternative Comparison Table Model for use
     * in displaying and working with the Agricultural Alternative Comparison Report.
     *
     * @return A AgricultureAlterantiveAnalysisTableModel customized to handle Agricultural data.
     */
    @Override
    protected AlternativeAnalysisTableModel createTableModel()
    {
        return new AgricultureAlterantiveAnalysisTableModel();
    }

    /**
     * Sets the various data used by this report
     *
     * @param runs The runs to process
     * @param alterantives The alternatives to process
     * @param simulations The simulations to process
     * @param globalData The Global economic data model
     */
    public void setData(FiaRun[] runs, FiaAlternative[] alterantives, Simulation[] simulations, GlobalData globalData)
    {
        // This cast holds only because createTableModel returns this model type.
        AgricultureAlterantiveAnalysisTableModel model = (AgricultureAlterantiveAnalysisTableModel) _tableModel;
        model.setData(runs, alterantives, simulations, globalData);
        // Resets the view to the impact area level after new data, matching the column 2 editor
        // set next.
        model.filterByImpactArea();
        _reportTable.setUnitsHeaderRenderer();
        _reportTable.setDoubleCellEditor(2, _tableModel.getColumnCount(), true);
        _reportTable.setPrecision(0);
        // Despite its name, this holds the agricultural price index read from the global data.
        double urbanPriceIndex = globalData.getAgPriceIndex();
        String date = globalData.getAgDate();
        // Requires an open workspace; its title is used as the report heading.
        String projectName = AppDaddy.getWorkspace().getTitleName();
        _jLabel1.setText(_textFormat.format(new String[]
                {projectName, RMAIO.toString(urbanPriceIndex), date}));
        // Revalidation is needed because the multi-line label text can change its preferred size.
        _jLabel1.revalidate();
        revalidate();
        _jLabel1.repaint();
    }
}
