/*
 * Runs the Edit menu's actions by name on a fresh study, then checks the study, its files and the
 * project tree. Each step opens a dialog through menu and answers it by filling fields or pressing
 * buttons inside onEdt, then waits with idle before asserting. New Alternative is refused until a
 * stream alignment exists, and the alternative it makes is then built on the chosen impact area
 * set. The study's alternative is edited and deleted. A time window rejects an end before its
 * start and is then edited and deleted. A grid simulation is made, edited and deleted the same
 * way.
 */
package hec2.fia.ui.action;

import static hec2.fia.model.SimulationStudy.dialog;
import static hec2.fia.model.SimulationStudy.fill;
import static hec2.fia.model.SimulationStudy.idle;
import static hec2.fia.model.SimulationStudy.menu;
import static hec2.fia.model.SimulationStudy.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.RmaFile;
import com.rma.model.StreamAlignmentContainer;

import hec.gui.NameDescriptionPanel;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;
import hec2.fia.model.TimeWindow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Edit menu's New, Edit and Delete of alternatives, time windows and simulations. */
class EditMenuActionsTest {

    @Test
    void newAlternativeNeedsAStreamAlignmentThenMakesOneOnTheChosenImpactAreaSet(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        menu("NewAlternativeAction");
        // Without a stream alignment the action shows only a refusal, which is closed with OK.
        JDialog refused = dialog();
        assertTrue(texts(refused).contains("cannot be made now"), texts(refused));
        StudyFixture.onEdt(() -> InventoryFixture.press(refused, "OK"));

        // A stream alignment saved to creek.xml and added to the study lets the second attempt
        // open the form.
        StreamAlignmentContainer stream = new StreamAlignmentContainer();
        stream.setName("Creek");
        stream.setFile(new RmaFile(dir.resolve("creek.xml").toString()));
        stream.saveData();
        s.project.addManager(stream);
        menu("NewAlternativeAction");
        JDialog d = dialog();
        StudyFixture.onEdt(() -> {
            fill(d, "Levee");
            // The first combo box picks the impact area set the new alternative is built on.
            InventoryFixture.findAll(d, JComboBox.class).get(0).setSelectedItem(s.impactAreas);
            InventoryFixture.press(d, "OK");
        });
        idle();
        FiaAlternative levee = (FiaAlternative) s.project.getManager("Levee", FiaAlternative.class);
        assertEquals(s.impactAreas, levee.getImpactAreaSetManager());
        assertTrue(levee.getFile().exists());
        assertTrue(StudyFixture.treeTexts().contains("Levee"));
    }

    @Test
    void editAlternativeChangesItsDescription(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        menu("EditAlternativeAction");
        JDialog editor = dialog();
        // The editor opens on the study's alternative, Town.
        assertEquals("Alternative: Town", editor.getTitle());
        StudyFixture.onEdt(() -> {
            InventoryFixture.findAll(editor, NameDescriptionPanel.class).get(0).setDescription("raised levee");
            InventoryFixture.press(editor, "OK");
        });
        idle();
        assertFalse(editor.isShowing());
        assertEquals("raised levee", s.alternative.getDescription());
        // The edit changes only the description; the impact area set stays as it was.
        assertEquals(s.impactAreas, s.alternative.getImpactAreaSetManager());
    }

    @Test
    void deleteAlternativeAsksThenRemovesItAndItsFile(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        menu("DeleteAlternativeAction");
        JDialog ask = dialog();
        StudyFixture.onEdt(() -> InventoryFixture.press(ask, "Yes"));
        idle();
        assertNull(s.project.getManager("Town", FiaAlternative.class));
        assertFalse(s.alternative.getFile().exists());
        // Only the tree labels between the Alternatives and Simulations folders are searched, so
        // the check covers the Alternatives folder alone.
        assertFalse(StudyFixture.treeTexts().subList(StudyFixture.treeTexts().indexOf("Alternatives"),
            StudyFixture.treeTexts().indexOf("Simulations")).contains("Town"));
    }

