package hec2.fia.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.rma.io.RmaFile;

import hec2.fia.UserActions;
import hec2.fia.model.OccupancyTypeManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tool loads the occupancy type table it finds on the class path (the program
 * ships none, so the test gives it a table of two types made by the program's own manager).
 */
class EGMOccupancyTypeFunctionsTest {

    @Test
    void toolLoadsTheOccupancyTypeTableOfTheClassPath(@TempDir Path folder) throws Exception {
        // The table sits under the package path hec2/fia/io/egm inside "classes", which is given
        // to the tool as its class path.
        Path egm = Files.createDirectories(folder.resolve("classes/hec2/fia/io/egm"));
        OccupancyTypeManager types = new OccupancyTypeManager();
        types.setFile(new RmaFile(egm.resolve("egm_occupancytypes.dbf").toString()));
        types.addNewObject(types.newDataObject("RES1-1SNB", "one story, no basement"));
        types.addNewObject(types.newDataObject("COM1", "retail"));
        // The table has to be on disk before the tool runs; workspaceClosing is called on the
        // storage here for that.
        types.getDataStorage().workspaceClosing();
        // It reads its copies in the temporary folder, which it deletes as it ends.
        assertEquals("", UserActions.runTool(folder, EGMOccupancyTypeFunctions.class, folder.resolve("classes").toString()));
        // The tool must leave no copy of the table in the folder it ran in.
        assertFalse(Files.exists(folder.resolve("egm_occupancytypes.dbf")));
    }
}
