package hec2.fia.action;

import static hec2.fia.GridFixture.ascGrid;
import static hec2.fia.GridFixture.chooseWhenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.map.WorldPt;

import hec2.fia.GridFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.ArrivalTimeGroupManager;
import hec2.fia.model.DepthVelocityGroupManager;
import hec2.fia.model.DurationGroupManager;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GridGroupManager;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationGroupManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The grid imports, grid groups and FLO-2D grids of the Import menu and the Hydraulic Data node's popup. */
class HydraulicDataActionsTest {

    /** Imports the grid through the action as the user does; the new grid of that kind, or null. */
    static ElevationMapManager importGrid(ImportGridBrowserAction action, File file) throws Exception {
        // The kind of grid manager this action makes.
        Class<? extends ElevationMapManager> type = action.getManagerClass();
        // Counted beforehand, so a failed import is told apart from earlier grids of the same
        // kind.
        int before = Project.getCurrentProject().getManagerListForType(type).size();
        // The file choice is answered from a watcher because the chooser blocks the action on the
        // event thread.
        chooseWhenShown(file);
        StudyFixture.onEdt(() -> action.actionPerformed(null));
        List<? extends ElevationMapManager> grids = Project.getCurrentProject().getManagerListForType(type);
        return grids.size() > before ? grids.get(grids.size() - 1) : null;
    }

    /** Depth, arrival time, duration, depth x velocity and terrain grids. */
    @Test
    void eachGridImportAddsItsKindOfGridWithItsValuesAndRejectsAnUnreadableFile(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Grids");
        // The asserts read (15, 15) as the middle cell (5) and (25, 25) as the top right (3), so
        // rows run from north to south. -9999 is the last cell.
        File asc = ascGrid(folder, "flood1.asc", "1 2 3\n4 5 6\n7 8 -9999\n");
        // Each action paired with the file it is expected to write, relative to the study folder.
        Object[][] imports = {{new ImportInundationDataAction(), "inundation data/flood1.depthgrid"},
                             {new AddArrivalTimeGridAction(), "inundation data/flood1.atgrid"},
                             {new AddDurationGridAction(), "inundation data/flood1.durationgrid"},
                             {new AddDepthVelocityGridAction(), "inundation data/flood1.dvgrid"},
                             {new ImportTerrainDataAction(), "terrain/flood1.terrain"}};
        for (Object[] imp : imports) {
            ElevationMapManager grid = importGrid((ImportGridBrowserAction) imp[0], asc);
            assertEquals("flood1", grid.getName(), imp[1].toString());
            assertEquals(5f, grid.getElevation(new WorldPt(15, 15)));
            assertEquals(3f, grid.getElevation(new WorldPt(25, 25)));
            assertTrue(Files.exists(folder.resolve(imp[1].toString())), imp[1].toString());
        }
        // Each of the five imports adds its own node named flood1.
        assertEquals(5, StudyFixture.treeTexts().stream().filter("flood1"::equals).count(), StudyFixture.treeTexts().toString());
        // After reopening, the first grid of each kind still has its value, so the imports were
        // saved.
        Project reopened = GridFixture.reopen();
        for (Object[] imp : imports) {
            ElevationMapManager grid = reopened.getManagerListForType(((ImportGridBrowserAction) imp[0]).getManagerClass()).get(0);
            assertEquals(5f, grid.getElevation(new WorldPt(15, 15)), imp[1].toString());
        }

        File broken = Files.writeString(folder.resolve("broken.asc"), "not a grid\n").toFile();
        // Set up before the import because the error message is modal.
        StudyFixture.pressWhenShown("OK");
        GridFixture.quietly(() -> assertNull(importGrid(new ImportInundationDataAction(), broken)));
    }

    /** An ESRI binary grid is converted to GeoTIFF in the background when the user says yes. */
    @Test
    void importDepthGridConvertsAnEsriBinaryGridToGeoTiffWhenAsked(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Tiffs");
        File flt = GridFixture.fltGrid(folder, "flood2", 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // Yes answers the question whether to convert the grid.
        StudyFixture.pressWhenShown("Yes");
        chooseWhenShown(flt);
        StudyFixture.onEdt(() -> new ImportInundationDataAction().actionPerformed(null));
        List<InnundationManager> grids = List.of();
        // The conversion runs in the background. The list is polled on the event thread for at
        // most 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && grids.isEmpty(); i++) {
            Thread.sleep(50);
            grids = StudyFixture.onEdt(() -> Project.getCurrentProject().getManagerListForType(InnundationManager.class));
        }
        assertEquals(1, grids.size());
        assertTrue(grids.get(0).getMapPath().endsWith("flood2.tif"), grids.get(0).getMapPath());
        assertEquals(5f, grids.get(0).getElevation(new WorldPt(15, 15)));
    }

