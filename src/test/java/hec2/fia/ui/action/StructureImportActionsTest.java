/*
 * Tests the imports on the inventory node's popup menu: point, parcel and land use shapefiles,
 * HAZUS databases for structures and vehicles, and structure groups from polygons. Each test
 * builds its inputs on disk, Access databases through UCanAccess and shapefiles through the
 * fixture. It queues the dialog and message answers, presses the popup item on the event thread,
 * then waits for the import's background work. Results are mostly checked by reading the inventory
 * file into a new manager, and error texts come back through answerMessage's reference.
 */
package hec2.fia.ui.action;

import static hec2.fia.InventoryFixture.answerMessage;
import static hec2.fia.InventoryFixture.answerWhenShown;
import static hec2.fia.InventoryFixture.number;
import static hec2.fia.InventoryFixture.press;
import static hec2.fia.InventoryFixture.shapefile;
import static hec2.fia.InventoryFixture.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.model.Project;

import hec.data.Units;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.model.DataListLoader;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.io.HazusInventoryGenerator;
import hec2.fia.io.PointPolygonInventoryGenerator;
import hec2.fia.model.FiaProject;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureGroupManager;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.HazusImportDialog;
import hec2.fia.ui.LandUseShapefileImportDialog;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.ui.hazus.HazusVehicleImportDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Structures imported into the study's inventory from its node's popup, or filled in with vehicles and groups. */
class StructureImportActionsTest {

    /**
     * Returns the new study's inventory, the manager named StructureManager.
     */
    static StructureManager inventory(Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Imports");
        return (StructureManager) study.getManager("StructureManager", StructureManager.class);
    }

    static void importFrom(StructureManager inventory, String item) throws Exception {
        // Builds the popup from the inventory's node and presses the item by its text on the event
        // thread. The queued answers must be in place before this call.
        JPopupMenu popup = InventoryFixture.popup(inventory);
        StudyFixture.onEdt(() -> press(popup, item));
    }

    /** The shapefile's field (by position) assigned to the structure attribute in the import dialog. */
    static void assign(ParcelMapImportDialog dialog, int attribute, int field) {
        // field picks the shapefile column by its position in the descriptors. attribute is the
        // row of the structure attribute in the dialog's table, and column 1 holds the assigned
        // field.
        AiShapeFieldDescriptor fd = dialog.getSelectedParcelShapeFile().getFieldDescriptors().get(field);
        InventoryFixture.find(dialog, JTable.class).getModel().setValueAt(fd, attribute, 1);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Polls every 50 ms, at most 200 times (about 10 seconds), and asserts the condition. It
        // then waits for background work, so the next reads see a finished import.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
        InventoryFixture.waitForBackgroundWork();
    }

