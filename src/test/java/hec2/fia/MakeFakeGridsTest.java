package hec2.fia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the two grid-writing tools in a folder of their own and reads back what they wrote. */
class MakeFakeGridsTest {

    private static void run(Class<?> tool, Path folder) throws Exception {
        // The class path is only the folder or archive the tool's class was loaded from.
        String classes = new File(tool.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The temp folder is the tool's working directory, so relative file names it writes land
        // there. inheritIO shows its output in the test's.
        Process p = new ProcessBuilder(java, "-cp", classes, tool.getName()).directory(folder.toFile()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    @Test
    void makeFakeDemWritesTwoByTwoAsciiGrid(@TempDir Path folder) throws Exception {
        run(MakeFakeDem.class, folder);
        // Resolved against the folder. Where j: is not a drive letter, this is a plain file name
        // inside the folder.
        List<String> lines = Files.readAllLines(folder.resolve("j:\\fakearrival.asc"));
        assertEquals("ncols         2", lines.get(0));
        assertEquals("nrows         2", lines.get(1));
        assertEquals("cellsize      50000", lines.get(4));
        assertEquals("24.00 24.00", lines.get(6).trim());
        assertEquals("24.00 24.00", lines.get(7).trim());
    }

    @Test
    void makeFakeFltDemWritesHeaderAndFloats(@TempDir Path folder) throws Exception {
        // The subfolder is made before the tool runs so its files have somewhere to go.
        Files.createDirectories(folder.resolve("j:/temp"));
        run(MakeFakeFltDem.class, folder);
        List<String> header = Files.readAllLines(folder.resolve("j:/temp/elevation100.hdr"));
        assertEquals("ncols         1", header.get(0));
        assertEquals("xllcorner     711187.0", header.get(2));
        try (DataInputStream in = new DataInputStream(new FileInputStream(folder.resolve("j:/temp/elevation100.flt").toFile()))) {
            // DataInputStream reads the float big-endian.
            assertEquals(50f, in.readFloat());
        }
    }
}
