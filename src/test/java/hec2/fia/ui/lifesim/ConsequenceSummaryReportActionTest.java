package hec2.fia.ui.lifesim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.ComputedStudy;
import hec2.fia.model.Simulation;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** H5: the consequence summary of an alternative, from its node in the study tree. */
class ConsequenceSummaryReportActionTest {

    @Test
    void summarisesCropDamageByImpactAreaAndSaysLifeLossIsMissing(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true);
        assertTrue(sim.compute());
        String report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Consequence Summary Report"));
        assertTrue(report.contains("LifeSimImpactAreaResults.dbf. |Does not exist!"), report);
        assertTrue(report.contains("Consequence Summary Report for Sim - Alt") && report.contains("\nIA1;;;0;224.00;224.00;1.78;"), report);
    }
}
