/*
 * Imports one 3 by 3 ASCII grid, whose last cell holds the no-data value -9999, through each grid
 * import action. It checks that the map holds the matching glyph for each kind, that the painted
 * map is coloured on a valued cell and white on the no-data cell, and that adding an inundation
 * group removes the single inundation glyph. The second test puts the grid in an inundation time
 * series, picks the series' first map tool and clicks the map: no query dialog shows on the
 * no-data cell, and one dialog shows on a valued cell. The helpers send the click and collect
 * showing query dialogs on the Swing thread.
 */
package hec2.fia.map;

import static hec2.fia.GridFixture.ascGrid;
import static hec2.fia.GridFixture.chooseWhenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.MapGlyph;
import hec.map.MapPanel;

import hec2.fia.GridFixture;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.action.AddArrivalTimeGridAction;
import hec2.fia.action.AddDepthVelocityGridAction;
import hec2.fia.action.AddDurationGridAction;
import hec2.fia.action.AddInundationGroupBrowserAction;
import hec2.fia.action.ImportGridBrowserAction;
import hec2.fia.action.ImportInundationDataAction;
import hec2.fia.action.ImportTerrainDataAction;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.editors.ElevationMapQueryDialog;
import hec2.fia.factories.NewInundationTimeSeriesFactory;
import hec2.fia.model.InundationTimeSeries;
import hec2.fia.ui.action.ImportInundationDataToTimeSeriesAction;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Grids shown on the map, and their depths read with the inundation map tool. */
class HydraulicMapTest {

    /**
     * Collects the classes of the map's manager glyphs as a set, so a check needs neither order
     * nor count.
     */
    static Set<Class<?>> glyphClasses(MapPanel panel) {
        return panel.managerGlyphList().stream().map(Object::getClass).collect(Collectors.toSet());
    }

    /** Each imported grid is drawn by its kind's glyph; a depth group takes the place of a single depth grid. */
    @Test
    void importedGridsAreDrawnByTheirGlyphsAndADepthGroupReplacesADepthGrid(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Shown");
        File grid = ascGrid(folder, "g.asc", "1 2 3\n4 5 6\n7 8 -9999\n");
        // Each action opens a file chooser, so chooseWhenShown is set up before each one to pick
        // the same grid file.
        for (ImportGridBrowserAction action : new ImportGridBrowserAction[] {new ImportInundationDataAction(),
                new AddArrivalTimeGridAction(), new AddDurationGridAction(), new AddDepthVelocityGridAction(), new ImportTerrainDataAction()}) {
            chooseWhenShown(grid);
            StudyFixture.onEdt(() -> action.actionPerformed(null));
        }
        MapPanel panel = StudyFixture.frame().getMapPanel();
        assertTrue(glyphClasses(panel).containsAll(Set.of(InundationGlyph.class, ArrivalTimeGridGlyph.class, DurationGridGlyph.class,
                                                          DepthVelocityGridGlyph.class, TerrainModelGlyph.class)), glyphClasses(panel).toString());
        // Paints into an off-screen image on the Swing thread, so colours can be read at world
        // points through the panel's scale.
        BufferedImage image = StudyFixture.onEdt(() -> {
            panel.paintMap();
            BufferedImage shot = new BufferedImage(panel.viewport().getWidth(), panel.viewport().getHeight(), BufferedImage.TYPE_INT_RGB);
            panel.viewport().paint(shot.createGraphics());
            return shot;
        });
        // The depth of 5 read at (15,15) in the second test puts that point in the middle cell, so
        // the grid spans 0 to 30; (25,5) then falls in the bottom-right cell, which holds -9999,
        // and must stay white.
        assertNotEquals(Color.white.getRGB(), image.getRGB(panel.scale().e2x(15), panel.scale().n2y(15)));
        assertEquals(Color.white.getRGB(), image.getRGB(panel.scale().e2x(25), panel.scale().n2y(5)));

        chooseWhenShown(grid);
        // The group action asks for a file and then a name, so both answers are queued first.
        GridFixture.nameWhenShown("Events");
        StudyFixture.onEdt(() -> new AddInundationGroupBrowserAction().actionPerformed(null));
        assertTrue(glyphClasses(StudyFixture.frame().getMapPanel()).contains(InundationGroupGlyph.class));
        // The group takes the place of the single depth grid, so the plain inundation glyph must
        // be gone.
        assertFalse(glyphClasses(StudyFixture.frame().getMapPanel()).contains(InundationGlyph.class));
    }