    @Test
    void pointShapefileAddsAStructurePerPointWithTheAssignedFieldsAndRefusesRepeatedIds(@TempDir Path folder) throws Exception {
        StructureManager inventory = inventory(folder);
        OccupancyTypeManager types = (OccupancyTypeManager) DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
        // RES1 is added to the shared occupancy type list so that the OCCTYPE values name a known
        // type.
        types.addNewObject(types.newDataObject("RES1", ""));
        List<AiShapeFieldDescriptor> fields = List.of(text("ID"), text("OCCTYPE"), number("VALUE"));
        // Both points carry the id H1. Each row starts with the point's x and y, followed by the
        // field values.
        shapefile(folder.resolve("twice.shp"), 1, fields, new Object[] {10, 20, "H1", "RES1", 1000}, new Object[] {30, 40, "H1", "RES1", 2000});
        AtomicReference<String> error = answerMessage("OK");
        answerWhenShown(ParcelMapImportDialog.class, dialog -> {
            // With the default assignment, OK reports the repeated id. Cancel then closes the
            // dialog, so nothing is imported.
            press(dialog, "OK");
            press(dialog, "Cancel");
        });
        importFrom(inventory, "Point Shapefile...");
        assertTrue(error.get().startsWith("Duplicates found in selected structure id column : ID."), error.get());
        assertEquals(0, inventory.getObjectCount());

        shapefile(folder.resolve("houses.shp"), 1, fields, new Object[] {10, 20, "H1", "RES1", 1000}, new Object[] {30, 40, "H2", "RES1", 2000});
        answerWhenShown(ParcelMapImportDialog.class, dialog -> {
            // OCCTYPE and VALUE are assigned by position. ID keeps its default assignment, which
            // the duplicate message above shows is the id column.
            assign(dialog, PointPolygonInventoryGenerator.OCCUPANCY_TYPE, 1);
            assign(dialog, PointPolygonInventoryGenerator.STRUCTURE_VALUE, 2);
            press(dialog, "OK");
        });
        importFrom(inventory, "Point Shapefile...");
        waitFor(() -> inventory.getObjectCount() == 2);
        Structure h2 = (Structure) inventory.getObject("H2");
        assertEquals(List.of(30.0, 40.0, 2000.0), List.of(h2.getEasting(), h2.getNorthing(), h2.getValue(Structure.STRUCTURE_VALUE)));
        // The structure refers to RES1 by its id in the shared occupancy type list.
        assertEquals(types.getObject("RES1").getId(), h2.getOccupancyTypeID());
    }

    @Test
    void parcelShapefileAddsAStructureInsideEachParcelThatHasAValue(@TempDir Path folder) throws Exception {
        StructureManager inventory = inventory(folder);
        // P2's value is 0, so only P1 becomes a structure.
        shapefile(folder.resolve("parcels.shp"), 5, List.of(text("PIN"), number("VALUE")), new Object[] {0, 0, "P1", 5000}, new Object[] {300, 0, "P2", 0});
        answerWhenShown(ParcelMapImportDialog.class, dialog -> {
            assign(dialog, PointPolygonInventoryGenerator.STRUCTURE_ID, 0);
            assign(dialog, PointPolygonInventoryGenerator.STRUCTURE_VALUE, 1);
            press(dialog, "OK");
        });
        importFrom(inventory, "Parcel Shapefile...");
        waitFor(() -> inventory.getObjectCount() == 1);
        Structure p1 = (Structure) inventory.getObjects()[0];
        assertEquals("P1", p1.getName());
        // The structure stands inside P1's square, which spans 0 to 300 in both directions.
        assertTrue(p1.getEasting() > 0 && p1.getEasting() < 300 && p1.getNorthing() > 0 && p1.getNorthing() < 300);
        assertEquals(5000.0, p1.getValue(Structure.STRUCTURE_VALUE));
    }

