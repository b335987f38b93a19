/*
 * Runs the watershed side's Import and Reports actions, looked up by name through BrowserAction,
 * in a temporary study. importStreams drives the stream alignment import dialog and is called
 * twice to show that the second import adds no streams. The impact area test fills the study's
 * watershed impact area list with two rectangles and reads names and areas from the list report.
 */
package hec2.fia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rma.client.BrowserAction;
import com.rma.model.StreamAlignmentContainer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Shapefile;
import hec.model.CommonDataList;
import hec.model.StreamElement;
import hec.watershed.model.ImpactArea;

import hec2.fia.GridFixture;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.WatershedStudy;
import hec2.fia.model.FiaProject;
import hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Import and Reports menu actions of the watershed side. */
class WatershedActionsTest {

    /** Runs the menu's stream alignment import, choosing the name field, importing and closing; the import's message is confirmed. */
    private static void importStreams() throws Exception {
        // The dialog answer is triggered once a JComboBox in the stream alignment dialog is shown.
        GridFixture.answerWhenShown(ShapeStreamAlignmentDialog.class, JComboBox.class, sources -> {
            JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(sources);
            // The second combo box is the field that names the streams; its first entry is chosen.
            InventoryFixture.findAll(dialog.getContentPane(), JComboBox.class).get(1).setSelectedIndex(0);
            // The OK answer is registered before Import is clicked, since clicking Import shows
            // the message.
            StudyFixture.pressWhenShown("OK");
            InventoryFixture.button(dialog, "Import").doClick();
            InventoryFixture.button(dialog, "Close").doClick();
        });
        StudyFixture.onEdt(() -> BrowserAction.findAction("", "ImportStreamAlignmentTreeAction").actionPerformed(null));
    }

    @Test
    void streamAlignmentIsImportedFromALineShapefileOfTheStudyOnce(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        // Shape type 3 is the polyline type of the shapefile format, with one character field NAME
        // of width 20.
        Shapefile shp = new Shapefile(3, List.of(new AiShapeFieldDescriptor("NAME", 'C', 20, 0)));
        GeometryFactory gf = new GeometryFactory();
        // Geometries and records are parallel lists, so each line is followed by its own record.
        shp.geometries.add(gf.createLineString(new Coordinate[] {new Coordinate(0, 0), new Coordinate(10, 10)}));
        shp.records.add(new Object[] {"North"});
        shp.geometries.add(gf.createLineString(new Coordinate[] {new Coordinate(10, 10), new Coordinate(20, 5), new Coordinate(30, 0)}));
        shp.records.add(new Object[] {"South"});
        File file = folder.resolve("streams.shp").toFile();
        shp.write(file);
        study.addMap(new MapIdentifier(file.getAbsolutePath()));

        importStreams();
        // streams the alignment holds are not taken again
        importStreams();
        List<StreamAlignmentContainer> alignments = study.getManagerListForType(StreamAlignmentContainer.class);
        // Both imports feed the same alignment rather than making a second one.
        assertEquals(1, alignments.size());
        StreamAlignmentContainer sa = alignments.get(0);
        // The alignment gets this default name, which also names its file below.
        assertEquals("Stream Alignment", sa.getName());
        List<String> streams = new ArrayList<>();
        for (Object o : sa.getElementVector()) {
            streams.add(((StreamElement) o).getName() + ((StreamElement) o).getPoints().size());
        }
        // Each entry is the stream name followed by its point count: North has 2 points and South
        // 3, and a second copy of either would show here.
        assertEquals(List.of("North2", "South3"), streams);
        // The alignment is stored as XML under the study's watershed/stream alignments folder.
        assertEquals(folder.resolve("watershed/stream alignments/Stream Alignment.xml").toFile(), sa.getFile().getAbsoluteFile());
    }

    @Test
    void impactAreaReportListsTheStudysWatershedImpactAreas(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        CommonDataList areas = study.getCommonDataList(ImpactArea.class.getName());
        for (String name : new String[] {"Upper", "Lower"}) {
            ImpactArea area = (ImpactArea) areas.newDataObject(name, "");
            WorldRegion square = new WorldRegion();
            // Each area is a rectangle 10 wide and as tall as its name is long; Upper and Lower
            // both have 5 letters, so each covers 10 by 5, which is 50.
            for (double[] xy : new double[][] {{0, 0}, {10, 0}, {10, name.length()}, {0, name.length()}}) {
                square.pts.add(new WorldPt(xy[0], xy[1]));
            }
            area.setRegion(square);
            areas.addNewObject(area);
        }
        StudyFixture.onEdt(() -> BrowserAction.findAction("", "ImpactAreasReportAction").actionPerformed(null));
        // Column 1 of the report holds the area names in the order added.
        List<Object> rows = new ArrayList<>(WatershedStudy.report("List of Impact Areas", 1));
        StudyFixture.onEdt(() -> BrowserAction.findAction("", "ImpactAreasReportAction").actionPerformed(null));
        rows.addAll(WatershedStudy.report("List of Impact Areas", 3));
        // Names from the first read, then the 50.0 areas from column 3.
        assertEquals(List.of("Upper", "Lower", 50.0, 50.0), rows);
    }
}
