/*
 * Builds a life loss simulation and checks that its results report says nothing was found before
 * computing. After computing, it checks the population-at-risk and loss-of-life rows. It then
 * opens the same report through the browser action, whose simulation and alternative dialog is
 * answered in advance. Finally it switches the shown report to group by impact area and reads the
 * name, day and night columns of each row.
 */
package hec2.fia.ui.lifesim;

import static hec2.fia.map.NonStructuralFixture.answerDialog;
import static hec2.fia.map.NonStructuralFixture.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.client.BrowserAction;

import hec2.fia.ComputedStudy;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.Simulation;
import hec2.fia.model.lifesim.LifeLossStudy;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The life loss results report, from the alternative's node and from the Reports menu. */
class LifeSimReportActionTest {

    @Test
    void reportsPopulationAtRiskAndLossOfLifeByDayAndNightOnceComputed(@TempDir Path dir) throws Exception {
        Simulation sim = LifeLossStudy.simulation(dir);
        String report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Life Loss Results Report"));
        assertTrue(report.contains("No life loss results were found"), report);

        // A null return from compute is what the rest of the test expects.
        assertNull(LifeLossStudy.compute(sim));
        report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Life Loss Results Report"));
        // by day 4 under and 2 over 65, at night 6 and 2; by day 0.2404 and 0.1202 die (see LifeSimComputeTest)
        assertTrue(report.startsWith("Life Sim Report for Sim - Alt"), report);
        // By day there are 4 under and 2 over 65, totalling 6 at 100. At night the counts are 6
        // and 2, totalling 8 at 100.
        assertTrue(report.contains("\nPopulation at Risk;4.0;2.0;6.0;100.0;6.0;2.0;8.0;100.0;"), report);
        assertTrue(report.contains("\nLoss of Life;0.2404;0.1202;"), report);

        // Reports > Life Loss Results Report asks for the simulation and alternative first
        answerDialog("Alternative:", d -> {
            // The first simulation and the first alternative are chosen before OK.
            InventoryFixture.find(d, JComboBox.class).setSelectedIndex(0);
            InventoryFixture.find(d, JList.class).setSelectedIndex(0);
            button(d, "OK").doClick();
        });
        // The action is looked up by its name and fired with a null event on the event thread.
        StudyFixture.onEdt(() -> BrowserAction.findAction("", "LifeSimReportBrowserAction").actionPerformed(null));
        // The shown report is found as the showing LifeSimResultsReportDialog among all windows.
        // If none is found the result is null and getTitle fails.
        LifeSimResultsReportDialog shown = StudyFixture.onEdt(() -> Arrays.stream(Window.getWindows())
            .filter(w -> w instanceof LifeSimResultsReportDialog && w.isShowing()).map(w -> (LifeSimResultsReportDialog) w).findFirst().orElse(null));
        assertEquals("Life Sim Report for Sim - Alt", shown.getTitle());
        // by impact area, loss of life by day: structure 1 (below the compromised zone) in West, structure 2 in East
        String byArea = StudyFixture.onEdt(() -> {
            // The rows are read in the same event-thread call as the grouping change. The dialog
            // is then disposed so it does not stay open for later tests.
            InventoryFixture.find(shown, JComboBox.class).setSelectedItem("Impact Area");
            JTable table = InventoryFixture.find(shown, JTable.class);
            StringBuilder rows = new StringBuilder();
            for (int r = 0; r < table.getRowCount(); r++) {
                rows.append(table.getValueAt(r, 0)).append(';').append(table.getValueAt(r, 1)).append(';').append(table.getValueAt(r, 2)).append('\n');
            }
            shown.dispose();
            return rows.toString();
        });
        // Doubles are appended in Java's default form, so 0.0004 appears as 4.0E-4.
        assertEquals("West;4.0E-4;2.0E-4\nEast;0.24;0.12\n", byArea);
    }
}
