/*
 * Runs two developer tools and the dialog previews through their main methods and checks what they
 * produce. The dbf tool runs on its own thread with the temporary folder redirected, and the test
 * counts the records it writes. The tool named TestDssPairedDataWrite runs twice: once with no
 * shapefile and once with a two-point one. Each preview's main runs on its own thread until a new
 * window shows, then its windows are disposed.
 */
package hec2.fia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Shapefile;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Two developer tools (a dbf writer and a shapefile dump), and the dialog previews, run through their main. */
class DeveloperToolsTest {

    @Test
    void dbfWriteToolStores40000StructureDamages(@TempDir Path folder) throws Exception {
        String tmp = System.getProperty("java.io.tmpdir");
        // The temporary folder path, ending in a separator, replaces java.io.tmpdir, so the tool
        // writes its file into this test's folder. The finally block restores the old value.
        System.setProperty("java.io.tmpdir", folder + File.separator);
        try {
            Thread tool = new Thread(() -> TestDbfWrite.main(new String[0]));
            tool.start();
            tool.interrupt(); // ends its 15 s wait
            // Waits up to 5 minutes for the tool to finish writing.
            tool.join(300000);
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        // Exactly one TestFile*.dbf must exist, holding 40000 records.
        File[] written = folder.toFile().listFiles((dir, name) -> name.startsWith("TestFile") && name.endsWith(".dbf"));
        assertEquals(1, written.length);
        try (FileInputStream in = new FileInputStream(written[0])) {
            assertEquals(40000, new DBFReader(in).getRecordCount());
        }
    }

    @Test
    void shapefileDumpToolPrintsEachFeatureOrWhyItCannot(@TempDir Path folder) throws Exception {
        // With no shapefile in place the output must report the file as missing.
        assertTrue(UserActions.runTool(folder, TestDssPairedDataWrite.class).contains("rrr.shp (No such file or directory)"));

        Shapefile shp = new Shapefile(1, List.of(new AiShapeFieldDescriptor("NAME", 'C', 12, 0)));
        GeometryFactory gf = new GeometryFactory();
        shp.geometries.add(gf.createPoint(new Coordinate(1, 2)));
        shp.records.add(new Object[] {"Upper"});
        shp.geometries.add(gf.createPoint(new Coordinate(3, 4)));
        shp.records.add(new Object[] {"Lower"});
        // Two point features with a 12-character NAME field are written where the tool looks for
        // its shapefile. Each should then print as its geometry and name.
        shp.write(folder.resolve("J:\\temp\\WAT\\sp\\fia\\watershed\\reservoirs\\rrr.shp").toFile()); // the path the tool names
        String out = UserActions.runTool(folder, TestDssPairedDataWrite.class);
        assertTrue(out.contains("[POINT (1 2), Upper]") && out.contains("[POINT (3 4), Lower]"), out);
    }

    @Test
    void dialogPreviewsOpenAndClose() throws Exception {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel(); // some previews set the system one
        try {
            for (String preview : new String[] {"editors.NonStructuralDepthDlg", "editors.ImpactAreaDlg", "editors.reports.StructureDamageReport",
                "editors.reports.AgricultureGridDamageReport", "editors.reports.AlternativeAnalysisReportDialog", "ui.LandUseShapefileImportDialog",
                "ui.SimulationAndAlternativeSelectionDialog", "ui.HazusPopulationImportDialog", "ui.lifesim.HazusLifeSimPopulationImportDialog",
                "ui.InundationTimeSeriesDialog", "ui.benefits.BuildAnnualBenefitsDialog", "ui.reports.ProjectBenefits2Dlg",
                "wizard.ImportAlternativeWizardDialog", "simulationimport.ui.ImportSimulationsPanel", "impactarea.iaimport.ui.ImpactAreaShapeImportDialog"}) {
                // Windows open before this preview, so that only its own count as opened and get
                // disposed.
                Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
                Throwable[] failure = new Throwable[1];
                // main runs on its own thread because a preview may block in it. Anything it
                // throws is kept in failure for the assertion below.
                Thread main = new Thread(() -> {
                    try {
                        Class.forName("hec2.fia." + preview).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                });
                main.start();
                // Waits for either a failure or a new showing window wider than 100 pixels.
                UserActions.until(() -> failure[0] != null || Arrays.stream(Window.getWindows())
                    .anyMatch(w -> w.isShowing() && !before.contains(w) && w.getWidth() > 100), preview + " opens");
                assertEquals(null, failure[0], preview);
                // The new windows are disposed on the EDT, then main gets up to 5 s to return.
                SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w)).forEach(Window::dispose));
                main.join(5000);
            }
        } finally {
            UIManager.setLookAndFeel(lookAndFeel);
        }
    }
}
