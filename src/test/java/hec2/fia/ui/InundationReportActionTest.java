package hec2.fia.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.ComputedStudy;
import hec2.fia.model.Simulation;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The individual structure damage table of an alternative, from its node in the study tree. */
class InundationReportActionTest {

    @Test
    void listsEachStructuresDepthAndDamages(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false);
        assertTrue(sim.compute());
        String report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Structure Damage Report"));
        assertTrue(report.contains("\nStructure 1;4.0;400.0;100.0;") && report.contains("\nStructure 2;6.0;600.0;150.0;"), report);
        // the amounts are shown in the study's monetary units, $1000
        assertTrue(report.contains("Structure Damage ($1000);"), report);
    }
}
