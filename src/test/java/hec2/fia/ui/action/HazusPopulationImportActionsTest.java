/*
 * Tests the inventory node's two HAZUS population imports, the plain one and the LifeSim one. Each
 * test builds a study with an Access database of building counts and demographics for census block
 * CB1, a polygon shapefile covering the block, and two structures inside it. runImport queues the
 * dialog answers and starts the action on the event thread. awaitPopulation polls until the import
 * has written a population value and its background work is done. Every expected number follows
 * from the people per home and the share over 65 in the block's demographics.
 */
package hec2.fia.ui.action;

import static hec2.fia.map.NonStructuralFixture.answerDialog;
import static hec2.fia.map.NonStructuralFixture.button;
import static hec2.fia.map.NonStructuralFixture.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.FileManagerImpl;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import hec.map.MapIdentifier;
import hec.map.WorldPt;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.map.NonStructuralFixture;
import hec2.fia.model.FiaProject;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Row;
import io.github.spannm.jackcess.Table;
import io.github.spannm.jackcess.TableBuilder;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * The population of the inventory's structures from a HAZUS database, through the
 * inventory node's "Import Population From" menu. Census block CB1 holds both structures: 20 people at
 * night and 8 by day (4 of the 20 over 65) in 10 single-family homes, so 2 a home at night and 0.8 by day.
 */
class HazusPopulationImportActionsTest {

    private static final String[] HOMES = {"RES1I", "RES2I", "RES3AI", "RES3BI", "RES3CI", "RES3DI", "RES3EI", "RES3FI", "RES4I",
        "RES5I", "RES6I", "COM1I", "COM2I", "COM3I", "COM4I", "COM5I", "COM6I", "COM7I", "COM8I", "COM9I", "COM10I", "IND1I",
        "IND2I", "IND3I", "IND4I", "IND5I", "IND6I", "EDU1I", "EDU2I"};
    /**
     * These are the demographic columns of hzDemographicsB. Any column not given a value is
     * written as zero.
     */
    private static final String[] PEOPLE = {"ResidNight", "WorkingCom", "WorkingInd", "Hotel", "ResidDay", "Visitor",
        "SchoolEnrollmentKto12", "SchoolEnrollmentCollege", "MaleLess16", "Male16to65", "MaleOver65", "FemaleLess16",
        "Female16to65", "FemaleOver65"};

    /**
     * Creates the table with a text CensusBlock column followed by one double column per name. It
     * then adds a single row for CB1, taking each value from values, or 0.0 when the map has none
     * for that column.
     */
    private static void table(Database db, String name, String[] columns, Map<String, Double> values) throws Exception {
        TableBuilder builder = new TableBuilder(name).addColumn(new ColumnBuilder("CensusBlock", DataType.TEXT));
        Object[] row = new Object[columns.length + 1];
        row[0] = "CB1";
        for (int i = 0; i < columns.length; i++) {
            builder.addColumn(new ColumnBuilder(columns[i], DataType.DOUBLE));
            row[i + 1] = values.getOrDefault(columns[i], 0.0);
        }
        Table table = builder.toTable(db);
        table.addRow(row);
    }

