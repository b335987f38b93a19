package hec2.fia.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.ComputedStudy;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.Simulation;

import java.nio.file.Path;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** H6: the analysis tab's comparison report over the chosen report variables of the selected simulations. */
class FiaAnalysisTabComparisonReportTest {

    @Test
    void comparesTheChosenVariablesOfTheSelectedSimulation(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true, "West", "East");
        assertTrue(sim.compute());
        FiaAnalysisTab tab = (FiaAnalysisTab) StudyFixture.frame().getAnalysisTab();
        StudyFixture.onEdt(tab::updateAnalysisTree);
        UserActions.whenShown(200, d -> d instanceof JDialog, d -> {
            InventoryFixture.findAll(d, AbstractButton.class).stream().filter(b -> ">>".equals(b.getText())).forEach(AbstractButton::doClick);
            StudyFixture.pressWhenShown("OK");
        });
        StudyFixture.onEdt(() -> InventoryFixture.press(tab, "Select Report Variables"));
        StudyFixture.onEdt(() -> InventoryFixture.press(tab, "Select All"));
        String report = ComputedStudy.open(new JMenuItem(new AbstractAction("Show") {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                InventoryFixture.press(tab, "Show Comparison Report");
            }
        }));
        // no life loss was computed: the report says so, then shows the damages (224 of crops; 500 in West and 750
        // in East of urban damage, 2 structures flooded; 1474 in all)
        assertTrue(report.contains("LifeSimImpactAreaResults.dbf") && report.contains("Comparison Summary Report"), report);
        assertTrue(report.contains("\nSim - Alt;") && report.contains(";224.00;") && report.contains(";1250.00;2;1474.00;"), report);
    }
}
