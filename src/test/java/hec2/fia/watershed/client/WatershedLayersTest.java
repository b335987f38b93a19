/*
 * Three map tests on a new study. The first draws with each watershed project tool of a
 * configuration and checks the condition's project list, including a levee refused while the
 * stream alignment is off the map and the list after reopening. The second draws an impact area
 * polygon and clears it from its node. The third draws a computation point, imports two more from
 * a shapefile, lists them in a report and clears them. A warning closed unanswered clears nothing,
 * while Yes clears all.
 */
package hec2.fia.watershed.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Shapefile;
import hec.model.CommonDataList;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ImpactArea;

import hec2.fia.GridFixture;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.WatershedStudy;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.commands.CreateWatershedComputationPtCommand;
import hec2.fia.commands.CreateWatershedImpactAreaCommand;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ProjectConfiguration;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The map tools of the watershed layers and the nodes of the impact area and computation point layers. */
class WatershedLayersTest {

    @Test
    void eachProjectToolOfAConfigurationAddsItsProjectToTheCondition(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Creek");
        FiaBrowserFrame frame = StudyFixture.frame();
        StreamAlignmentContainer sa = WatershedStudy.alignment();
        ProjectConfiguration pc = WatershedStudy.configuration("Base");
        // a levee needs the stream alignment on the map
        StudyFixture.onEdt(() -> frame.getActiveMapWindow().removeManagerMap(sa));
        // Without the alignment on the map the levee draw returns false and adds no project.
        assertFalse(WatershedStudy.draw("Levee Tool", null, 10, 10, 60, 20));
        assertTrue(pc.getCondition().getProjects().isEmpty());

        // The alignment is shown again before the drawing tools are used.
        StudyFixture.onEdt(() -> frame.displayManager(sa));
        WatershedStudy.draw("Reservoir Tool", "Dam", 30, 30);
        WatershedStudy.draw("Levee Tool", "Dike", 10, 10, 60, 20);
        WatershedStudy.draw("Diversion Tool", "Cut", 20, 40, 70, 40);
        WatershedStudy.draw("Channel Modification Tool", "Widening", 40, 10, 40, 70);
        // The three vertices give the off-channel storage region, which is checked at index 4
        // below.
        WatershedStudy.draw("Off-Channel Storage Tool", "Pond", 80, 80, 120, 80, 100, 120);
        WatershedStudy.draw("Other Project Tool", "Gauge", 90, 30);
        List<String> expected = List.of("Dam", "Dike", "Cut", "Widening", "Pond", "Gauge");
        assertEquals(expected, WatershedStudy.names(pc.getCondition().getProjects()));
        // Index 4 is the fifth project, "Pond", whose region keeps its three drawn points.
        assertEquals(3, ((hec.watershed.model.StoragePool) pc.getCondition().getProjects().get(4)).getRegion().pts.size());

        // Reopening the study checks that the projects were saved, not only held in memory.
        Project reopened = GridFixture.reopen();
        ProjectConfiguration again = (ProjectConfiguration) reopened.getManager("Base", ProjectConfiguration.class);
        assertEquals(expected, WatershedStudy.names(again.getCondition().getProjects()));
    }

    @Test
    void impactAreaLayerDrawsPolygonsAndItsNodeClearsThem(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        // Creating the command adds the layer to the study; the layer is then fetched from the
        // study's manager list.
        new CreateWatershedImpactAreaCommand(study, "Watershed Impact Areas", "", new RmaFile(folder + "/impact areas.wia"), false);
        WatershedImpactAreaManager layer = study.getManagerListForType(WatershedImpactAreaManager.class).get(0);
        FiaBrowserFrame frame = StudyFixture.frame();
        StudyFixture.onEdt(() -> frame.displayManager(layer));
        // Three vertices enclose a triangle, so the area is positive.
        WatershedStudy.draw("Impact Area Polygon Tool", "Upper", 10, 10, 110, 10, 110, 60);
        Object[] areas = layer.getImpactAreaList();
        assertEquals(List.of("Upper"), WatershedStudy.names(List.of(areas)));
        assertTrue(((ImpactArea) areas[0]).getArea() > 0);

        WatershedImpactAreaNode node = (WatershedImpactAreaNode) WatershedStudy.node("Watershed Impact Areas");
        // The Yes answer is registered before Clear so the confirmation is answered when it
        // appears.
        StudyFixture.pressWhenShown("Yes");
        StudyFixture.onEdt(() -> InventoryFixture.button(node.buildPopupMenu(), "Clear").doClick());
        assertEquals(0, layer.getImpactAreaList().length);
    }

    @Test
    void computationPointLayerDrawsImportsReportsAndClearsItsPoints(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        new CreateWatershedComputationPtCommand(study, "Computation Points", "", new RmaFile(folder + "/points.cpt"), false);
        WatershedComputationPointManager layer = study.getManagerListForType(WatershedComputationPointManager.class).get(0);
        FiaBrowserFrame frame = StudyFixture.frame();
        StudyFixture.onEdt(() -> frame.displayManager(layer));
        WatershedStudy.draw("Computation Point Tool", "Bridge", 50, 50);

        // Each record's Station value is also used as the point's x, with y fixed at 5. For
        // example, Gauge sits at (120.5, 5).
        Shapefile shp = new Shapefile(1, List.of(new AiShapeFieldDescriptor("Name", 'C', 20, 0), new AiShapeFieldDescriptor("Station", 'N', 10, 2)));
        GeometryFactory gf = new GeometryFactory();
        for (String[] point : new String[][] {{"Gauge", "120.5"}, {"Bridge", "7"}}) {
            shp.geometries.add(gf.createPoint(new Coordinate(Double.parseDouble(point[1]), 5)));
            shp.records.add(new Object[] {point[0], Double.valueOf(point[1])});
        }
        File file = folder.resolve("points.shp").toFile();
        shp.write(file);
        WatershedComputationPtNode node = (WatershedComputationPtNode) WatershedStudy.node("Computation Points");
        JPopupMenu popup = StudyFixture.onEdt(() -> node.buildPopupMenu());
        // The file chooser and OK answers are prepared before Import... is pressed.
        GridFixture.chooseWhenShown(file);
        StudyFixture.pressWhenShown("OK");
        StudyFixture.onEdt(() -> InventoryFixture.button(popup, "Import...").doClick());
        CommonDataList points = study.getCommonDataList(ComputationPoint.class.getName());
        // The imported "Bridge" matches the drawn one, so the list ends with two points, not
        // three. Gauge takes its station 120.5 from the record.
        assertEquals(List.of("Bridge", "Gauge"), WatershedStudy.names(List.of(points.getObjectArray())));
        assertEquals(120.5, ((ComputationPoint) points.getObject("Gauge")).getStreamStation());

        StudyFixture.onEdt(() -> InventoryFixture.button(popup, "List of Computation Points").doClick());
        List<Object> reported = WatershedStudy.report("List of Computation Points", 1);
        // The reported names are sorted so the check does not depend on report row order.
        Collections.sort((List) reported);
        assertEquals(List.of("Bridge", "Gauge"), reported);

        // The confirmation is closed through its window instead of being answered.
        UserActions.whenShown(2400, d -> InventoryFixture.button(d, "Yes") != null, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        StudyFixture.onEdt(() -> InventoryFixture.button(popup, "Clear").doClick()); // the warning closed unanswered clears nothing
        assertEquals(2, points.getObjectArray().length);
        StudyFixture.pressWhenShown("Yes");
        StudyFixture.onEdt(() -> InventoryFixture.button(popup, "Clear").doClick());
        assertEquals(0, points.getObjectArray().length);
    }
}