    /**
     * A census block B1 of 2 RES1 and 1 COM1 buildings (300 and 500 thousand dollars, contents 250), its people and building schemes;
     * the same construction types when the databases are imported again in a later start.
     */
    @Test
    void hazusDatabaseScattersTheCensusBlocksBuildingsWithTheirValuesPeopleAndConstruction(@TempDir Path folder) throws Exception {
        StructureManager inventory = inventory(folder);
        StringBuilder columns = new StringBuilder();
        StringBuilder zeros = new StringBuilder();
        for (String occupancy : HazusInventoryGenerator.HAZUS_OCCUPANCIES) {
            columns.append(", ").append(occupancy).append("I DOUBLE");
            zeros.append(", 0");
        }
        Path hazus = folder.resolve("hazus.accdb");
        Path msh = folder.resolve("msh.accdb");
        // Block B1 has 2 RES1 and 1 COM1 buildings. Exposure is in thousands of dollars: 300 for
        // all the RES1 buildings, 500 for COM1, and 250 for COM1 contents.
        database(hazus, "CREATE TABLE hzBldgCountOccupB (CensusBlock VARCHAR(15)" + columns + ")",
                "CREATE TABLE hzExposureOccupB (CensusBlock VARCHAR(15)" + columns + ")",
                "INSERT INTO hzBldgCountOccupB VALUES ('B1'" + zeros + ")", "UPDATE hzBldgCountOccupB SET RES1I = 2, COM1I = 1",
                "INSERT INTO hzExposureOccupB VALUES ('B1'" + zeros + ")", "UPDATE hzExposureOccupB SET RES1I = 300, COM1I = 500",
                "CREATE TABLE hzExposureContentOccupB (CensusBlock VARCHAR(15)" + columns + ")",
                "INSERT INTO hzExposureContentOccupB VALUES ('B1'" + zeros + ")", "UPDATE hzExposureContentOccupB SET COM1I = 250",
                "CREATE TABLE hzDemographicsB (CensusBlock VARCHAR(15), ResidNight DOUBLE, ResidDay DOUBLE, WorkingCom DOUBLE, WorkingInd DOUBLE,"
                    + " Hotel DOUBLE, Visitor DOUBLE, SchoolEnrollmentKto12 DOUBLE, SchoolEnrollmentCollege DOUBLE, MaleLess16 DOUBLE,"
                    + " Male16to65 DOUBLE, MaleOver65 DOUBLE, FemaleLess16 DOUBLE, Female16to65 DOUBLE, FemaleOver65 DOUBLE)",
                "INSERT INTO hzDemographicsB VALUES ('B1', 6, 4, 10, 0, 0, 0, 0, 0, 1, 2, 1, 1, 2, 1)",
                "CREATE TABLE hzCensusBlock (CensusBlock VARCHAR(15), BldgSchemesID VARCHAR(15))", "INSERT INTO hzCensusBlock VALUES ('B1', 'S1')");
        // Scheme S1 puts RES1 wholly in WPct and COM1 wholly in MPct, which gives the two
        // structures different construction types. The flSchemeMapping and flSchemeRiverine tables
        // stay empty.
        database(msh, "CREATE TABLE hzGenBldgSchemes (BldgSchemesID VARCHAR(15))", "INSERT INTO hzGenBldgSchemes VALUES ('S1')",
                "CREATE TABLE hzGenBldgScheme (BldgSchemesID VARCHAR(15), Occupancy VARCHAR(10), WPct DOUBLE, CPct DOUBLE, SPct DOUBLE, MPct DOUBLE, HPct DOUBLE)",
                "INSERT INTO hzGenBldgScheme VALUES ('S1', 'RES1', 100, 0, 0, 0, 0)", "INSERT INTO hzGenBldgScheme VALUES ('S1', 'COM1', 0, 0, 0, 100, 0)",
                "CREATE TABLE flSchemeMapping (CensusBlock VARCHAR(15), SchemeId VARCHAR(15))",
                "CREATE TABLE flSchemeRiverine (SchemeId VARCHAR(15), Soccup VARCHAR(10), FoundationType VARCHAR(5), PreFirmDist DOUBLE)");
        // Writes one polygon census block named B1.
        shapefile(folder.resolve("blocks.shp"), 5, List.of(text("CensusBloc")), new Object[] {0, 0, "B1"});

        AtomicReference<String> error = answerMessage("OK");
        answerWhenShown(HazusImportDialog.class, dialog -> {
            // The second text field holds the HAZUS database path. OK on a missing file reports
            // it, and Cancel closes the dialog.
            InventoryFixture.findAll(dialog, JTextField.class).get(1).setText(folder.resolve("none.accdb").toString());
            press(dialog, "OK");
            press(dialog, "Cancel");
        });
        importFrom(inventory, "HAZUS Database...");
        assertEquals("The HAZUS database " + folder.resolve("none.accdb") + " does not exist.", error.get());
        inventory.setModified(false);
        inventory.setModified(true); // a change after the cancelled import still marks the inventory for saving
        assertTrue(inventory.isModified());

        hazusImport(inventory, hazus, msh);
        // Names join the block, the occupancy and a number within the block.
        Structure com = (Structure) inventory.getObject("B1-COM1-1");
        Structure res = (Structure) inventory.getObject("B1-RES1-2");
        // COM1 gets 500 and 250 thousand. Each of the two RES1 homes gets half of 300 thousand,
        // which is 150000.
        assertEquals(List.of(500000.0, 250000.0, 150000.0),
                List.of(com.getValue(Structure.STRUCTURE_VALUE), com.getValue(Structure.CONTENT_VALUE), res.getValue(Structure.STRUCTURE_VALUE)));
        assertEquals(List.of("COM1", "RES1-1SNB"), List.of(name(inventory, com), name(inventory, res)));
        assertTrue(com.getEasting() > 0 && com.getEasting() < 300 && com.getNorthing() > 0 && com.getNorthing() < 300);
        assertTrue(res.getPopulationUnder65Night() > 0);
        assertTrue(com.getConstructionType() != res.getConstructionType());

        // the databases, which now hold the indexes the import made, read anew as in a later start of the program
        Path later = Files.createDirectories(folder.resolve("later"));
        // A second study in its own folder imports copies of the same databases with a new block
        // shapefile, and must reach the same construction types.
        StructureManager again = inventory(later);
        for (Path db : List.of(hazus, msh)) {
            Files.copy(db, later.resolve(db.getFileName()));
        }
        shapefile(later.resolve("blocks.shp"), 5, List.of(text("CensusBloc")), new Object[] {0, 0, "B1"});
        hazusImport(again, later.resolve("hazus.accdb"), later.resolve("msh.accdb"));
        assertEquals(List.of(com.getConstructionType(), res.getConstructionType()),
                List.of(((Structure) again.getObject("B1-COM1-1")).getConstructionType(), ((Structure) again.getObject("B1-RES1-2")).getConstructionType()));
    }

