/*
 * Checks that deleting a measure from a non-structural set's tree node asks first, and that the
 * deletion is saved. The delete helper arms the answer before it expands the set's node and opens
 * the popup of the node's first child with a synthetic mouse press, so the question is answered
 * when Delete raises it. Answering No keeps both measures, and answering Yes removes the first.
 * After the study is saved, closed and reopened, only the second measure is left.
 */
package hec2.fia.ui;

import static hec2.fia.map.NonStructuralFixture.menuItem;
import static hec2.fia.map.NonStructuralFixture.newSet;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.ProjectTree;

import hec2.fia.StudyFixture;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Deleting a measure from its set's node in the study tree. */
class NonStructuralMeasuresNodeTest {

    /**
     * Lists the structure ids of the set's measures in stored order, which shows which one a
     * delete removed.
     */
    private static List<Long> structures(NonStructuralManager set) {
        return Arrays.stream(set.getNonStructuralMeasures()).map(NonStructuralMeasure::getStructureId).toList();
    }

    /** Right-clicks the first measure under the set's node, chooses Delete and answers the question. */
    private static void delete(NonStructuralManager set, String answer) throws Exception {
        ProjectTree tree = StudyFixture.frame().getProjectTree();
        // The answer is armed before Delete is clicked, because the question comes up during the
        // click.
        StudyFixture.pressWhenShown(answer);
        StudyFixture.onEdt(() -> {
            NonStructuralMeasuresNode node = (NonStructuralMeasuresNode) tree.getNodeForManager(set);
            tree.expandNode(node);
            ((PopupMenuTreeNode) node.getChildAt(0)).displayPopupMenu(tree, new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
            menuItem("Delete").doClick();
        });
    }

    @Test
    void deleteAsksFirstAndTheDeletionIsSavedWithTheStudy(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        FiaBrowserFrame frame = StudyFixture.frame();
        StudyFixture.onEdt(() -> {
            // Two measures, for structures 1 and 2, saved so the study on disk starts with both.
            for (long id = 1; id <= 2; id++) {
                set.createNonStructuralMeasure(id).setName("Structure " + id);
            }
            frame.saveProjectAction();
        });
        delete(set, "No");
        assertEquals(List.of(1L, 2L), structures(set));
        // Yes deletes the first child, structure 1, leaving the list [2].
        delete(set, "Yes");
        assertEquals(List.of(2L), structures(set));

        String study = frame.getCurrentProject().getProjectFile().getAbsolutePath();
        StudyFixture.onEdt(frame::saveProjectAction);
        // No is armed after the save, for the question raised while the study is closed.
        StudyFixture.pressWhenShown("No");
        StudyFixture.onEdt(() -> frame.closeProjectAction());
        StudyFixture.onEdt(() -> frame.projectOpen(study));
        // The set is looked up by name in the reopened study, so the check reads what was saved
        // rather than the earlier in-memory set.
        assertEquals(List.of(2L), structures((NonStructuralManager) frame.getCurrentProject().getManager("Plan A", NonStructuralManager.class)));
    }
}