    /** A study whose two structures are of the occupancy type named occupancy; the census blocks shown on its map when asked. */
    private static StructureManager study(Path dir, String occupancy, boolean blocksOnMap) throws Exception {
        // Writes an Access 2000 file, which try-with-resources closes before the import opens it.
        // The age columns give 4 people over 65 out of 20, a share of 0.2 over 65 and 0.8 under.
        try (Database db = DatabaseBuilder.create(Database.FileFormat.V2000, dir.resolve("hazus.mdb").toFile())) {
            table(db, "hzBldgCountOccupB", HOMES, Map.of("RES1I", 10.0));
            table(db, "hzDemographicsB", PEOPLE, Map.of("ResidNight", 20.0, "ResidDay", 8.0, "Male16to65", 8.0, "MaleOver65", 2.0,
                "Female16to65", 8.0, "FemaleOver65", 2.0));
        }
        // Writes one square census block from (0,0) to (3,3), with CensusBloc set to CB1. The
        // writer and the store are closed so the file is complete on disk.
        File shp = dir.resolve("blocks.shp").toFile();
        SimpleFeatureTypeBuilder type = new SimpleFeatureTypeBuilder();
        type.setName("blocks");
        type.add("the_geom", Polygon.class);
        type.add("CensusBloc", String.class);
        Map<String, Serializable> params = new HashMap<>();
        params.put("url", shp.toURI().toURL());
        DataStore store = new ShapefileDataStoreFactory().createDataStore(params);
        store.createSchema(type.buildFeatureType());
        FeatureWriter<SimpleFeatureType, SimpleFeature> writer = store.getFeatureWriterAppend(store.getTypeNames()[0], Transaction.AUTO_COMMIT);
        GeometryFactory gf = new GeometryFactory();
        SimpleFeature block = writer.next();
        block.setAttribute("the_geom", gf.createPolygon(gf.createLinearRing(new Coordinate[] {new Coordinate(0, 0), new Coordinate(3, 0),
            new Coordinate(3, 3), new Coordinate(0, 3), new Coordinate(0, 0)}), null));
        block.setAttribute("CensusBloc", "CB1");
        writer.write();
        writer.close();
        store.dispose();

        FiaProject p = StudyFixture.newStudy(dir, "Population");
        StructureManager sm = (StructureManager) p.getCommonDataList(Structure.class.getName());
        // Runs on the event thread. An occupancy type list backed by inventory/occtypes.dbf holds
        // the one type, and the two structures at (1.5, 1.5) and (2.5, 1.5) are saved with it.
        // Both points lie inside the block's square.
        StudyFixture.onEdt(() -> {
            OccupancyTypeManager otm = new OccupancyTypeManager();
            otm.setFile(FileManagerImpl.getFileManager().getFile(dir.resolve("inventory/occtypes.dbf").toString()));
            p.addManager(otm);
            OccupancyType ot = (OccupancyType) otm.newDataObject(occupancy, "");
            otm.saveObject(ot);
            for (int i = 0; i < 2; i++) {
                Structure s = (Structure) sm.createNewStructure(new WorldPt(1.5 + i, 1.5));
                s.setOccupancyType(ot);
                sm.saveObject(s);
            }
            // The blocks stay off the map when asked, so the LifeSim test can see its error.
            if (blocksOnMap) {
                p.addMap(new MapIdentifier(shp.getAbsolutePath()));
            }
        });
        return sm;
    }

    /** Runs the import with the database and the first census block map, mapping the occupancy type to hazusType when given. */
    private static void runImport(Action action, Path database, String hazusType) throws Exception {
        // Waits out any dialogs from an earlier run, then queues the answer for the dialog showing
        // "Census Block Shapefile:". The first text field takes the database, combo index 0 picks
        // the first census block map, and table cell (0, 1) maps the study's occupancy type to
        // hazusType.
        NonStructuralFixture.waitForDialogs();
        answerDialog("Census Block Shapefile:", d -> {
            InventoryFixture.findAll(d, JTextField.class).get(0).setText(database.toString());
            InventoryFixture.find(d, JComboBox.class).setSelectedIndex(0);
            if (hazusType != null) {
                InventoryFixture.find(d, JTable.class).setValueAt(hazusType, 0, 1);
            }
            button(d, "OK").doClick();
        });
        StudyFixture.onEdt(() -> action.actionPerformed(null));
    }

    private static Structure awaitPopulation(StructureManager sm, long id) throws Exception {
        // Polls every 50 ms, up to 200 tries, until the night population under 65 is above zero.
        // It then waits for dialogs and background work, so the structure returned is read after
        // the import has finished.
        for (int i = 0; i < 200 && !(((Structure) sm.getObject(id)).getPopulationUnder65Night() > 0); i++) {
            Thread.sleep(50);
        }
        NonStructuralFixture.waitForDialogs();
        InventoryFixture.waitForBackgroundWork();
        return (Structure) sm.getObject(id);
    }

