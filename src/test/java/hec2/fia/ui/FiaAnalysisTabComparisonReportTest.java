package hec2.fia.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.FileManagerImpl;

import hec2.fia.ComputedStudy;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;

import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The analysis tab's comparison report over the chosen report variables of the selected simulations. */
class FiaAnalysisTabComparisonReportTest {

    @Test
    void comparesTheChosenVariablesOfTheSelectedSimulation(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true, "West", "East");
        assertTrue(sim.compute());
        String report = comparisonReportOfAllVariables();
        // no life loss was computed: the report says so, then shows the damages (224 of crops; 500 in West and 750
        // in East of urban damage, 2 structures flooded; 1474 in all)
        assertTrue(report.contains("LifeSimImpactAreaResults.dbf") && report.contains("Comparison Summary Report"), report);
        assertTrue(report.contains("\nSim - Alt;") && report.contains(";224.00;") && report.contains(";1250.00;2;1474.00;"), report);
    }

    @Test
    void reportsThePeopleAtRiskOfAnAreaListedAfterMoreAreasThanStoredTotals(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true, "West", "Mid", "East");
        assertTrue(sim.compute());
        // a life loss at 2 PM in which only East floods stores its two totals, fewer than the three areas
        LifeSimTotalResultsManager totals = new LifeSimTotalResultsManager();
        // The totals go into the impact area results file, which the report reads for each area.
        totals.setFile(FileManagerImpl.getFileManager().getFile(sim.getSimulationDirectory() + "/Alt/LifeSimImpactAreaResults.dbf"));
        for (int age : new int[] {LifeSimTotalResultsManager.UNDER_65, LifeSimTotalResultsManager.OVER_65}) {
            LifeSimTotalResults r = new LifeSimTotalResults();
            r.setName(LifeSimTotalResultsManager.createResultsNameKey("East", TimeOfDay.TWO_PM, age));
            r.setTimeOfDay(TimeOfDay.TWO_PM);
            // Different counts, 3 and 5, let the two age columns be told apart.
            r.setPopulationAtRisk(age == LifeSimTotalResultsManager.OVER_65 ? 3 : 5);
            totals.addTotalResults(r);
        }
        // Closes the storage so both records are in the file before the report reads it.
        totals.getDataStorage().workspaceClosing();
        String report = comparisonReportOfAllVariables();
        // East's people at risk by day are reported, though East comes after as many areas as there are totals
        List<String> head = List.of(report.substring(report.indexOf("Simulation Alternative Name;")).split("\n")[0].split(";"));
        // The + 1 skips the leading newline so that the row starts at its name.
        List<String> row = List.of(report.substring(report.indexOf("\nSim - Alt;") + 1).split("\n")[0].split(";"));
        assertEquals("3", row.get(head.indexOf("PAR Day Over 65")), report);
        assertEquals("5", row.get(head.indexOf("PAR Day Under 65")), report);
    }

    /** Moves every report variable into the report, selects all in the analysis tab and shows the comparison report. */
    private static String comparisonReportOfAllVariables() throws Exception {
        FiaAnalysisTab tab = (FiaAnalysisTab) StudyFixture.frame().getAnalysisTab();
        StudyFixture.onEdt(tab::updateAnalysisTree);
        // When the variable dialog shows, every >> button is clicked to move all variables across,
        // and then OK is pressed.
        UserActions.whenShown(200, d -> d instanceof JDialog, d -> {
            InventoryFixture.findAll(d, AbstractButton.class).stream().filter(b -> ">>".equals(b.getText())).forEach(AbstractButton::doClick);
            StudyFixture.pressWhenShown("OK");
        });
        StudyFixture.onEdt(() -> InventoryFixture.press(tab, "Select Report Variables"));
        StudyFixture.onEdt(() -> InventoryFixture.press(tab, "Select All"));
        // The press on Show Comparison Report is wrapped in a menu item, the form that
        // ComputedStudy.open takes.
        return ComputedStudy.open(new JMenuItem(new AbstractAction("Show") {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                InventoryFixture.press(tab, "Show Comparison Report");
            }
        }));
    }
}
