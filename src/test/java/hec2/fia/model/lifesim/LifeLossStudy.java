package hec2.fia.model.lifesim;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec2.fia.ComputedStudy;
import hec2.fia.StudyFixture;
import hec2.fia.model.ArrivalTimeManager;
import hec2.fia.model.FiaProject;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TerrainModelManager;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The grid simulation of ComputedStudy (structures 1 and 2 under 4 and 6 ft of water, in impact areas West and
 * East) set to compute life loss too, from an arrival time grid (1 hour everywhere) over a flat terrain. Each
 * structure holds 3 people under 65 and 1 over 65 at night, 2 and 1 by day; its occupancy type puts people in
 * the compromised zone from 5 ft and in the chance zone from 15 ft.
 */
public final class LifeLossStudy {

    private LifeLossStudy() {
    }

    public static Simulation simulation(Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false, "West", "East");
        // Terrain 0 and arrival 1 in every cell.
        grid(dir.resolve("terrain.asc"), "0");
        grid(dir.resolve("arrival.asc"), "1");
        StudyFixture.onEdt(() -> {
            FiaProject p = (FiaProject) sim.getProject();
            TerrainModelManager terrain = new TerrainModelManager();
            terrain.setName("Terrain");
            terrain.setFile(file(dir.resolve("terrain.xml")));
            terrain.setMapPath(dir.resolve("terrain.asc").toString());
            p.addManager(terrain);
            ArrivalTimeManager arrival = new ArrivalTimeManager();
            arrival.setName("Arrival");
            arrival.setFile(file(dir.resolve("arrival.xml")));
            arrival.setMapPath(dir.resolve("arrival.asc").toString());
            p.addManager(arrival);
            sim.setRunLifeSimCompute(true);
            sim.setLifeLossArrivalTimeMethod(Simulation.ARRIVAL_TIME_GRID);
            sim.setArrivalTimeMap(arrival);

            OccupancyTypeManager otm = (OccupancyTypeManager) p.getCommonDataList(OccupancyType.class.getName());
            OccupancyType ot = (OccupancyType) otm.getObjects()[0];
            // Both age groups share the thresholds: compromised from 5 ft, chance from 15 ft.
            // Structure 2 under 6 ft reaches the compromised zone, and structure 1 under 4 ft does
            // not.
            ot.setCompromisedZoneHeightLessThan65(5);
            ot.setCompromisedZoneHeightGreaterThan65(5);
            ot.setChanceZoneHeightLessThan65(15);
            ot.setChanceZoneHeightGreaterThan65(15);
            otm.saveObject(ot);
            StructureManager sm = (StructureManager) p.getCommonDataList(Structure.class.getName());
            // Ids 1 and 2 are the two structures of ComputedStudy.
            for (long id = 1; id <= 2; id++) {
                Structure s = (Structure) sm.getObject(id);
                s.setPopulationUnder65Night(3);
                s.setPopulationOver65Night(1);
                s.setPopulationUnder65Day(2);
                s.setPopulationOver65Day(1);
                sm.saveObject(s);
            }
        });
        return sim;
    }

    /** Computes the simulation, its printing kept off the test output: null when it succeeds, else the errors it reported. */
    public static String compute(Simulation sim) {
        StringBuilder errors = new StringBuilder();
        // This listener stays registered, so each call on the same simulation adds another.
        sim.addComputeListener(new ComputeProgressListener() {
            public void addErrorMessage(String message) {
                errors.append(message).append('\n');
            }

            public void setStatusMessage(String message) {
            }

            public void addMessage(String message) {
            }

            public void addWarningMessage(String message) {
            }

            public void addLogMessage(String message) {
            }

            public void computeComplete(boolean ok) {
            }

            public void setComputePosition(int position) {
            }

            public void setModelPosition(int position) {
            }
        });
        PrintStream out = System.out;
        System.setOut(new PrintStream(PrintStream.nullOutputStream()));
        try {
            // The compute runs on this thread. errors holds one message per line.
            return sim.compute() ? null : errors.toString();
        } finally {
            System.setOut(out);
        }
    }

    private static RmaFile file(Path p) {
        return FileManagerImpl.getFileManager().getFile(p.toString());
    }

    private static void grid(Path path, String value) throws Exception {
        String row = value + " " + value + " " + value + "\n";
        // Three equal rows make a flat 3 by 3 grid from the origin with cell size 1.
        Files.writeString(path, "ncols 3\nnrows 3\nxllcorner 0\nyllcorner 0\ncellsize 1\nNODATA_value -9999\n" + row + row + row);
    }
}
