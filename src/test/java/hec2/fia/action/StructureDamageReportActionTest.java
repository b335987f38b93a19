package hec2.fia.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.ComputedStudy;
import hec2.fia.model.Simulation;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The aggregated structure damage report of an alternative, from its node in the study tree. */
class StructureDamageReportActionTest {

    @Test
    void reportsTheDamageOfTheImpactAreaAfterTheComputeAndAnErrorBefore(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false);
        String report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Aggregated Structure Damage Report"));
        // Before any compute, the report says the results do not exist.
        assertTrue(report.contains("Does not exist!"), report);

        // The compute must succeed before the report can hold damages. The impact area's total is
        // 1000 + 250 = 1250.
        assertTrue(sim.compute());
        report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Aggregated Structure Damage Report"));
        // 40% and 60% of 1000, 20% and 30% of 500
        assertTrue(report.contains("\nIA1;") && report.contains("1250.00"), report);
        // the Summary tab's total row: no population where no structure has one
        assertTrue(report.contains("\nTotal;null;null;1250.00;0.00;1250.00;0.0;2;;;;;\n"), report);
    }
}
