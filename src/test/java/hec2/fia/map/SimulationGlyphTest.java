/*
 * Builds a study with a grid simulation, life loss grids and a second alternative named Levee,
 * computes it with standard output silenced, and expects no compute errors. It then selects the
 * simulation in the project tree, presses Display In Map, picks Levee and checks that the
 * simulation glyph shows that alternative. Through the layer's Properties dialog it sets the
 * structure attribute to structure damage. It then compares the map colour at each structure with
 * the renderer's colour for that index. The finally block restores the drawing attribute and
 * deletes the properties file if the test created it.
 */
package hec2.fia.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;
import hec2.fia.ui.inventory.StructureSimulationAttribute;
import hec2.fia.ui.inventory.StructureSimulationAttributeRenderer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A computed simulation shown on the map from the study pane for the alternative picked, its structures coloured by the result picked in its properties. */
class SimulationGlyphTest {

    @Test
    void displayedSimulationColoursTheStructuresItDamaged(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        Simulation sim = s.newGridSimulation("Flood");
        s.addLifeLossGrids(sim);
        FiaAlternative levee = StudyFixture.onEdt(() -> {
            s.newImpactAreaSet("Levee", "Inundated area grid");
            return (FiaAlternative) s.project.getManager("Levee", FiaAlternative.class);
        });
        // A list from List.of cannot be changed, so it is copied into an ArrayList.
        sim.setAlternatives(new ArrayList<>(List.of(s.alternative, levee)));
        SimulationStudy.Listener log = new SimulationStudy.Listener();
        sim.addComputeListener(log);
        // System.out is kept and restored in finally, so output after the test prints normally
        // even if the compute throws.
        PrintStream out = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the life loss compute prints its progress
        try {
            sim.compute();
        } finally {
            System.setOut(out);
        }
        assertEquals(List.of(), log.errors);

        FiaBrowserFrame frame = StudyFixture.frame();
        StudyFixture.onEdt(() -> frame.getProjectTree().setSelectedNode(frame.getProjectTree().getNodeForManager(sim)));
        // Queued with invokeLater so the test thread can wait for the alternative dialog the press
        // opens.
        SwingUtilities.invokeLater(() -> InventoryFixture.press(frame.getContentPane(), "Display In Map"));
        JDialog pick = SimulationStudy.dialog();
        StudyFixture.onEdt(() -> {
            InventoryFixture.findAll(pick, JComboBox.class).get(0).setSelectedItem(levee);
            InventoryFixture.press(pick, "OK");
        });
        SimulationStudy.idle();
        SimulationGlyph glyph = (SimulationGlyph) frame.getMapPanel().findGlyphOfClass(SimulationGlyph.class.getName());
        assertEquals(levee, glyph.getSelectedAlternative());
        SimulationManagerAttributeSet attributes = (SimulationManagerAttributeSet) glyph.getAttributeSet();
        StructureSimulationAttributeRenderer renderer = (StructureSimulationAttributeRenderer) attributes.getStructureRenderer();
        StructureSimulationAttribute shown = renderer.getDrawingAttribute();
        Path drawProperties = Path.of(attributes.getXmlDocFilePath());
        // Noted before any change so that only a properties file this test writes is deleted at
        // the end.
        boolean stored = Files.exists(drawProperties);
        try {
            // The first item of the map window's first menu is the layer's submenu, named after
            // the simulation.
            JMenu layer = (JMenu) frame.getActiveMapWindow().getJMenuBar().getMenu(0).getItem(0);
            assertEquals("Flood", layer.getText());
            StudyFixture.onEdt(() -> layer.getItem(0).doClick()); // Properties...
            JDialog properties = SimulationStudy.dialog();
            StudyFixture.onEdt(() -> {
                for (JComboBox<?> box : InventoryFixture.findAll(properties, JComboBox.class)) { // the attribute's
                    for (int i = 0; i < box.getItemCount(); i++) {
                        // Items are compared by identity with the constant, and every combo box
                        // that holds it is set to it.
                        if (box.getItemAt(i) == StructureSimulationAttribute.STRUCTURE_DAMAGE) {
                            box.setSelectedIndex(i);
                        }
                    }
                }
                InventoryFixture.press(properties, "OK");
            });
            SimulationStudy.idle();
            // The structures stand at (0.5, 0.5) and (1.5, 1.5) and must be drawn in the
            // renderer's colours for indices 1 and 2, and the renderer has no colour for index 3.
            assertEquals(renderer.getIndexedSymbolFillColor(1), StudyFixture.mapColour(0.5, 0.5));
            assertEquals(renderer.getIndexedSymbolFillColor(2), StudyFixture.mapColour(1.5, 1.5));
            assertNull(renderer.getIndexedSymbolFillColor(3));
        } finally {
            // The attribute shown before is restored whether or not the checks pass.
            renderer.setDrawingAttribute(shown);
            if (!stored) {
                Files.deleteIfExists(drawProperties);
            }
        }
    }
}
