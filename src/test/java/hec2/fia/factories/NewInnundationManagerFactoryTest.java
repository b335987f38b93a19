/*
 * Finds the hydraulic-data factory among the registered new-object factories and makes an object
 * through the browser frame, with the answer "Later" set up for the name dialog beforehand. The
 * result must carry that name, have an empty inundation map path, exist on disk, be the study's
 * only InnundationManager and appear in the project tree. A panel built straight from the factory
 * then fails validation with IllegalStateException.
 */
package hec2.fia.factories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.GridFixture;
import hec2.fia.StudyFixture;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.model.FiaProject;
import hec2.fia.model.InnundationManager;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > New > Hydraulic Data makes an empty depth grid of the study. */
class NewInnundationManagerFactoryTest {

    @Test
    void newHydraulicDataIsAnEmptyDepthGridInTheTreeAndNeedsAName(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Empty");
        FiaBrowserFrame frame = StudyFixture.frame();
        NewObjectFactory factory = NewObjectFactoryList.getNewObjectFactories().stream()
                .filter(f -> f instanceof NewInnundationManagerFactory).findFirst().orElseThrow();
        assertTrue(factory.isAvailable());
        // Registered before createNewManager so the name dialog it shows is answered as it
        // appears.
        GridFixture.nameWhenShown("Later");
        // A one-element array lets the lambda hand back the manager made on the Swing thread.
        InnundationManager[] made = new InnundationManager[1];
        GridFixture.quietly(() -> made[0] = (InnundationManager) StudyFixture.onEdt(() -> frame.createNewManager(factory)));
        InnundationManager grid = made[0];
        assertEquals("Later", grid.getName());
        assertEquals("", grid.getInundationMapPath());
        assertTrue(grid.getFile().exists());
        assertEquals(java.util.List.of(grid), study.getManagerListForType(InnundationManager.class));
        assertTrue(StudyFixture.treeTexts().contains("Later"), StudyFixture.treeTexts().toString());

        GenericNewObjectPanel panel = StudyFixture.onEdt(() -> (GenericNewObjectPanel) factory.createNewObjectPanel());
        // Nothing is typed into the new panel, and validPanel throws on it rather than returning.
        assertThrows(IllegalStateException.class, () -> factory.validPanel(panel));
    }
}