    /** Depth, arrival time, duration and depth x velocity grid groups. */
    @Test
    void eachGridGroupActionMakesANamedGroupOfThePickedGridsAndNoneFromAnUnreadableGrid(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Groups");
        // At (15, 5), the bottom middle cell, e1 holds 1 and e2 holds 0.5. At (25, 5) both hold
        // -9999, which gives NO_DATA.
        File[] events = {ascGrid(folder, "e1.asc", "1 1 1\n1 1 1\n1 1 -9999\n"), ascGrid(folder, "e2.asc", "2 2 2\n2 2 2\n2 0.5 -9999\n")};
        // the value at (15, 5) combines 1 and 0.5: the earliest arrival, else the largest value
        Object[][] imports = {{new AddInundationGroupBrowserAction(), InundationGroupManager.class, 1f},
                             {new AddArrivalTimeGroupBrowserAction(), ArrivalTimeGroupManager.class, 0.5f},
                             {new AddDurationGroupBrowserAction(), DurationGroupManager.class, 1f},
                             {new AddDepthVelocityGroupBrowserAction(), DepthVelocityGroupManager.class, 1f}};
        for (Object[] imp : imports) {
            Class<?> type = (Class<?>) imp[1];
            // Both watchers start before the action, whose dialogs block the event thread.
            chooseWhenShown(events);
            GridFixture.nameWhenShown(type.getSimpleName());
            StudyFixture.onEdt(() -> ((ImportGridGroupBrowserAction) imp[0]).actionPerformed(null));
            List<?> groups = Project.getCurrentProject().getManagerListForType(type);
            // Exactly one group, since each kind is made only once in this loop.
            assertEquals(1, groups.size(), type.getName());
            GridGroupManager group = (GridGroupManager) groups.get(0);
            assertEquals(type.getSimpleName(), group.getName());
            assertEquals(2, group.getElevationMapManagerList().size());
            assertEquals(imp[2], group.getElevation(new WorldPt(15, 5)), type.getName());
            assertEquals(GridGroupManager.NO_DATA, group.getElevation(new WorldPt(25, 5)));
            assertTrue(group.getFile().exists());
            assertTrue(StudyFixture.treeTexts().contains(type.getSimpleName()), StudyFixture.treeTexts().toString());
        }
        GridGroupManager reopened = (GridGroupManager) GridFixture.reopen().getManagerListForType(ArrivalTimeGroupManager.class).get(0);
        // The reopened arrival group still gives the earliest arrival, 0.5.
        assertEquals(0.5f, reopened.getElevation(new WorldPt(15, 5)));

        File broken = Files.writeString(folder.resolve("broken.asc"), "not a grid\n").toFile();
        // One readable grid and one unreadable. No group is made, so the count stays 1.
        chooseWhenShown(events[0], broken);
        StudyFixture.pressWhenShown("OK");
        GridFixture.quietly(() -> StudyFixture.onEdt(() -> new AddInundationGroupBrowserAction().actionPerformed(null)));
        assertEquals(1, Project.getCurrentProject().getManagerListForType(InundationGroupManager.class).size());
    }

    /** Import > FLO-2D grids turns a run's depth and arrival time outputs into grids beside them. */
    @Test
    void flo2dImportWritesDepthAndArrivalGridsAndReportsAFolderWithoutOutputs(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Flo");
        BrowserAction action = BrowserAction.findAction("", "ImportFlo2DGrids");
        Path run = Files.createDirectories(folder.resolve("run"));
        // Each line is id, x, y, value. The written grid starts with its northern row: y 15 gives
        // "0.2 3.0", then y 5 gives "1.5 2.5".
        Files.writeString(run.resolve("DEPTH.OUT"), "1 5 5 1.5\n2 15 5 2.5\n3 5 15 0.2\n4 15 15 3.0\n");
        // An arrival of 0.0 at (5, 15) comes out as -9999, as the assert on arrival.asc checks.
        Files.writeString(run.resolve("TIMEONEFT.OUT"), "1 5 5 1.0\n2 15 5 2.0\n3 5 15 0.0\n4 15 15 4.0\n");
        chooseWhenShown(run.toFile());
        StudyFixture.pressWhenShown("OK");
        // This action gets a real event rather than null.
        StudyFixture.onEdt(() -> action.actionPerformed(new java.awt.event.ActionEvent(this, 0, "")));
        assertTrue(Files.readString(run.resolve("depth.asc")).endsWith("0.2 3.0\n1.5 2.5\n"));
        assertTrue(Files.readString(run.resolve("arrival.asc")).endsWith("-9999 4.0\n1.0 2.0\n"));

        Path empty = Files.createDirectories(folder.resolve("empty"));
        chooseWhenShown(empty.toFile());
        // OK answers the message about a folder without outputs. Nothing is written there.
        StudyFixture.pressWhenShown("OK");
        StudyFixture.onEdt(() -> action.actionPerformed(new java.awt.event.ActionEvent(this, 0, "")));
        assertFalse(Files.exists(empty.resolve("depth.asc")));
    }
}
