/*
 * Imports a 3 by 3 float depth grid and an ASCII arrival time grid into a new study, then runs the
 * ConvertDemMaps browser action. The list the action offers is captured and answered with OK. The
 * test waits for the depth grid's path to end in .tif, then checks a value read back and the path
 * stored in the depthgrid file. A second run, answered with OK again, leaves the path as it was.
 */
package hec2.fia.ui.action;

import static hec2.fia.GridFixture.chooseWhenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.client.BrowserAction;

import hec.map.WorldPt;

import hec2.fia.GridFixture;
import hec2.fia.StudyFixture;
import hec2.fia.action.AddArrivalTimeGridAction;
import hec2.fia.action.ImportInundationDataAction;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.InnundationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Import > Convert Grids to GeoTIFF. */
class ConvertDemMapsTest {

    @Test
    void convertsTheStudysEsriBinaryGridsToGeoTiffAndSaysWhenThereIsNoneLeft(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Convert");
        chooseWhenShown(GridFixture.fltGrid(folder, "depth", 1, 2, 3, 4, 5, 6, 7, 8, 9));
        // No is armed for a question asked during the depth import.
        StudyFixture.pressWhenShown("No");
        StudyFixture.onEdt(() -> new ImportInundationDataAction().actionPerformed(null));
        chooseWhenShown(GridFixture.ascGrid(folder, "arrival.asc", "1 2 3\n4 5 6\n7 8 9\n"));
        StudyFixture.onEdt(() -> new AddArrivalTimeGridAction().actionPerformed(null));
        ElevationMapManager depth = StudyFixture.frame().getCurrentProject().getManagerListForType(InnundationManager.class).get(0);

        BrowserAction convert = BrowserAction.findAction("", "ConvertDemMaps");
        List<Object> offered = new ArrayList<>();
        GridFixture.answerWhenShown(JList.class, list -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                offered.add(list.getModel().getElementAt(i));
            }
            StudyFixture.pressWhenShown("OK");
        });
        StudyFixture.onEdt(() -> convert.actionPerformed(null));
        // Only the depth grid is offered; the ASCII arrival time grid is not in the list.
        assertEquals(List.of(depth), offered);
        // The path changes after the action has returned, so it is polled every 50 ms for at most
        // 200 tries, about 10 seconds.
        for (int i = 0; i < 200 && !depth.getMapPath().endsWith(".tif"); i++) {
            Thread.sleep(50);
        }
        StudyFixture.onEdt(() -> { });
        assertTrue(depth.getMapPath().endsWith("depth.tif"), depth.getMapPath());
        // The converted grid still returns the source value 5 at (15, 15).
        assertEquals(5f, depth.getElevation(new WorldPt(15, 15)));
        assertTrue(Files.readString(folder.resolve("inundation data/depth.depthgrid")).contains("depth.tif"));

        // With no binary grid left, the second run's prompt is answered with OK, and the depth
        // path stays on the .tif file.
        StudyFixture.pressWhenShown("OK");
        StudyFixture.onEdt(() -> convert.actionPerformed(null));
        assertTrue(depth.getMapPath().endsWith("depth.tif"));
    }
}
