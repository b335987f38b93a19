/*
 * Builds a small study and reaches its reports the way a user does. gridSimulation creates the
 * occupancy type, the structures, the impact area set, an optional crop grid, the alternative, a
 * time window and the simulation, all on the EDT. reportItem and popupItem find a node in the
 * study tree, open its popup and return the menu item with the given text. open clicks that item,
 * then polls the windows that appear, records their labels and table cells as text and disposes
 * each one.
 */
package hec2.fia;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.ui.PopupMenuTreeNode;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.heclib.util.HecTime;
import hec.map.WorldPt;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;
import hec2.fia.commands.NewAlternativeCommand;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeWindow;
import hec2.fia.ui.AlternativeContentNode;
import hec2.fia.ui.SimulationNode;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.swing.RmaJTable;

/**
 * A study with two structures (1000 + 500 of value, 10 ft to full damage) in one impact area "IA1" (or West and East), a 3 by 3
 * depth grid (4 and 6 ft at them), optionally a crop grid of "Corn", and a grid simulation "Sim" of alternative
 * "Alt"; the reports of its alternative node in the study tree, as the user opens them.
 */
public final class ComputedStudy {

    private ComputedStudy() {
    }

    /**
     * Wraps a path as an RmaFile from the shared file manager, which the managers' setFile calls
     * take.
     */
    static RmaFile file(Path p) {
        return FileManagerImpl.getFileManager().getFile(p.toString());
    }

    /** The study's simulation, not yet computed. */
    public static Simulation gridSimulation(Path dir, boolean agriculture) throws Exception {
        return gridSimulation(dir, agriculture, "IA1");
    }

