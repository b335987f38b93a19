package hec2.fia.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec.map.MapPanel;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;
import hec2.fia.ui.inventory.StructureSimulationAttribute;
import hec2.fia.ui.inventory.StructureSimulationAttributeRenderer;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** F15: a computed simulation shown on the map from the study pane for the alternative picked, its structures coloured by their results. */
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
        sim.setAlternatives(new ArrayList<>(List.of(s.alternative, levee)));
        SimulationStudy.Listener log = new SimulationStudy.Listener();
        sim.addComputeListener(log);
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
        SwingUtilities.invokeLater(() -> InventoryFixture.press(frame.getContentPane(), "Display In Map"));
        JDialog pick = SimulationStudy.dialog();
        StudyFixture.onEdt(() -> {
            InventoryFixture.findAll(pick, JComboBox.class).get(0).setSelectedItem(levee);
            InventoryFixture.press(pick, "OK");
        });
        SimulationStudy.idle();
        SimulationGlyph glyph = (SimulationGlyph) frame.getMapPanel().findGlyphOfClass(SimulationGlyph.class.getName());
        assertEquals(levee, glyph.getSelectedAlternative());
        StructureSimulationAttributeRenderer renderer = (StructureSimulationAttributeRenderer)
            ((SimulationManagerAttributeSet) glyph.getAttributeSet()).getStructureRenderer();
        StructureSimulationAttribute shown = renderer.getDrawingAttribute();
        try {
            renderer.setDrawingAttribute(StructureSimulationAttribute.STRUCTURE_DAMAGE);
            StudyFixture.onEdt(() -> {
                MapPanel panel = frame.getMapPanel();
                glyph.draw(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics(),
                    panel.scale());
            });
            assertNotNull(renderer.getIndexedSymbolFillColor(1));
            assertNotNull(renderer.getIndexedSymbolFillColor(2));
            assertNull(renderer.getIndexedSymbolFillColor(3));
        } finally {
            renderer.setDrawingAttribute(shown);
        }
    }
}