    /** Runs HAZUS Database... on the two databases and waits for its structures and their construction types. */
    static void hazusImport(StructureManager inventory, Path hazus, Path msh) throws Exception {
        answerWhenShown(HazusImportDialog.class, dialog -> {
            // Text fields 1 and 3 take the HAZUS database path and the msh database path.
            InventoryFixture.findAll(dialog, JTextField.class).get(1).setText(hazus.toString());
            InventoryFixture.findAll(dialog, JTextField.class).get(3).setText(msh.toString());
            press(dialog, "OK");
        });
        importFrom(inventory, "HAZUS Database...");
        // The import counts as done when all 3 structures exist and the COM1 one has a
        // construction type above 0.
        waitFor(() -> inventory.getObjectCount() == 3 && ((Structure) inventory.getObject("B1-COM1-1")).getConstructionType() > 0);
    }

    /** Residential (3 an acre) and Commercial (1 an acre) squares of 90000 square feet give 6 and 2 structures in a new inventory, under a name no inventory has. */
    @Test
    void landUseShapefileGeneratesANewInventoryByEachLandUsesDensity(@TempDir Path folder) throws Exception {
        StructureManager inventory = inventory(folder);
        OccupancyTypeManager types = (OccupancyTypeManager) DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
        types.addNewObject(types.newDataObject("RES1", ""));
        shapefile(folder.resolve("landuse.shp"), 5, List.of(text("LANDUSE")), new Object[] {0, 0, "Residential"}, new Object[] {300, 0, "Commercial"});
        AtomicReference<String> error = answerMessage("OK");
        // Row 0 starts at column 1 and is ticked at 1 structure an acre. Row 1 is ticked at 3 an
        // acre, with RES1, structure value 100000, content 50000 and foundation height 2. The name
        // StructureManager is refused as in use, and Town is used next.
        landUse(inventory, new Object[][] {{true, 1}, {true, 3, types.getObject("RES1"), 100000.0, 50000.0, 2}}, "StructureManager", "Town");
        assertEquals("An inventory with this name already exists.", error.get());
        StructureManager town = (StructureManager) Project.getCurrentProject().getManager("Town", StructureManager.class);
        // 90000 square feet is about 2.07 acres. That gives 3 × 2.07 = 6.2, so 6 residential
        // structures, and 1 × 2.07 gives 2 commercial, 8 in all.
        waitFor(() -> saved(town).size() == 8);
        // The residential structures sit at easting 150, the middle of the square that starts at
        // 0. The first one's northing is 150 too.
        List<Structure> residential = saved(town).stream().filter(s -> s.getEasting() == 150).toList();
        assertEquals(6, residential.size());
        Structure r = residential.get(0);
        assertEquals(List.of(150.0, 100000.0, 50000.0, 2.0), List.of(r.getNorthing(), r.getValue(Structure.STRUCTURE_VALUE), r.getValue(Structure.CONTENT_VALUE), r.getFoundationHeight()));
        assertEquals("RES1", name(town, r));
    }

