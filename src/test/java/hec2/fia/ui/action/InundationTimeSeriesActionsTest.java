/*
 * Tests making an inundation time series through its new-object factory, adding depth grids to it,
 * time-stamping them in the edit dialog by hand or from a CSV file, and reopening the study. The
 * helpers queue the file chooser or dialog answers first, then run the action on the event thread.
 * The series' grid list keeps the order in which the grids were added, while the dialog's table
 * lists them by name.
 */
package hec2.fia.ui.action;

import static hec2.fia.GridFixture.ascGrid;
import static hec2.fia.GridFixture.chooseWhenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.ui.GenericNewObjectPanel;

import hec.gui.NameDescriptionPanel;
import hec.map.ElevationMap;
import hec.map.WorldPt;

import hec2.fia.GridFixture;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.factories.NewInundationTimeSeriesFactory;
import hec2.fia.model.InundationTimeSeries;
import hec2.fia.ui.InundationTimeSeriesDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An inundation time series made from File > New, its depth grids and their time stamps. */
class InundationTimeSeriesActionsTest {

    static void addGrid(InundationTimeSeries series, File grid) throws Exception {
        // as the series node's popup sets the action up
        ImportInundationDataToTimeSeriesAction action = new ImportInundationDataToTimeSeriesAction();
        // The action imports into the series it is given. The chooser answer is queued before the
        // action runs, so its file dialog picks grid.
        action.setInundationTimeSeries(series);
        chooseWhenShown(grid);
        StudyFixture.onEdt(() -> action.actionPerformed(null));
    }

    /**
     * Returns the first registered factory of that type. orElseThrow fails the test when none is
     * registered.
     */
    static NewObjectFactory seriesFactory() {
        return NewObjectFactoryList.getNewObjectFactories().stream()
                .filter(f -> f instanceof NewInundationTimeSeriesFactory).findFirst().orElseThrow();
    }

    /** A new study with a time series named Storm, made through its factory as the project tree makes it. */
    static InundationTimeSeries newStormSeries(Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Series");
        FiaBrowserFrame frame = StudyFixture.frame();
        NewObjectFactory factory = seriesFactory();
        GridFixture.nameWhenShown("Storm");
        // The frame runs the factory with the name answer queued above. It returns the manager it
        // made, which is the new series.
        return (InundationTimeSeries) StudyFixture.onEdt(() -> frame.createNewManager(factory));
    }

    @Test
    void seriesIsMadeFilledAndTimeStampedAndReopensTheSame(@TempDir Path folder) throws Exception {
        InundationTimeSeries series = newStormSeries(folder);
        // The series file Storm.its is written at the root of the study folder.
        assertTrue(Files.exists(folder.resolve("Storm.its")));
        NewObjectFactory factory = seriesFactory();
        GenericNewObjectPanel panel = StudyFixture.onEdt(() -> (GenericNewObjectPanel) factory.createNewObjectPanel());
        InventoryFixture.find(panel, NameDescriptionPanel.class).setName("storm");
        // A second series named storm, which differs from Storm only in case, is refused with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> factory.validPanel(panel));

        // Adds two 3 × 3 grids that differ only in their middle value, 6 for hour6 and 3 for
        // hour3, in that order.
        addGrid(series, ascGrid(folder, "hour6.asc", "1 2 3\n4 6 6\n7 8 -9999\n"));
        addGrid(series, ascGrid(folder, "hour3.asc", "1 2 3\n4 3 6\n7 8 -9999\n"));
        File broken = Files.writeString(folder.resolve("broken.asc"), "not a grid\n").toFile();
        // The broken file's error message is answered with OK. No grid is added for it, so the
        // count stays at 2.
        StudyFixture.pressWhenShown("OK");
        GridFixture.quietly(() -> addGrid(series, broken));
        assertEquals(2, series.getTimeSeriesCount());
        assertTrue(StudyFixture.treeTexts().containsAll(List.of("Storm", "hour6", "hour3")), StudyFixture.treeTexts().toString());

        // the table lists the grids by name: hour3 first; hour6 is left without a date
        GridFixture.answerWhenShown(InundationTimeSeriesDialog.class, JTable.class, table -> {
            // Row 0 is hour3 because the table sorts by name. Column 1 takes the date and column 2
            // the time.
            table.setValueAt("05Mar2021", 0, 1);
            table.setValueAt("0300", 0, 2);
            StudyFixture.pressWhenShown("OK");
        });
        StudyFixture.onEdt(() -> new EditInundationTimeSeriesAction(series).actionPerformed(null));
        // The series list keeps the order of adding, so hour3 is at index 1, and hour6 at index 0
        // is left with no time.
        ElevationMap hour3 = series.getInundationTimeSeries().get(1);
        assertEquals("05Mar2021, 03:00", series.getTimeForMap(hour3).toString());
        assertNull(series.getTimeForMap(series.getInundationTimeSeries().get(0)));

        InundationTimeSeries reopened = GridFixture.reopen().getManagerListForType(InundationTimeSeries.class).get(0);
        List<ElevationMap> grids = reopened.getInundationTimeSeries();
        // After reopening, the grids keep their order and values, reading 6 for hour6 and 3 for
        // hour3 at (15, 15).
        assertEquals(6f, grids.get(0).getElevation(new WorldPt(15, 15)));
        assertEquals(3f, grids.get(1).getElevation(new WorldPt(15, 15)));
        assertEquals("05Mar2021, 03:00", reopened.getTimeForMap(grids.get(1)).toString());
    }

    @Test
    void timesAreImportedFromACommaSeparatedFileWithEmptyFields(@TempDir Path folder) throws Exception {
        InundationTimeSeries series = newStormSeries(folder);
        addGrid(series, ascGrid(folder, "hour3.asc", "1 2 3\n4 3 6\n7 8 -9999\n"));
        // The note and unit fields are empty. The time sits in the third field and the grid name
        // hour3 in the fifth.
        File times = Files.writeString(folder.resolve("times.csv"), "id,note,time,unit,map\n1,,05Mar2021 0300,,hour3\n").toFile();

        GridFixture.answerWhenShown(InundationTimeSeriesDialog.class, JTable.class, table -> {
            chooseWhenShown(times);
            try {
                // The chooser answer is queued before Import is pressed. The finally block presses
                // OK even if Import throws, so the dialog is closed either way.
                InventoryFixture.press(SwingUtilities.getWindowAncestor(table), "Import");
            } finally {
                StudyFixture.pressWhenShown("OK");
            }
        });
        StudyFixture.onEdt(() -> new EditInundationTimeSeriesAction(series).actionPerformed(null));
        assertEquals("05Mar2021, 03:00", series.getTimeForMap(series.getInundationTimeSeries().get(0)).toString());
    }
}
