/*
 * Creates a study through StudyFixture and checks its project file, its global boundary file and
 * the default nodes of its tree, then saves, closes and reopens it through the main frame and
 * expects the same name and tree text.
 */
package hec2.fia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.model.Project;

import hec2.fia.StudyFixture;
import hec2.fia.model.FiaProject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Making, saving and reopening a study from the main window. */
class StudyTest {

    @Test
    void newStudyHasDefaultManagersAndConfiguredContainersAndReopensTheSame(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        assertTrue(Files.exists(folder.resolve("Creek." + FiaProject.PROJECT_EXTENSION)));
        assertTrue(Files.exists(folder.resolve("geographic data/boundaries/global.fgd")));
        List<String> tree = StudyFixture.treeTexts();
        for (String expected : new String[] {"Project Configurations", "Computation Points", "Impact Areas", "Hydraulic Data",
                                             "Nonstructural Measures", "Alternatives", "Simulations",
                                             "StructureManager", "Global Data", "Damage Category"}) {
            assertTrue(tree.contains(expected), expected + " in " + tree);
        }

        FiaBrowserFrame frame = StudyFixture.frame();
        StudyFixture.onEdt(frame::saveProjectAction);
        // The prompt after the save is answered No so the close can go ahead.
        StudyFixture.pressWhenShown("No");
        StudyFixture.onEdt(() -> frame.closeProjectAction());
        // Closing leaves the frame with no current project.
        assertEquals(null, frame.getCurrentProject());
        StudyFixture.onEdt(() -> frame.projectOpen(study.getProjectFile().getAbsolutePath()));
        Project reopened = frame.getCurrentProject();
        assertEquals("Creek", reopened.getName());
        // The whole list of tree text, order included, must equal the one taken before saving.
        assertEquals(tree, StudyFixture.treeTexts());
    }
}