    /** A land use shapefile in a study whose coordinates are metres: a square of 90000 square metres (22.2 acres) at 0.1 structures an acre gives 2. */
    @Test
    void landUseShapefileInMetresCountsTheAcresOfTheSquareMetres(@TempDir Path folder) throws Exception {
        StructureManager inventory = inventory(folder);
        // With SI units the areas are in square metres. 90000 m² is about 22.2 acres, and 22.2 ×
        // 0.1 = 2.2, which gives 2 structures.
        Project.getCurrentProject().setUnitSystem(Units.SI_UNITS);
        shapefile(folder.resolve("landuse.shp"), 5, List.of(text("LANDUSE")), new Object[] {0, 0, "Residential"});
        landUse(inventory, new Object[][] {{true, 0.1}}, "Town");
        StructureManager town = (StructureManager) Project.getCurrentProject().getManager("Town", StructureManager.class);
        waitFor(() -> saved(town).size() == 2);
        assertEquals(2, saved(town).size());
    }

    /** Runs Land Use Shapefile... on the study's first shapefile and field: the table's rows from its second column, then OK with each inventory name. */
    static void landUse(StructureManager inventory, Object[][] rows, String... names) throws Exception {
        answerWhenShown(LandUseShapefileImportDialog.class, dialog -> {
            // Combo boxes 0 and 2 get their first entries, the study's first shapefile and field.
            // Table values are written from column 1 onward.
            InventoryFixture.findAll(dialog, JComboBox.class).get(0).setSelectedIndex(0);
            InventoryFixture.findAll(dialog, JComboBox.class).get(2).setSelectedIndex(0);
            TableModel table = InventoryFixture.find(dialog, JTable.class).getModel();
            for (int row = 0; row < rows.length; row++) {
                for (int col = 0; col < rows[row].length; col++) {
                    table.setValueAt(rows[row][col], row, col + 1);
                }
            }
            for (String name : names) {
                // Each name is typed in turn and OK pressed. A refused name leaves the dialog open
                // for the next name.
                InventoryFixture.find(dialog, JTextField.class).setText(name);
                press(dialog, "OK");
            }
        });
        importFrom(inventory, "Land Use Shapefile...");
    }