    @Test
    void newTimeWindowRefusesAnEndBeforeItsStartThenEditAndDeleteIt(@TempDir Path dir) throws Exception {
        FiaProject study = StudyFixture.newStudy(dir, "Creek");
        menu("NewTimeWindowAction");
        JDialog d = dialog();
        StudyFixture.onEdt(() -> {
            // The end, 01Jan2000 1200, is a day before the start, 02Jan2000 1200, so pressing OK
            // raises a warning over the form.
            fill(d, "Event", null, "", "02Jan2000 1200", "01Jan2000 1200");
            InventoryFixture.press(d, "OK");
        });
        // The warning is looked up as a dialog of the form.
        JDialog warning = dialog(d);
        assertTrue(texts(warning).contains("The end time must be after the start time."), texts(warning));
        StudyFixture.onEdt(() -> InventoryFixture.press(warning, "OK"));
        // After the warning the form is refilled, this time with an end two days after the start.
        JDialog again = dialog();
        StudyFixture.onEdt(() -> {
            fill(again, "Event", null, "", "02Jan2000 1200", "04Jan2000 1200");
            InventoryFixture.press(again, "OK");
        });
        idle();
        TimeWindow tw = (TimeWindow) study.getManager("Event", TimeWindow.class);
        // The lookback was left empty and reads back as the start time, 02Jan2000 12:00.
        assertEquals("02Jan2000, 12:00", tw.getLookbackTime().dateAndTime(4));
        assertTrue(StudyFixture.treeTexts().contains("Event"));

        menu("EditTimeWindowAction");
        JDialog editor = dialog();
        StudyFixture.onEdt(() -> {
            fill(editor, null, "01Jan2000 0600", "02Jan2000 1200", "05Jan2000 1200");
            InventoryFixture.press(editor, "OK");
        });
        idle();
        assertEquals("05Jan2000, 12:00", tw.getEndTime().dateAndTime(4));
        // The edited lookback is written to the window's file as a LookbackTime element, with its
        // date and time in separate attributes.
        assertTrue(Files.readString(tw.getFile().toPath()).contains("<LookbackTime Date=\"01Jan2000\" Time=\"0600\""));

        menu("DeleteTimeWindowAction");
        JDialog ask = dialog();
        StudyFixture.onEdt(() -> InventoryFixture.press(ask, "Yes"));
        idle();
        assertTrue(study.getManagerListForType(TimeWindow.class).isEmpty());
        // Deleting the window removes its file as well as the study entry and the tree label.
        assertFalse(tw.getFile().exists());
        assertFalse(StudyFixture.treeTexts().contains("Event"));
    }

    @Test
    void newSimulationFromTheMenuTakesTheChosenWindowGridAndAlternative(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        menu("NewSimulationAction");
        JDialog d = dialog();
        StudyFixture.onEdt(() -> {
            s.fillGridForm(d, "Flood");
            InventoryFixture.press(d, "OK");
        });
        idle();
        Simulation sim = (Simulation) s.project.getManager("Flood", Simulation.class);
        assertEquals("Inundated Grid", sim.getHydrologyType());
        // The window, depth grid and alternative are the ones fillGridForm chose in the form.
        assertEquals(s.timeWindow, sim.getTimeWindow());
        assertEquals(s.depth, sim.getInundationMap());
        assertEquals(List.of(s.alternative), sim.getAlternatives());
        assertTrue(sim.getFile().exists());
    }

    @Test
    void editSimulationOpensTheGridFormAndKeepsItsChoices(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        Simulation sim = s.newGridSimulation("Flood");
        menu("EditSimulationAction");
        JDialog editor = dialog();
        assertEquals("Simulation: Flood", editor.getTitle());
        StudyFixture.onEdt(() -> {
            // The second combo box shows the stored depth grid, so the editor opens with the
            // simulation's saved choices.
            assertEquals(s.depth, InventoryFixture.findAll(editor, JComboBox.class).get(1).getSelectedItem());
            // Life Loss and Compute with Uncertainty are turned on; the checks after OK show that
            // the alternatives and time window are kept.
            InventoryFixture.press(editor, "Life Loss");
            InventoryFixture.press(editor, "Compute with Uncertainty");
            InventoryFixture.press(editor, "OK");
        });
        idle();
        assertTrue(sim.getRunLifeSimCompute());
        assertTrue(sim.isMonteCarloCompute());
        assertEquals(List.of(s.alternative), sim.getAlternatives());
        assertEquals(s.timeWindow, sim.getTimeWindow());
    }

    @Test
    void deleteSimulationRemovesItFromTheStudyTreeAndDisk(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        Simulation sim = s.newGridSimulation("Flood");
        menu("DeleteSimulationAction");
        JDialog ask = dialog();
        StudyFixture.onEdt(() -> InventoryFixture.press(ask, "Yes"));
        idle();
        // The simulation is gone from the study, its file from disk, and its name from the tree.
        assertNull(s.project.getManager("Flood", Simulation.class));
        assertFalse(sim.getFile().exists());
        assertFalse(StudyFixture.treeTexts().contains("Flood"));
    }
}
