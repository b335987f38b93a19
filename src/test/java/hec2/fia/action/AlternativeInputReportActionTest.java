package hec2.fia.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.ComputedStudy;
import hec2.fia.model.Simulation;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The alternative input summary report (and the results reports of a time-series simulation): from the alternative's node in the study tree. */
class AlternativeInputReportActionTest {

    @Test
    void summarisesTheInputsAndTheResultsReportsAskForTheRun(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false);
        sim.setHydrologyType("Time Series");
        String report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Alternative Input Summary Report"));
        assertTrue(report.contains("Alternative: Alt    Impact Area Set: Set") && report.contains("\nIA1;"), report);
        for (String results : new String[] {"Alternative Output Report", "Impact Response Report", "Receding Response Report", "Project Benefits Report"}) {
            report = ComputedStudy.open(ComputedStudy.reportItem(sim, results));
            // No run has been made, so each results report says its run file does not exist.
            assertTrue(report.contains("Alt.fiarun. |Does not exist!"), results + ": " + report);
        }
    }
}
