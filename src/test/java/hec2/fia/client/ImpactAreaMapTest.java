/*
 * Imports a two-area FSYS system, West and East as adjacent 10 by 10 squares, shows the resulting
 * set on the active map and checks its FiaSystemGlyph in the map panel. The glyph is drawn into an
 * offscreen image at the panel's scale, a pixel inside West must not be black, and selecting at a
 * point inside East must return East.
 */
package hec2.fia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.MapScale;

import hec2.fia.ImpactAreaTestSupport;
import hec2.fia.StudyFixture;
import hec2.fia.action.ImportImpactAreasFromFSYSAction;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactAreaSetManager;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An impact area set shown on the map draws its areas and selects the one clicked. */
class ImpactAreaMapTest {

    @Test
    void displayedSetDrawsItsAreasAndSelectsTheClickedOne(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        Path fsys = folder.resolve("old/fia/systems/Levee.fsys");
        Files.createDirectories(fsys.getParent());
        Files.write(fsys, Arrays.asList("System Name=Levee", "Impact Area=West", "IR Region=0,0;10,0;10,10;0,10;0,0", "Impact Area End",
                                        "Impact Area=East", "IR Region=10,0;20,0;20,10;10,10;10,0", "Impact Area End"));
        ImpactAreaTestSupport.answerWhenShown(JFileChooser.class, c -> {
            c.setSelectedFile(fsys.toFile());
            c.approveSelection();
        }, null);
        StudyFixture.onEdt(() -> new ImportImpactAreasFromFSYSAction().actionPerformed(null));
        ImpactAreaSetManager ias = (ImpactAreaSetManager) study.getManager("Levee", ImpactAreaSetManager.class);
        FiaBrowserFrame frame = StudyFixture.frame();
        StudyFixture.onEdt(() -> frame.displayManager(ias));
        MapPanel panel = frame.getActiveMapWindow().getMapPanel();
        // Displaying the set adds a glyph of this class to the active map's panel; null means it
        // was not shown.
        FiaSystemGlyph glyph = (FiaSystemGlyph) panel.findGlyphOfClass(FiaSystemGlyph.class.getName());
        assertNotNull(glyph);
        MapScale scl = panel.scale();
        // A TYPE_INT_RGB image starts all black, so any drawn fill changes a pixel from 0.
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        StudyFixture.onEdt(() -> glyph.draw(image.getGraphics(), scl));
        // e2x and n2y turn easting and northing into pixels; 5, 2 lies inside West, and the mask
        // drops the top byte so only the colour is compared.
        assertNotEquals(0, image.getRGB(scl.e2x(5), scl.n2y(2)) & 0xffffff, "West is filled");
        // The point 15, 5 lies inside East, which spans x from 10 to 20.
        NamedType clicked = StudyFixture.onEdt(() -> glyph.objectSelect(new LocalPt(scl.e2x(15), scl.n2y(5))));
        // A null selection is turned into a null name so a miss fails the comparison instead of
        // throwing.
        assertEquals("East", clicked == null ? null : clicked.getName());
    }
}
