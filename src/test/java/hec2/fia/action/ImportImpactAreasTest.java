/*
 * Drives the two impact area import actions end to end in a fresh temporary study and checks the
 * impact area set manager each one registers. The shapefile test adds a polygon map to the study,
 * unticks one row of the import panel and expects a set holding only the ticked area, copied under
 * the study's geographic data folder. The FSYS test writes a system file and a life loss model
 * beside it, then imports twice; the second import's default name is taken, so it goes under the
 * name typed into the prompt. Dialog answers are registered before each action runs on the EDT.
 */
package hec2.fia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.RmaFile;

import hec.map.MapIdentifier;

import hec2.fia.ImpactAreaTestSupport;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.WarningSystemFunction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Importing impact areas into a study from a polygon shapefile and from an FIA system file. */
class ImportImpactAreasTest {

    @Test
    void importFromPolygonShapefileMakesASetOfTheChosenAreas(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        // The polygons are written in the order given, so North is table row 0 and South row 1 in
        // the import panel.
        File shp = ImpactAreaTestSupport.polygons(folder.resolve("zones.shp").toFile(), "North", "South");
        study.addMap(new MapIdentifier(shp.getAbsolutePath()));
        // South is left out of the import.
        ImpactAreaTestSupport.answerWhenShown(ImportImpactAreaPanel.class,
                p -> InventoryFixture.find(p, JTable.class).setValueAt(Boolean.FALSE, 1, 0), "OK");
        // The panel answer is set up before this call because the panel appears during it; a null
        // event is enough for the action.
        StudyFixture.onEdt(() -> new ImportImpactAreaAction().actionPerformed(null));
        ImpactAreaSetManager ias = (ImpactAreaSetManager) study.getManager("zones", ImpactAreaSetManager.class);
        // The set's file is a copy under the study's geographic data/impact areas folder, named
        // after the source shapefile, not the source path itself.
        assertEquals(folder.resolve("geographic data/impact areas/zones.shp").toFile(), ias.getFile().getAbsoluteFile());
        assertEquals(Arrays.asList("North"), Arrays.asList(ias.getImpactAreaNames()));
    }

    @Test
    void importFromFsysWritesTheAreasAndLifeSimModelAndAsksAgainForAUsedName(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        Path fsys = folder.resolve("old/fia/systems/Levee.fsys");
        Files.createDirectories(fsys.getParent());
        // The region is a closed 10 by 10 square, its first and last points equal.
        Files.write(fsys, Arrays.asList("System Name=Levee", "Impact Area=Town", "IR Region=0,0;10,0;10,10;0,10;0,0",
                                        "IR Ag Price Index=1.5", "IR Urban Date=2001", "Impact Area End"));
        // The old study's life loss model, in its fia folder, gives Town a warning curve.
        LifeSimModel old = new LifeSimModel();
        // The model sits in the fia folder one level above the systems folder that holds the fsys
        // file.
        old.setFile(new RmaFile(folder.resolve("old/fia/Levee.lifesim").toString()));
        old.setWarningSystemFunction("Town", new WarningSystemFunction("Siren", new double[][] {{0, 60}, {0, 100}}, "None"));
        // The model must be on disk before the import runs, or there is nothing for the import to
        // read.
        assertTrue(old.saveData());
        // The first pass imports under the fsys system name; the second pass finds that name used
        // and must be given another.
        for (String name : new String[] {"Levee", "Levee 2"}) {
            // Each pass shows its own file chooser, so the answer is registered again on every
            // pass.
            ImpactAreaTestSupport.answerWhenShown(JFileChooser.class, c -> {
                c.setSelectedFile(fsys.toFile());
                c.approveSelection();
            }, null);
            if (name.equals("Levee 2")) { // the name Levee is taken now
                ImpactAreaTestSupport.answerWhenShown(JOptionPane.class,
                        p -> InventoryFixture.find(p, JTextField.class).setText(name), "OK");
            }
            StudyFixture.onEdt(() -> new ImportImpactAreasFromFSYSAction().actionPerformed(null));
            // The manager is looked up by the name of this pass, so the second pass only passes if
            // the typed name was used.
            ImpactAreaSetManager ias = (ImpactAreaSetManager) study.getManager(name, ImpactAreaSetManager.class);
            ImpactArea2 town = ias.findImpactRegion("Town");
            assertEquals(1.5, town.getAgPriceIndex());
            // The urban date is kept as the text 2001, not as a number.
            assertEquals("2001", town.getUrbanDate());
            LifeSimModel lifeSim = (LifeSimModel) study.getManager(name, LifeSimModel.class);
            // Each set gets its own life loss model file named after the set, beside the set in
            // the impact areas folder.
            assertEquals(folder.resolve("geographic data/impact areas/" + name + ".lifesim").toFile(), lifeSim.getFile().getAbsoluteFile());
            // The single Town curve of the old model comes back under separate Town-Day and
            // Town-Night keys.
            assertNotNull(lifeSim.getWarningSystemFunction("Town-Day"));
            assertNotNull(lifeSim.getWarningSystemFunction("Town-Night"));
        }
    }
}
