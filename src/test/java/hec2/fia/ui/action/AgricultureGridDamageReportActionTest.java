/*
 * Computes a grid simulation with agriculture and reads the crop results it writes to
 * agricultureCompute.dbf in the alternative's folder. One test moves corn's season across the year
 * end before computing and expects positive damage. Another checks the single stored row's crop,
 * impact area and damage, and finds that damage, to two decimals, on the IA1 row of the
 * agriculture report. The last blanks the peak inundation date and expects exactly one error from
 * a compute listener.
 */
package hec2.fia.ui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.FileManagerImpl;

import hec2.fia.ComputedStudy;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;
import hec2.fia.model.AgCropDamage;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The grid simulation's agriculture compute writes the crop damage that the agriculture report shows. */
class AgricultureGridDamageReportActionTest {

    /** A season that spans the year end (planted in November, harvested in March) is damaged by a flood in January. */
    @Test
    void floodInASeasonOverTheYearEndDamagesTheCrop(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true);
        AgricultureManager crops = (AgricultureManager) sim.getProject().getManager("Crops", AgricultureManager.class);
        CropImpl corn = (CropImpl) crops.getCrop(1);
        corn.setFirstPlantDate("01Nov");
        corn.setLastPlantDate("15Dec");
        corn.setHarvestDate("15Mar");
        // The new dates are saved before compute, so the compute reads the season that spans the
        // year end.
        crops.saveData();
        assertTrue(sim.compute());
        AgCropDamageDataList results = new AgCropDamageDataList();
        results.setFile(FileManagerImpl.getFileManager().getFile(sim.getSimulationDirectory() + "/Alt/agricultureCompute.dbf"));
        Object[] rows = results.getDataStorage().getObjectList("");
        // Exactly one row is expected, for the one crop the compute damages.
        assertEquals(1, rows.length);
        assertTrue(((AgCropDamage) rows[0]).getCropDamage() > 0);
    }

    @Test
    void computedCropDamageIsReportedByImpactArea(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true);
        assertTrue(sim.compute());
        AgCropDamageDataList results = new AgCropDamageDataList();
        results.setFile(FileManagerImpl.getFileManager().getFile(sim.getSimulationDirectory() + "/Alt/agricultureCompute.dbf"));
        Object[] rows = results.getDataStorage().getObjectList("");
        assertEquals(1, rows.length);
        AgCropDamage corn = (AgCropDamage) rows[0];
        assertEquals("Corn", corn.getName());
        assertEquals("IA1", corn.getImpactAreaName());
        assertTrue(corn.getCropDamage() > 0 && corn.getAreaFlooded() > 0);

        String report = ComputedStudy.open(ComputedStudy.reportItem(sim, "Agriculture Damage Report"));
        // The report writes the damage with two decimals after the impact area name, so the stored
        // value is formatted the same way; for example 12.3456 becomes ;12.35;.
        assertTrue(report.contains(String.format("\nIA1;%.2f;", corn.getCropDamage())), report);
    }

    @Test
    void aBlankPeakDateIsReported(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, true);
        // A blank date with a time of 1200 must make the compute fail.
        sim.setPeakInundationDateTime("", "1200");
        SimulationStudy.Listener log = new SimulationStudy.Listener();
        sim.addComputeListener(log);
        // The result of compute is not checked, only the errors the listener collected.
        sim.compute();
        // Exactly one error, naming the simulation Sim.
        assertEquals(List.of("Invalid peak inundation date/time in Simulation: Sim"), log.errors);
    }
}
