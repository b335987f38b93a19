/*
 * Drives the Analysis tab of a study that holds one grid simulation named Flood. The tab is
 * brought to the front and refreshed, and the single simulation node is taken from the tree root;
 * its first child must carry the study's alternative. The node's Set as Base popup entry must make
 * the tab report a base named Flood, and Select All must mark the node selected. The first tab of
 * the frame is shown again at the end.
 */
package hec2.fia.ui;

import static hec2.fia.model.SimulationStudy.idle;
import static hec2.fia.model.SimulationStudy.popup;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.ui.DefaultAnalysisTab;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.SimulationStudy;

import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Analysis tab lists the simulations with their alternatives; one is set as the base, all are selected (for the comparison report). */
class FiaAnalysisTabTest {

    @Test
    void simulationsAreListedOneIsSetAsBaseAndAllAreSelected(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        s.newGridSimulation("Flood");
        DefaultAnalysisTab tab = (DefaultAnalysisTab) StudyFixture.frame().getAnalysisTab();
        // The tab is made the selected one before Refresh is pressed, and the lambda hands the
        // node back so the later checks can use it.
        SimulationAnalysisNode node = StudyFixture.onEdt(() -> {
            ((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
            InventoryFixture.press(tab, "Refresh");
            TreeNode root = (TreeNode) tab.getAnalysisTree().getModel().getRoot();
            // Exactly one child, since the study holds only the Flood simulation made above.
            assertEquals(1, root.getChildCount());
            return (SimulationAnalysisNode) root.getChildAt(0);
        });
        assertEquals(s.alternative, ((javax.swing.tree.DefaultMutableTreeNode) node.getChildAt(0)).getUserObject());
        popup(tab.getAnalysisTree(), SimulationAnalysisNode.class, "Set as Base");
        idle();
        assertTrue(tab.hasBase());
        assertEquals("Flood", String.valueOf(node.getBase()));

        StudyFixture.onEdt(() -> InventoryFixture.press(tab, "Select All"));
        assertTrue(node.isSelected());
        StudyFixture.onEdt(() -> ((JTabbedPane) tab.getParent()).setSelectedIndex(0));
    }
}