    /** The same with the set's impact areas named: one covers both structures; two ("West", "East") part at x = 2, a structure in each. */
    public static Simulation gridSimulation(Path dir, boolean agriculture, String... areas) throws Exception {
        FiaProject p = StudyFixture.newStudy(dir, "Reports");
        return StudyFixture.onEdt(() -> {
            OccupancyTypeManager otm = new OccupancyTypeManager("Occupancy Types");
            otm.setFile(file(dir.resolve("inventory/occtypes.dbf")));
            p.addManager(otm);
            OccupancyType ot = (OccupancyType) otm.newDataObject("RES1", "");
            // Points are depth and damage percent: structure damage reaches 100 and content damage
            // 50 at a depth of 10.
            ot.getStructureDamageFunction().setValues(new double[] {0, 10}, new double[] {0, 100});
            ot.getContentDamageFunction().setValues(new double[] {0, 10}, new double[] {0, 50});
            otm.saveObject(ot);
            StructureManager sm = (StructureManager) p.getCommonDataList(Structure.class.getName());
            for (int i = 0; i < 2; i++) {
                // The two structures stand at (1.5, 1.5) and (2.5, 1.5), the centres of two cells
                // in the middle row of the 3 by 3 grid.
                Structure s = (Structure) sm.createNewStructure(new WorldPt(1.5 + i, 1.5));
                s.setOccupancyType(ot);
                s.setValue(Structure.STRUCTURE_VALUE, 1000);
                s.setValue(Structure.CONTENT_VALUE, 500);
                s.setGroundElevation(0);
                s.setFoundationHeight(0);
                sm.saveObject(s);
            }
            ImpactAreaSetManager ias = new ImpactAreaSetManager("Set", "");
            ias.setFile(file(dir.resolve("impact areas/set.shp")));
            p.addManager(ias);
            ias.setHydrologyComputationType("Inundated Grid");
            GeometryFactory gf = new GeometryFactory();
            List<ImpactArea2> parts = new ArrayList<>();
            for (int i = 0; i < areas.length; i++) {
                // With one name the single area spans x = 0 to 3. With "West", "East" the first
                // spans 0 to 2 and the last 2 to 3, so each holds one structure.
                int x0 = i == 0 ? 0 : 2, x1 = i == areas.length - 1 ? 3 : 2;
                ImpactArea2 ia = new ImpactArea2(ias, gf.createPolygon(gf.createLinearRing(new Coordinate[] {
                    new Coordinate(x0, 0), new Coordinate(x1, 0), new Coordinate(x1, 3), new Coordinate(x0, 3), new Coordinate(x0, 0)}), null));
                ia.setName(areas[i]);
                parts.add(ia);
            }
            ias.addImpactAreas(parts);
            ias.readData();
            Simulation s = new Simulation();
            if (agriculture) {
                // Every cell is crop 1 (Corn, id set below) except the bottom-left one, which has
                // no data.
                grid(dir.resolve("crops.asc"), "1 1 1\n1 1 1\n-9999 1 1");
                AgricultureManager am = new AgricultureManager();
                am.setName("Crops");
                am.setFile(file(dir.resolve("crops.xml")));
                CropImpl corn = new CropImpl();
                corn.setId(1);
                corn.setName("Corn");
                corn.setYield(100);
                corn.setUnitPrice(4);
                corn.setFirstPlantDate("01Jan");
                corn.setLastPlantDate("15Jan");
                corn.setMonthlyLossPercents(new double[] {50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50});
                corn.setDurationDamage(new double[] {0, 10}, new double[] {50, 100});
                am.addCrops(List.of(corn));
                p.addManager(am);
                am.saveData();
                ias.setAgricultureGridCrop(am);
                s.setRunAgDamageCompute(true);
                s.setPeakInundationDateTime("02Jan2000", "1200");
            }
            // The set is saved only after the optional crop grid is attached to it, so the saved
            // set includes that link.
            ias.saveData();
            // The alternative is made from the saved set, and the simulation looks it up by the
            // name "Alt" below.
            new NewAlternativeCommand(p, "Alt", "", file(dir.resolve("alternatives")), ias);
            // Rows run from the top, so the middle row "2 4 6" puts depth 4 under the structure at
            // x = 1.5 and depth 6 under the one at x = 2.5.
            grid(dir.resolve("depth.asc"), "2 2 2\n2 4 6\n2 2 2");
            TimeWindow tw = new TimeWindow();
            tw.setName("TW");
            tw.setFile(file(dir.resolve("tw.tw")));
            tw.setStartTime(new HecTime("01Jan2000", "0000"));
            tw.setEndTime(new HecTime("05Jan2000", "0000"));
            tw.setLookbackTime(new HecTime("01Jan2000", "0000"));
            p.addManager(tw);
            s.setName("Sim");
            s.setFile(file(dir.resolve("simulations/Sim.sim")));
            p.addManager(s);
            s.setHydrologyType("Inundated Grid");
            // Passes a mutable copy rather than the fixed list that List.of returns.
            s.setAlternatives(new ArrayList<>(List.of(p.getManager("Alt", FiaAlternative.class))));
            s.setTimeWindow(tw);
            s.setInundationMapPath(dir.resolve("depth.asc").toString());
            s.setRunStructureDamageCompute(true);
            return s;
        });
    }

    static void grid(Path path, String rows) throws Exception {
        // The header fixes a 3 by 3 grid of 1-unit cells from (0, 0) with -9999 as no data; rows
        // follows it, top row first.
        Files.writeString(path, "ncols 3\nnrows 3\nxllcorner 0\nyllcorner 0\ncellsize 1\nNODATA_value -9999\n" + rows + "\n");
    }

    /** The item of this text in the popup of the alternative's node under the simulation's node in the study tree. */
    public static JMenuItem reportItem(Simulation sim, String text) throws Exception {
        // Takes content node 2 of the simulation node as the alternatives node, and its first
        // child as the alternative.
        DefaultMutableTreeNode alternatives = StudyFixture.onEdt(() -> (DefaultMutableTreeNode) simulationNode(sim).getContentNodes().get(2));
        return popupItem((AlternativeContentNode) alternatives.getChildAt(0), text);
    }

