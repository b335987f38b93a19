package hec2.fia.ui.lifesim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.ComputedStudy;
import hec2.fia.model.Simulation;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The consequence summary of an alternative, from its node in the study tree. */
class ConsequenceSummaryReportActionTest {

    @Test
    void summarisesStructureAndCropDamageByImpactAreaAndSaysLifeLossIsMissing(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true, "West", "East");
        // The report is only asserted on once the compute has succeeded.
        assertTrue(sim.compute());
        // In each row the total is structure plus crop, e.g. 500 + 140 = 640. Crop comes to 28 per
        // cell: 5 × 28 = 140 and 3 × 28 = 84.
        String report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Consequence Summary Report"));
        // Only damage was computed, so the report names the life loss results file as missing.
        assertTrue(report.contains("LifeSimImpactAreaResults.dbf. |Does not exist!"), report);
        // West: structure 1 under 4 ft (500) and 5 crop cells; East: structure 2 under 6 ft (750) and 3 crop cells
        assertTrue(report.contains("Consequence Summary Report for Sim - Alt") && report.contains("\nWest;;;500.00;140.00;640.00;1.11;1;")
            && report.contains("\nEast;;;750.00;84.00;834.00;0.67;1;") && report.contains("\nTotal;null;null;1250.00;224.00;1474.00;1.78;2;"), report);
    }
}