    /** Census block B1's 5000 dollars of vehicles shared by its two structures; the one outside keeps none; a missing database is refused. */
    @Test
    void hazusVehiclesShareEachCensusBlocksValueAmongItsStructures(@TempDir Path folder) throws Exception {
        StructureManager inventory = inventory(folder);
        StudyFixture.onEdt(() -> {
            // The structures at x 100 and 200 stand in block B1's square from 0 to 300. The one at
            // 900 is outside it.
            for (double x : new double[] {100, 200, 900}) {
                inventory.createNewStructure(new WorldPt(x, 100));
            }
        });
        Path db = folder.resolve("vehicles.accdb");
        // B1's vehicles total 5000, split between its two structures as 2500 each.
        database(db, "CREATE TABLE flNightVehicleInv (CensusBlock VARCHAR(15), TotalExp DOUBLE)", "INSERT INTO flNightVehicleInv VALUES ('B1', 5000)");
        shapefile(folder.resolve("blocks.shp"), 5, List.of(text("CensusBloc")), new Object[] {0, 0, "B1"});
        AtomicReference<String> error = answerMessage("OK");
        answerWhenShown(HazusVehicleImportDialog.class, dialog -> {
            // The missing database is refused first. The real one is then typed into the same
            // field and accepted.
            InventoryFixture.find(dialog, JTextField.class).setText(folder.resolve("none.accdb").toString());
            press(dialog, "OK");
            InventoryFixture.find(dialog, JTextField.class).setText(db.toString());
            press(dialog, "OK");
        });
        importFrom(inventory, "Vehicle Information from HAZUS...");
        assertEquals("The vehicle inventory database " + folder.resolve("none.accdb") + " does not exist.", error.get());
        waitFor(() -> saved(inventory).stream().filter(s -> s.getValue(Structure.CAR_VALUE) == 2500).count() == 2);
        // The structure outside every block keeps a negative car value.
        assertTrue(saved(inventory).get(2).getValue(Structure.CAR_VALUE) < 0);
    }

    /** Each structure joins the group named by the polygon it stands in; a study whose maps hold no polygons is told so. */
    @Test
    void structureGroupShapefilePutsEachStructureInItsPolygonsGroup(@TempDir Path folder) throws Exception {
        StructureManager inventory = inventory(folder);
        StudyFixture.onEdt(() -> {
            inventory.createNewStructure(new WorldPt(100, 100));
            inventory.createNewStructure(new WorldPt(400, 100));
        });
        // A point shapefile is the only map, so the import stops with a message.
        shapefile(folder.resolve("points.shp"), 1, List.of(text("ZONE")), new Object[] {100, 100, "North"});
        AtomicReference<String> error = answerMessage("OK");
        importFrom(inventory, "Structure Groups from a Shapefile...");
        assertEquals("The map has no polygon shapefile.", error.get());

        // The squares starting at x 0 and 300 hold the structures at x 100 and 400.
        shapefile(folder.resolve("zones.shp"), 5, List.of(text("ZONE")), new Object[] {0, 0, "North"}, new Object[] {300, 0, "South"});
        answerMessage("OK");
        importFrom(inventory, "Structure Groups from a Shapefile...");
        StructureGroupManager groups = (StructureGroupManager) Project.getCurrentProject().getManager(StructureGroupManager.NAME, StructureGroupManager.class);
        waitFor(() -> saved(inventory).stream().filter(s -> s.getStructureGroupID() > 0).count() == 2);
        // The saved structures keep the order in which they were made, so North comes first.
        assertEquals(List.of("North", "South"), saved(inventory).stream().map(s -> groups.getObject(s.getStructureGroupID()).getName()).toList());
    }

    /** The structures as the inventory's file holds them (none while it is being written). */
    static List<Structure> saved(StructureManager inventory) {
        // Reading throws a RuntimeException while the file is still being written. The empty list
        // returned then lets waitFor poll again.
        StructureManager read = new StructureManager(inventory.getName());
        read.setFile(inventory.getFile());
        try {
            read.readData();
        } catch (RuntimeException e) {
            return List.of();
        }
        return Arrays.stream(read.getObjects()).map(Structure.class::cast).toList();
    }

    static String name(StructureManager inventory, Structure s) {
        // Looks the type up by id in the shared occupancy type list, not in the inventory.
        return DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName()).getObject(s.getOccupancyTypeID()).getName();
    }

    static void database(Path file, String... sql) throws Exception {
        // UCanAccess creates the Access 2010 file named in the URL. The statements run in order on
        // one connection, which is closed together with the statement at the end.
        try (Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + file + ";newdatabaseversion=V2010");
             Statement s = c.createStatement()) {
            for (String q : sql) {
                s.execute(q);
            }
        }
    }
}