    /** The simulation's node in the study tree. */
    public static SimulationNode simulationNode(Simulation sim) throws Exception {
        return find((TreeNode) StudyFixture.frame().getProjectTree().getModel().getRoot(), sim);
    }

    /** The item of this text in the node's popup. */
    public static JMenuItem popupItem(PopupMenuTreeNode node, String text) throws Exception {
        JTree tree = StudyFixture.frame().getProjectTree();
        return StudyFixture.onEdt(() -> {
            // A synthetic popup-trigger press at (5, 5) on the tree makes the node build and show
            // its menu.
            node.displayPopupMenu(tree, new MouseEvent(tree, 0, 0, 0, 5, 5, 1, true));
            // The menu just shown is the first element of the menu selection path.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            // The popup is hidden before its items are searched; the returned item can still be
            // clicked.
            popup.setVisible(false);
            for (java.awt.Component c : popup.getComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
            throw new AssertionError(text + " not in the popup");
        });
    }

    /**
     * Searches depth-first from the root for the node whose manager is this very simulation
     * object; returns null when there is none.
     */
    private static SimulationNode find(TreeNode node, Simulation sim) {
        if (node instanceof SimulationNode && ((SimulationNode) node).getManager() == sim) {
            return (SimulationNode) node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            SimulationNode found = find(node.getChildAt(i), sim);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the item and returns the windows it opens (closing them), as the texts of their labels and table cells. */
    public static String open(JMenuItem item) throws Exception {
        // Windows already open are listed first, so only those the click opens are recorded.
        List<Window> seen = new ArrayList<>(Arrays.asList(Window.getWindows()));
        // The click runs later on the EDT, so a modal window it opens does not block this thread,
        // which goes on polling.
        SwingUtilities.invokeLater(item::doClick);
        StringBuilder b = new StringBuilder();
        // Polls every 25 ms, at most 1200 times (about 30 s). Once some text is recorded, 160
        // polls in a row without a new window (about 4 s) end it; for example, a window found at
        // poll 10 resets quiet, and the loop ends near poll 170.
        for (int i = 0, quiet = 0; i < 1200 && quiet < 160; i++, quiet += b.length() > 0 ? 1 : 0) {
            Thread.sleep(25);
            boolean found = StudyFixture.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !seen.contains(w)) {
                        seen.add(w);
                        // Only a dialog contributes a title; other windows add nothing before
                        // their texts.
                        b.append(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "");
                        texts(w, b);
                        b.append("\n----\n");
                        // Each recorded window is disposed at once, and each poll handles at most
                        // one new window.
                        w.dispose();
                        return true;
                    }
                }
                return false;
            });
            quiet = found ? 0 : quiet;
        }
        if (b.length() == 0) {
            throw new AssertionError("no window from " + item.getText());
        }
        return b.toString();
    }

    /**
     * Walks the component tree depth-first. Each label adds "|" and its text. Each table adds its
     * rows, one per line, with ";" after every cell.
     */
    private static void texts(java.awt.Container c, StringBuilder b) {
        for (java.awt.Component x : c.getComponents()) {
            if (x instanceof javax.swing.JLabel) {
                b.append('|').append(((javax.swing.JLabel) x).getText());
            } else if (x instanceof JTable) {
                JTable t = (JTable) x;
                // Only an RmaJTable gets a header line: column names with units filled in, and
                // their line breaks replaced by spaces.
                for (int k = 0; t instanceof RmaJTable && k < t.getColumnCount(); k++) {
                    b.append(k == 0 ? "\n" : "").append(((RmaJTable) t).fillUnits(t.getColumnName(k), k).replace('\n', ' ')).append(';');
                }
                for (int r = 0; r < t.getRowCount(); r++) {
                    b.append("\n");
                    for (int k = 0; k < t.getColumnCount(); k++) {
                        b.append(t.getValueAt(r, k)).append(';');
                    }
                }
            }
            // Every container is searched, so labels and tables nested in panels are found.
            if (x instanceof java.awt.Container) {
                texts((java.awt.Container) x, b);
            }
        }
    }
}
