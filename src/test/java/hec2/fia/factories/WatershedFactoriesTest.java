/*
 * Holds two File > New tests on a new study named Creek. The first makes the stream alignment and
 * checks its XML file. It then shows that a new alignment named like the existing one fails
 * validation with a message containing "already", and reopens the study to find the same streams,
 * the first named Main. The second finds no Project Configurations item before an alignment
 * exists, makes two configurations and checks where their files go. After reopening, it finds each
 * configuration with a condition of its own name and the Stream Alignment.
 */
package hec2.fia.factories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.gui.NameDescriptionPanel;
import hec.model.StreamElement;

import hec2.fia.GridFixture;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.WatershedStudy;
import hec2.fia.model.ProjectConfiguration;

import java.nio.file.Path;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A stream alignment and project configurations made from File > New. */
class WatershedFactoriesTest {

    @Test
    void newStreamAlignmentIsSavedWithItsStreamsAndRejectsATakenName(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Creek");
        StreamAlignmentContainer sa = WatershedStudy.alignment();
        assertTrue(folder.resolve("watershed/stream alignments/Stream Alignment.xml").toFile().isFile());
        NewStreamAlignmentFactory factory = new NewStreamAlignmentFactory();
        // The panel is built and validated on the Swing thread, and the exception from validPanel
        // comes out through onEdt, so the lambda never reaches its return.
        IllegalStateException taken = assertThrows(IllegalStateException.class, () -> StudyFixture.onEdt(() -> {
            JComponent panel = factory.createNewObjectPanel();
            // The name differs from "Stream Alignment" only in case, so the check that rejects it
            // ignores case.
            InventoryFixture.find(panel, NameDescriptionPanel.class).setName("stream alignment");
            factory.validPanel(panel);
            return panel;
        }));
        assertTrue(taken.getMessage().contains("already"), taken.getMessage());

        // The checks from here on look at the study as loaded again, not at the objects made
        // above.
        Project reopened = GridFixture.reopen();
        StreamAlignmentContainer again = (StreamAlignmentContainer) reopened.getManager("Stream Alignment", StreamAlignmentContainer.class);
        assertEquals(sa.getElementVector().size(), again.getElementVector().size());
        assertEquals("Main", ((StreamElement) again.getElementVector().get(0)).getName());
    }

    @Test
    void projectConfigurationsNeedAnAlignmentAndKeepTheirConditionAndAlignmentInTheirOwnFiles(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Creek");
        // Until an alignment exists, the New menu offers no Project Configurations item.
        assertNull(WatershedStudy.newMenuItem("Project Configurations"));
        WatershedStudy.alignment();
        ProjectConfiguration base = WatershedStudy.configuration("Base");
        ProjectConfiguration future = WatershedStudy.configuration("Future");
        // Each configuration is written to a .pconfig file named after it under
        // watershed/watershed configurations.
        assertEquals(folder.resolve("watershed/watershed configurations/Base.pconfig").toFile(), base.getFile().getAbsoluteFile());
        assertEquals(folder.resolve("watershed/watershed configurations/Future.pconfig").toFile(), future.getFile().getAbsoluteFile());

        Project reopened = GridFixture.reopen();
        // Each reopened configuration must have kept a condition named like itself and its link to
        // the one alignment.
        for (String name : new String[] {"Base", "Future"}) {
            ProjectConfiguration pc = (ProjectConfiguration) reopened.getManager(name, ProjectConfiguration.class);
            assertNotNull(pc.getCondition(), name);
            assertEquals(name, pc.getCondition().getName());
            assertEquals("Stream Alignment", ((Manager) pc.getAlignment()).getName());
        }
    }
}
