/*
 * Tests the New, Edit and Delete impact area set actions of the main window on a fresh study. The
 * answers to each action's panel are queued before the action runs on the event thread. Saved
 * settings are checked by reading the set's file into a new manager, so the asserts see what was
 * written to disk and not the object in memory.
 */
package hec2.fia.ui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gui.NameDescriptionPanel;

import hec2.fia.ImpactAreaTestSupport;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.ui.ImpactAreaSetConfigurationPanel;
import hec2.fia.ui.NewImpactAreaSetPanel;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Creating, editing and deleting impact area sets from the main window's actions. */
class ImpactAreaSetActionsTest {

    /** Makes the set "Town" through New Impact Area Set, with the hydrology type chosen in its panel. */
    static ImpactAreaSetManager newSet(FiaProject study, String hydrology) throws Exception {
        // Queued before the action, this answer names the panel Town, sets the hydrology type and
        // presses OK.
        ImpactAreaTestSupport.answerWhenShown(NewImpactAreaSetPanel.class, p -> {
            InventoryFixture.find(p, NameDescriptionPanel.class).setName("Town");
            InventoryFixture.find(p, ImpactAreaSetConfigurationPanel.class).setHydrologyType(hydrology);
        }, "OK");
        StudyFixture.onEdt(() -> new NewImpactAreaSetAction().actionPerformed(null));
        // Returns null when no set named Town was made.
        return (ImpactAreaSetManager) study.getManager("Town", ImpactAreaSetManager.class);
    }

    /** The set's settings as a fresh manager reads them from its files. */
    static ImpactAreaSetManager reread(FiaProject study, ImpactAreaSetManager ias) {
        // Builds a new manager on the same file and project. readData must succeed, or the assert
        // fails the test.
        ImpactAreaSetManager copy = new ImpactAreaSetManager();
        copy.setProject(study);
        copy.setFile(ias.getFile());
        assertTrue(copy.readData());
        return copy;
    }

    @Test
    void newImpactAreaSetMakesTheSetFileAndItsAlternative(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        ImpactAreaSetManager ias = newSet(study, ImpactAreaSetManager.INUNDATED_GRID);
        assertNotNull(ias);
        // The set's shapefile lands under the study folder's geographic data/impact areas.
        assertEquals(folder.resolve("geographic data/impact areas/Town.shp").toFile(), ias.getFile().getAbsoluteFile());
        assertEquals(ImpactAreaSetManager.INUNDATED_GRID, reread(study, ias).getHydrologyComputationType());
        FiaAlternative alternative = (FiaAlternative) study.getManager("Town", FiaAlternative.class);
        // The alternative made with the set refers to the very same manager object.
        assertSame(ias, alternative.getImpactAreaSetManager());
    }

    @Test
    void editImpactAreaSetSavesTheChangedConfiguration(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        ImpactAreaSetManager ias = newSet(study, ImpactAreaSetManager.TIME_SERIES);
        // Switches the set from time series to inundated grid and turns off the structure
        // inventory. Both changes are read back from the file below.
        ImpactAreaTestSupport.answerWhenShown(ImpactAreaSetConfigurationPanel.class, p -> {
            p.setHydrologyType(ImpactAreaSetManager.INUNDATED_GRID);
            p.setUseStructureInventory(false);
        }, "OK");
        StudyFixture.onEdt(() -> new EditImpactAreaSetBrowserAction().actionPerformed(null));
        ImpactAreaSetManager saved = reread(study, ias);
        assertEquals(ImpactAreaSetManager.INUNDATED_GRID, saved.getHydrologyComputationType());
        assertFalse(saved.useStructureInventory());
    }

    @Test
    void deleteImpactAreaSetAsksThenRemovesTheSetAndItsAlternative(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        ImpactAreaSetManager ias = newSet(study, ImpactAreaSetManager.TIME_SERIES);
        // No comes first, so the set survives. Yes then removes it. The assert expects the set to
        // exist only after No.
        for (String answer : new String[] {"No", "Yes"}) {
            StudyFixture.pressWhenShown(answer);
            StudyFixture.onEdt(() -> new DeleteImpactAreaSetAction().actionPerformed(null));
            assertEquals(answer.equals("No"), study.getManager("Town", ImpactAreaSetManager.class) != null, answer);
        }
        assertNull(study.getManager("Town", FiaAlternative.class));
        // After Yes, the alternative is gone and the set's shapefile is deleted from disk.
        assertFalse(ias.getFile().exists());
    }
}
