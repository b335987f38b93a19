/*
 * Each test builds a grid simulation with LifeLossStudy in a temporary directory, changes one
 * input (the evacuation time type, arrival times from cross-section stages, or the occupancy
 * type's stories), computes with a specified evacuation time, and reads totals back from the
 * alternative's LifeSimTotalResults.dbf. Expected losses are written as number of people times
 * fatality rate, using the rates noted in the first test, so each test can be checked against that
 * arithmetic.
 */
package hec2.fia.model.lifesim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.FileManagerImpl;

import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import hec2.fia.StudyFixture;
import hec2.fia.model.FiaProject;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeOfDay;
import hec2.fia.xsection.model.XSectionManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The life loss computed with the structure damage of a grid simulation. */
class LifeSimComputeTest {

    /**
     * With the evacuation time computed, the run must report the missing safe zone map in its
     * error text; a null result from compute is taken as a run without errors.
     */
    @Test
    void lossOfLifeByZoneOfDepthAtNightAndByDayAndASafeZoneMapIsNeededToComputeEvacuation(@TempDir Path dir) throws Exception {
        Simulation sim = LifeLossStudy.simulation(dir);
        sim.getEvacuationTime().setType(Time.COMPUTE_TIME_TYPE.COMPUTE);
        String errors = LifeLossStudy.compute(sim);
        assertTrue(errors.contains("Safe Zone Map is undefined"), errors);

        sim.getEvacuationTime().setType(Time.COMPUTE_TIME_TYPE.SPECIFIED);
        assertNull(LifeLossStudy.compute(sim));
        LifeSimTotalResultsManager totals = new LifeSimTotalResultsManager();
        totals.setFile(FileManagerImpl.getFileManager().getFile(sim.getSimulationDirectory() + "/Alt/LifeSimTotalResults.dbf"));
        // no warning: all stay; 4 ft is below the compromised zone (rate 0.0002), 6 ft in it (0.12)
        LifeSimTotalResults night = totals.getResults(LifeSimTotalResultsManager.createResultsNameKey("Total", TimeOfDay.TWO_AM, LifeSimTotalResultsManager.UNDER_65));
        // Six people are at risk under 65 at night.
        assertEquals(6, night.getPopulationAtRisk(), 1e-9);
        // 3 × 0.0002 + 3 × 0.12 = 0.3606: three people at 4 ft and three at 6 ft.
        assertEquals(3 * 0.0002 + 3 * 0.12, night.getTotalLossOfLife(), 1e-6);
        LifeSimTotalResults day = totals.getResults(LifeSimTotalResultsManager.createResultsNameKey("Total", TimeOfDay.TWO_PM, LifeSimTotalResultsManager.OVER_65));
        // By day over 65 one person stands at each depth: 0.0002 + 0.12 = 0.1202.
        assertEquals(0.0002 + 0.12, day.getTotalLossOfLife(), 1e-6);
    }

    @Test
    void crossSectionStagesGiveTheArrivalAtTheStructuresGroundAndTheSameLossOfLife(@TempDir Path dir) throws Exception {
        Simulation sim = LifeLossStudy.simulation(dir);
        // the stage at the structures (ground 0, non-evacuation depth 2 ft) passes 2 ft between hours 1 and 2
        TimeSeriesContainer stage = new TimeSeriesContainer();
        stage.fileName = dir.resolve("stages.dss").toString();
        stage.fullName = "/RIVER/XS1/STAGE/01JAN2000/1HOUR/RUN/";
        stage.times = new int[] {60, 120, 180};
        stage.values = new double[] {0, 5, 10};
        stage.numberValues = 3;
        // A return of 0 is the success code of the DSS write.
        assertEquals(0, new HecTimeSeries().write(stage));
        // The cross section's name XS1 matches the B part of the stage pathname, through which the
        // stage record is looked up for it.
        Files.writeString(dir.resolve("xs.xml"), "<XSectionManager Name=\"XS\" Description=\"\" DssFile=\"" + stage.fileName
            + "\"><XSection Name=\"XS1\" Station=\"100\"><Point x=\"0\" y=\"0\"/><Point x=\"3\" y=\"0\"/></XSection></XSectionManager>");
        // Project changes are made on the event dispatch thread.
        StudyFixture.onEdt(() -> {
            FiaProject p = (FiaProject) sim.getProject();
            XSectionManager sections = new XSectionManager();
            sections.setName("XS");
            sections.setFile(FileManagerImpl.getFileManager().getFile(dir.resolve("xs.xml").toString()));
            p.addManager(sections);
            sim.setCrossSectionManager(sections);
            // Arrival times now come from the DSS stages instead of the grid.
            sim.setLifeLossArrivalTimeMethod(Simulation.ARRIVAL_TIME_DSS);
        });
        sim.getEvacuationTime().setType(Time.COMPUTE_TIME_TYPE.SPECIFIED);
        assertNull(LifeLossStudy.compute(sim));
        LifeSimTotalResultsManager totals = new LifeSimTotalResultsManager();
        totals.setFile(FileManagerImpl.getFileManager().getFile(sim.getSimulationDirectory() + "/Alt/LifeSimTotalResults.dbf"));
        LifeSimTotalResults night = totals.getResults(LifeSimTotalResultsManager.createResultsNameKey("Total", TimeOfDay.TWO_AM, LifeSimTotalResultsManager.UNDER_65));
        // Taking the arrival from the stages leaves the night total at 0.3606.
        assertEquals(3 * 0.0002 + 3 * 0.12, night.getTotalLossOfLife(), 1e-6);
    }

    @Test
    void theDeadWhoStayedAreCountedUnderTheStoriesOfTheOccupancyTypeWhenTheStructureHasNone(@TempDir Path dir) throws Exception {
        Simulation sim = LifeLossStudy.simulation(dir);
        StudyFixture.onEdt(() -> {
            // The first occupancy type of the project's list is given 2 stories and saved before
            // computing.
            OccupancyTypeManager otm = (OccupancyTypeManager) ((FiaProject) sim.getProject()).getCommonDataList(OccupancyType.class.getName());
            OccupancyType ot = (OccupancyType) otm.getObjects()[0];
            ot.setNumberOfStories(2);
            otm.saveObject(ot);
        });
        sim.getEvacuationTime().setType(Time.COMPUTE_TIME_TYPE.SPECIFIED);
        assertNull(LifeLossStudy.compute(sim));
        LifeSimTotalResultsManager totals = new LifeSimTotalResultsManager();
        totals.setFile(FileManagerImpl.getFileManager().getFile(sim.getSimulationDirectory() + "/Alt/LifeSimTotalResults.dbf"));
        LifeSimTotalResults night = totals.getResults(LifeSimTotalResultsManager.createResultsNameKey("Total", TimeOfDay.TWO_AM, LifeSimTotalResultsManager.UNDER_65));
        // Only the three compromised-zone deaths, 3 × 0.12 = 0.36, are expected under 2 stories
        // for the depth zone.
        assertEquals(3 * 0.12, night.getRemainedInBuildingDied(2, DepthType.DEPTH, ZoneType.COMPROMISED), 1e-6);
    }
}
