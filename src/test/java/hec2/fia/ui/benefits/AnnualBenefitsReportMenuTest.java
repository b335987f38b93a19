/*
 * Computes a grid simulation and finds the Annual Benefits Report menu in the main frame's menu
 * bar. It drives the build dialog through a handler that is registered before the menu item is
 * clicked, so the handler is waiting when the dialog appears. The handler names the data set
 * "Benefits" and selects the first run of the first simulation. The test then checks that the
 * project holds a manager of that name and that its file was written, and opens the first report
 * under the Benefits submenu.
 */
package hec2.fia.ui.benefits;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.ComputedStudy;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.AnnualProjectBenefitsData;
import hec2.fia.model.Simulation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Annual Benefits Report menu builds a benefits data set of chosen runs and opens its reports. */
class AnnualBenefitsReportMenuTest {

    @Test
    void buildsADataSetOfTheChosenRunAndOpensItsReports(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false);
        assertTrue(sim.compute());
        JMenuBar bar = StudyFixture.frame().getJMenuBar();
        // Every top-level menu's components are searched on the event thread, and null is returned
        // when none is an AnnualBenefitsReportMenu. A null result makes the later item() lookup
        // fail.
        AnnualBenefitsReportMenu menu = StudyFixture.onEdt(() -> {
            for (int i = 0; i < bar.getMenuCount(); i++) {
                for (Component c : bar.getMenu(i).getMenuComponents()) {
                    if (c instanceof AnnualBenefitsReportMenu) {
                        return (AnnualBenefitsReportMenu) c;
                    }
                }
            }
            return null;
        });
        // The handler matches only a BuildAnnualBenefitsDialog, with 2400 passed to UserActions as
        // its limit. It fills the dialog and then answers OK.
        UserActions.whenShown(2400, d -> d instanceof BuildAnnualBenefitsDialog, d -> {
            choose(d);
            StudyFixture.pressWhenShown("OK");
        });
        JMenuItem build = item(menu, "Annual Project Benefits");
        StudyFixture.onEdt(() -> build.doClick());
        // The manager is looked up under the name typed in choose, so the two strings must stay
        // equal.
        AnnualProjectBenefitsData data = (AnnualProjectBenefitsData) sim.getProject().getManager("Benefits", AnnualProjectBenefitsData.class);
        assertNotNull(data);
        assertTrue(Files.exists(dir.resolve("fia/Benefits.annual")));

        // the reports read the time-series run of each chosen alternative, which a grid simulation does not write
        String report = ComputedStudy.open((JMenuItem) ((JMenu) item(menu, "Benefits")).getMenuComponent(0));
        assertTrue(report.contains("Alt.fiarun") && report.contains("All Events"), report);
    }

    private static void choose(Window dialog) {
        textField(dialog).setText("Benefits");
        JTree tree = InventoryFixture.find(dialog, JTree.class);
        SimulationNode sim = (SimulationNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
        sim.explore();
        try {
            // setSelected is found on the child's runtime class and made accessible, because the
            // child is reached only as a plain tree node. Any reflective failure is rethrown
            // unchecked so the test fails.
            java.lang.reflect.Method select = sim.getChildAt(0).getClass().getMethod("setSelected", boolean.class);
            select.setAccessible(true);
            select.invoke(sim.getChildAt(0), true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JMenuItem item(JMenu menu, String text) throws Exception {
        return StudyFixture.onEdt(() -> {
            // Selecting and then deselecting the menu fires its menu listeners before its items
            // are read.
            menu.setSelected(true);
            menu.setSelected(false);
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
            // If no item's text equals the requested text exactly, the failure carries that text.
            throw new AssertionError(text);
        });
    }

    private static JTextField textField(Container c) {
        return InventoryFixture.find(c, JTextField.class);
    }
}