    /** A click with the inundation tool lists each depth grid of the series that has a value there. */
    @Test
    void inundationToolShowsTheSeriesDepthsAtTheClickedPointAndNothingOffTheGrids(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Query");
        FiaBrowserFrame frame = StudyFixture.frame();
        GridFixture.nameWhenShown("Storm");
        InundationTimeSeries series = (InundationTimeSeries) StudyFixture.onEdt(() -> frame.createNewManager(new NewInundationTimeSeriesFactory()));
        ImportInundationDataToTimeSeriesAction add = new ImportInundationDataToTimeSeriesAction();
        add.setInundationTimeSeries(series);
        chooseWhenShown(ascGrid(folder, "peak.asc", "1 2 3\n4 5 6\n7 8 -9999\n"));
        StudyFixture.onEdt(() -> add.actionPerformed(null));
        chooseWhenShown(folder.resolve("peak.asc").toFile()); // the grid is shown as a layer of its own too: one window all the same
        StudyFixture.onEdt(() -> new ImportInundationDataAction().actionPerformed(null));

        MapPanel panel = frame.getMapPanel();
        StudyFixture.onEdt(panel::updateExtents); // the user zooms to the grids
        // The clicks below use the first tool the series offers.
        StudyFixture.onEdt(() -> panel.setMapTool(series.getMapTools().getMapTools().get(0)));
        // The no-data cell: no query dialog may open.
        click(panel, 25, 5);
        assertTrue(queryDialogs().isEmpty());
        click(panel, 15, 15);
        List<ElevationMapQueryDialog> dialogs = queryDialogs();
        try {
            assertEquals(1, dialogs.size());
            JTable table = InventoryFixture.find(dialogs.get(0), JTable.class);
            // Column 2 is named after the grid file without its extension, and columns 0 and 1
            // hold the clicked easting and northing within half a unit, since the click is rounded
            // to a pixel.
            assertEquals("peak", table.getColumnName(2));
            assertEquals(15.0, (Double) table.getValueAt(0, 0), 0.5);
            assertEquals(15.0, (Double) table.getValueAt(0, 1), 0.5);
            assertEquals(5.0, table.getValueAt(0, 2));
        } finally {
            // Hidden even when a check fails, so later queries in the same run do not count these
            // dialogs.
            StudyFixture.onEdt(() -> dialogs.forEach(d -> d.setVisible(false)));
        }
    }

    /**
     * Sends only a left-button release, at the world point turned into pixels by the panel's
     * scale; the tool answers to it without a press.
     */
    static void click(MapPanel panel, double e, double n) throws Exception {
        StudyFixture.onEdt(() -> panel.viewport().dispatchEvent(new MouseEvent(panel.viewport(), MouseEvent.MOUSE_RELEASED, 0,
                InputEvent.BUTTON1_DOWN_MASK, panel.scale().e2x(e), panel.scale().n2y(n), 1, false, MouseEvent.BUTTON1)));
    }

    static List<ElevationMapQueryDialog> queryDialogs() throws Exception {
        // Keeps only showing query dialogs, so hidden ones left by earlier clicks are not counted.
        return StudyFixture.onEdt(() -> java.util.Arrays.stream(Window.getWindows()).filter(w -> w instanceof ElevationMapQueryDialog && w.isShowing())
                .map(w -> (ElevationMapQueryDialog) w).collect(Collectors.toList()));
    }
}
