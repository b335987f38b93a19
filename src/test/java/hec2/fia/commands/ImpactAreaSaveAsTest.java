/*
 * Builds an impact area set named Town through the same factory and panel a user would see, gives
 * it one square area and saves it, then runs Save As from its tree node to make Town 2. The copy
 * is checked in memory and again after being reread from its file, and the alternative named Town
 * 2 must point at that same copy, with a life loss model of that name beside it.
 */
package hec2.fia.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.rma.factories.NewObjectFactory;
import com.rma.ui.ManagerNode;

import hec.gui.NameDescriptionPanel;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import hec2.fia.ImpactAreaTestSupport;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.factories.NewImpactAreaSetObjectFactory;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.ui.NewImpactAreaSetPanel;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save As of an impact area set copies its areas, its alternative and its life loss model. */
class ImpactAreaSaveAsTest {

    @Test
    void saveAsCopiesTheAreasAlternativeAndLifeSimModel(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        // Built on the event thread because the factory creates Swing panels.
        ImpactAreaSetManager ias = StudyFixture.onEdt(() -> {
            NewObjectFactory factory = new NewImpactAreaSetObjectFactory();
            NewImpactAreaSetPanel panel = (NewImpactAreaSetPanel) factory.createNewObjectPanel();
            // The name is entered through the panel's name field, as a user would type it.
            InventoryFixture.find(panel, NameDescriptionPanel.class).setName("Town");
            ImpactAreaSetManager set = (ImpactAreaSetManager) factory.createObject(panel);
            WorldRegion square = new WorldRegion();
            // A 10 by 10 square given by its four corners in order.
            for (double[] xy : new double[][] {{0, 0}, {10, 0}, {10, 10}, {0, 10}}) {
                square.insertPt(new WorldPt(xy[0], xy[1]));
            }
            set.addImpactArea(square).setName("Old Town");
            set.saveData();
            return set;
        });
        ManagerNode node = (ManagerNode) StudyFixture.frame().getProjectTree().getNodeForManager(ias);
        // The answer for the name dialog is set before saveManagerAs opens it.
        ImpactAreaTestSupport.answerWhenShown(NameDescriptionPanel.class, p -> p.setName("Town 2"), "OK");
        StudyFixture.onEdt(node::saveManagerAs);
        ImpactAreaSetManager copy = (ImpactAreaSetManager) study.getManager("Town 2", ImpactAreaSetManager.class);
        assertNotNull(copy);
        assertEquals(Arrays.asList("Old Town"), Arrays.asList(copy.getImpactAreaNames()));
        ImpactAreaSetManager reread = new ImpactAreaSetManager();
        reread.setFile(copy.getFile());
        // Rereading the copy's file shows the area was written and not only held in memory.
        reread.readData();
        assertEquals(Arrays.asList("Old Town"), Arrays.asList(reread.getImpactAreaNames()));
        // assertSame requires the alternative to refer to this very copy object, not an equal one.
        assertSame(copy, ((FiaAlternative) study.getManager("Town 2", FiaAlternative.class)).getImpactAreaSetManager());
        assertNotNull(study.getManager("Town 2", LifeSimModel.class));
    }
}
