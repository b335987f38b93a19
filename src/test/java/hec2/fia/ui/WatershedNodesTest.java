/*
 * Drives the popup menus of two watershed tree nodes through their items. The stream alignment
 * test reverses all streams and exports the alignment. It then clears it, where a No answer keeps
 * the single stream and Yes removes it, loads the exported file back and lists the streams. The
 * configuration test draws a dam and a levee, checks each list report, renames the dam through the
 * Edit Projects table and saves the configuration under a new name. Answers and file choices are
 * armed before the item that raises them is clicked.
 */
package hec2.fia.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ProjectTree;

import hec.model.StreamElement;

import hec2.fia.GridFixture;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.WatershedStudy;
import hec2.fia.model.ProjectConfiguration;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The popups of the stream alignment node and of a project configuration node. */
class WatershedNodesTest {

    /**
     * Clicks the named item of a popup that was built but never shown.
     */
    private static void click(JPopupMenu popup, String item) throws Exception {
        StudyFixture.onEdt(() -> InventoryFixture.button(popup, item).doClick());
    }

    /**
     * The first point of the first stream element; the reverse and load checks compare it with
     * (100, 100).
     */
    private static Point2D first(StreamAlignmentContainer sa) {
        return ((StreamElement) sa.getElementVector().get(0)).getPoints().get(0);
    }

    @Test
    void streamAlignmentNodeReversesExportsClearsLoadsAndReportsItsStreams(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Creek");
        StreamAlignmentContainer sa = WatershedStudy.alignment();
        FiaStreamAlignmentNode node = (FiaStreamAlignmentNode) WatershedStudy.node("Stream Alignment");
        ProjectTree tree = StudyFixture.frame().getProjectTree();
        StudyFixture.onEdt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
        JPopupMenu popup = StudyFixture.onEdt(() -> node.buildPopupMenu());
        // Yes is armed for the question Reverse All Streams asks before it reverses.
        StudyFixture.pressWhenShown("Yes");
        click(popup, "Reverse All Streams");
        assertEquals(new Point2D.Double(100, 100), first(sa));

        File exported = folder.resolve("exported.xml").toFile();
        GridFixture.chooseWhenShown(exported);
        click(popup, "Export Stream Alignment File...");
        assertTrue(exported.isFile());
        StudyFixture.pressWhenShown("No");
        click(popup, "Clear Stream Alignment");
        assertEquals(1, sa.getElementVector().size());
        StudyFixture.pressWhenShown("Yes");
        click(popup, "Clear Stream Alignment");
        assertEquals(0, sa.getElementVector().size());

        GridFixture.chooseWhenShown(exported);
        click(popup, "Load Stream Alignment File...");
        // Loading the exported file brings back the reversed stream, so its first point is still
        // (100, 100); the container keeps its name and is flagged as modified.
        assertEquals(new Point2D.Double(100, 100), first(sa));
        assertEquals("Stream Alignment", sa.getName());
        assertTrue(sa.isModified());
        click(popup, "List of Streams");
        assertEquals(List.of("Main"), WatershedStudy.report("List of Streams", 1));
    }

    @Test
    void configurationNodeReportsEditsAndCopiesItsProjects(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Creek");
        WatershedStudy.alignment();
        ProjectConfiguration base = WatershedStudy.configuration("Base");
        WatershedStudy.draw("Reservoir Tool", "Dam", 30, 30);
        WatershedStudy.draw("Levee Tool", "Dike", 10, 10, 60, 20);
        ProjectConfigurationNode node = (ProjectConfigurationNode) WatershedStudy.node("Base");
        JPopupMenu popup = StudyFixture.onEdt(() -> node.buildPopupMenu());
        // Each row is a report item followed by the project names it must list; rows for kinds
        // with nothing drawn list none, and subList(1, length) drops the item name.
        String[][] reports = {{"List of All Projects", "Dam", "Dike"}, {"List of Levees", "Dike"}, {"List of Reservoirs", "Dam"},
            {"List of Diversions"}, {"List of Channel Modifications"}, {"List of Off-Channel Storage Areas"}, {"List of Other Projects"}};
        for (String[] report : reports) {
            click(popup, report[0]);
            assertEquals(List.of(report).subList(1, report.length), WatershedStudy.report(report[0], 2), report[0]);
        }

        // When the editor appears, cell (0, 1) of its table gets the new name Big Dam, and OK is
        // pressed in the table's window.
        GridFixture.answerWhenShown(JDialog.class, JTable.class, table -> {
            table.setValueAt("Big Dam", 0, 1);
            InventoryFixture.button(SwingUtilities.getWindowAncestor(table), "OK").doClick();
        });
        click(popup, "Edit Projects...");
        assertEquals(List.of("Big Dam", "Dike"), WatershedStudy.names(base.getCondition().getProjects()));

        GridFixture.nameWhenShown("Copy");
        StudyFixture.onEdt(() -> node.saveManagerAs());
        ProjectConfiguration copy = (ProjectConfiguration) base.getProject().getManager("Copy", ProjectConfiguration.class);
        // The copy's file sits beside the original as Copy.pconfig, and its condition takes the
        // new name; assertNotSame shows the two configurations do not share a condition, while the
        // projects, rename included, carry over.
        assertEquals(new File(base.getFile().getParentFile(), "Copy.pconfig"), copy.getFile());
        assertEquals("Copy", copy.getCondition().getName());
        assertNotSame(base.getCondition(), copy.getCondition());
        assertEquals(List.of("Big Dam", "Dike"), WatershedStudy.names(copy.getCondition().getProjects()));
    }
}