    @Test
    void populationByTimeOfDayAndAgeFromTheCensusBlockAndAMissingDatabaseIsReported(@TempDir Path dir) throws Exception {
        StructureManager sm = study(dir, "RES1", true);
        AtomicReference<String> error = new AtomicReference<>();
        // Queued before the first run, this answer keeps the error dialog's text and closes it.
        answerDialog("errors occurred", d -> {
            error.set(texts(d));
            button(d, "OK").doClick();
        });
        // The database path does not exist, so this run only reports the error.
        runImport(new HazusPopulationImportAction(sm), dir.resolve("none.mdb"), null);
        for (int i = 0; i < 200 && error.get() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(error.get().contains("none.mdb) does not exist"), error.get());

        runImport(new HazusPopulationImportAction(sm), dir.resolve("hazus.mdb"), null);
        Structure s = awaitPopulation(sm, 2);
        // At night, 20 people over 10 homes is 2 a home: 2 × 0.8 = 1.6 under 65 and 2 × 0.2 = 0.4
        // over. By day, 8 over 10 homes is 0.8 a home, giving 0.64 and 0.16.
        assertEquals(1.6, s.getPopulationUnder65Night(), 1e-9);
        assertEquals(0.4, s.getPopulationOver65Night(), 1e-9);
        assertEquals(0.64, s.getPopulationUnder65Day(), 1e-9);
        assertEquals(0.16, s.getPopulationOver65Day(), 1e-9);
    }

    @Test
    void aNursingHomeCountsAsFiftyHomesOfItsCensusBlock(@TempDir Path dir) throws Exception {
        StructureManager sm = study(dir, "RES1", true);
        // Reopens the database and sets RES6I to 1 in the block's only row. The 10 homes plus 50
        // then give 20 / 60 people a home, and 0.8 of that is under 65.
        try (Database db = DatabaseBuilder.open(dir.resolve("hazus.mdb").toFile())) {
            Table buildings = db.getTable("hzBldgCountOccupB");
            Row row = buildings.getNextRow();
            row.put("RES6I", 1.0);
            buildings.updateRow(row);
        }
        runImport(new HazusPopulationImportAction(sm), dir.resolve("hazus.mdb"), null);
        // 20 people at night in 10 homes and a RES6 building of 50: a third of a person a home, 4 in 5 under 65
        assertEquals(20 / 60.0 * 0.8, awaitPopulation(sm, 2).getPopulationUnder65Night(), 1e-9);
    }

    @Test
    void lifeSimPopulationCountsTheHomesOfTheMappedHazusTypeAndNeedsCensusBlocksOnTheMap(@TempDir Path dir) throws Exception {
        StructureManager sm = study(dir, "Duplex", false);
        AtomicReference<String> error = new AtomicReference<>();
        // Answers whichever dialog shows next and keeps its title.
        answerDialog(d -> {
            error.set(d.getTitle());
            button(d, "OK").doClick();
        });
        // No census block map has been added yet, so the action stops at its message.
        StudyFixture.onEdt(() -> new HazusLifeSimPopulationAction(sm).actionPerformed(null));
        // the error (its text is empty) and no import dialog after it
        assertEquals("Message", error.get());

        StudyFixture.onEdt(() -> sm.getProject().addMap(new MapIdentifier(dir.resolve("blocks.shp").toString())));
        // With the occupancy type mapped to RES3A, structure 1 counts as 2 homes: 2 × 2 people a
        // home × 0.8 under 65 = 3.2.
        runImport(new HazusLifeSimPopulationAction(sm), dir.resolve("hazus.mdb"), "RES3A");
        // a RES3A building counts as 2 homes
        assertEquals(3.2, awaitPopulation(sm, 1).getPopulationUnder65Night(), 1e-9);
        // and the inventory takes note of changes again once the import is over
        boolean noted = false;
        // setModified(true) is retried up to 100 times, 50 ms apart, until isModified reports it,
        // that is, until the import is over and the change is kept.
        for (int i = 0; i < 100 && !noted; i++) {
            Thread.sleep(50);
            sm.setModified(false);
            sm.setModified(true);
            noted = sm.isModified();
        }
        assertTrue(noted);
    }
}
