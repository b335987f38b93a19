/*
 * Provides a menu action that imports inventory structures into a project structure table, either
 * a new one or an existing manager's. actionPerformed scans the project's loaded map layers for
 * point files that NsiFileChecker accepts and for polygon files, then shows a modal NsiImportPanel
 * offering them. On OK, OKListener seeds default damage categories and occupancy types, reads the
 * chosen study-area shapefile into one bounding geometry, and starts a
 * NationalStructureInventoryImporter. DataWriter receives each imported feature, turns it into a
 * Structure appended to a .dbf, and on finish, cancel or error either registers, rereads or
 * removes that file.
 */
package hec2.fia.nsi.nf.ui.action;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.Puntal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;
import hec.nsi.NationalStructureInventoryImporter;
import hec.nsi.NsiFileChecker;
import hec.nsi.datasource.DataSourceController;
import hec.nsi.datasource.file.FileDataSourceController;
import hec.nsi.datasource.web.NsiWebServiceDataDataController;
import hec.nsi.model.DatabaseColumns;
import hec.nsi.model.Filter;
import hec.nsi.model.SimpleProgressPublisher;
import hec.nsi.model.filters.ShapefileFilter;
import hec.nsi.ui.NsiImportPanel;

import hec2.fia.io.HazusOccupancyTypeGenerator;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.ConstructionType;
import hec2.fia.model.structure.FastStructureWriter;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.geotools.data.DataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;

import rma.util.RMAIO;

/**
 * When built with a StructureManager, the dialog locks the inventory name to that manager and the
 * import writes into the manager's own table instead of a new file.
 */
public class NsiImportAction extends AbstractAction
{

    /**
     * Null for a fresh import; OKListener and DataWriter both branch on this to pick the output
     * path and to decide between creating a manager and rereading this one.
     */
    private StructureManager mExistingStructureManager;

    public NsiImportAction()
    {
        putValue(Action.NAME, "National Structure Inventory...");
    }

    public NsiImportAction(StructureManager sm)
    {
        // Chaining to the no-arg constructor sets the menu label before the manager is stored.
        this();
        mExistingStructureManager = sm;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Collects the candidate inputs for the panel: point layers become file data sources and
        // polygon layers become study-area choices.
        List<DataSourceController> dsc = new ArrayList<DataSourceController>();
        List<MapObject> maps = Project.getCurrentProject().getMaps();
        List<File> defaultPointFiles = new ArrayList<File>();
        List<File> defaultPolygonFiles = new ArrayList<File>();
        NsiFileChecker nfc = new NsiFileChecker();
        // Only GtFeatureMapObject and AiShapeMap layers are considered; any other map type is
        // skipped silently, as is a layer that fails to load or has no MapIdentifier.
        for (MapObject mapObject : maps)
        {
            if (mapObject instanceof GtFeatureMapObject)
            {
                try
                {
                    // The layer must be loaded before its schema or type can be read below.
                    mapObject.load();
                }
                catch (IOException ex)
                {
                    Exceptions.printStackTrace(ex);
                    continue;
                }
                try
                {
                    // Only the first feature type of the layer is inspected, and its geometry
                    // binding decides whether it counts as a point or a polygon source.
                    SimpleFeatureType schema = ((GtFeatureMapObject) mapObject).getSchema(((GtFeatureMapObject) mapObject).getTypeNames()[0]);
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                    if (Puntal.class.isAssignableFrom(binding))
                    {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        if (mapIdentifier == null)
                        {
                            continue;
                        }
                        try
                        {
                            File f = new File(mapIdentifier.getFile().getPath());
                            // checkFile rejecting the file by throwing drops the layer from the
                            // point list; polygon layers get no such check.
                            nfc.checkFile(f);
                            defaultPointFiles.add(f);
                        }
                        catch (Exception e1)
                        {
                            continue;
                        }
                    }
                    else if (Polygonal.class.isAssignableFrom(binding))
                    {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        if (mapIdentifier == null)
                        {
                            continue;
                        }
                        defaultPolygonFiles.add(new File(mapIdentifier.getFile().getPath()));
                    }
                }
                catch (IOException ex)
                {
                    Exceptions.printStackTrace(ex);
                    continue;
                }
            }
            else if (mapObject instanceof AiShapeMap)
            {
                try
                {
                    mapObject.load();
                }
                catch (IOException ex)
                {
                    Exceptions.printStackTrace(ex);
                    continue;
                }
                MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                if (mapIdentifier == null)
                {
                    continue;
                }
                // The shape type code decides the list, as the two comments below name; any other
                // code leaves the layer out of both lists.
                int mapType = ((AiShapeMap) mapObject).getType();
                // polygon shape types
                if (mapType == 5
                        || mapType == 25
                        || mapType == 15)
                {
                    defaultPolygonFiles.add(new File(mapIdentifier.getFile().getPath()));
                }
                // point shape types
                else if (mapType == 1
                        || mapType == 21
                        || mapType == 11)
                {
                    try
                    {
                        File f = new File(mapIdentifier.getFile().getPath());
                        nfc.checkFile(f);
                        defaultPointFiles.add(f);
                    }
                    catch (Exception e1)
                    {
                        continue;
                    }
                }
            }
        }

        // The file controller gets the accepted point layers, while the web service controller
        // starts with an empty list.
        dsc.add(new FileDataSourceController(defaultPointFiles));
        dsc.add(new NsiWebServiceDataDataController(Collections.EMPTY_LIST));
        // A new panel is built on every invocation, so the default file lists always reflect the
        // maps currently in the project.
        final NsiImportPanel panel = new NsiImportPanel(dsc, defaultPolygonFiles);
        if (mExistingStructureManager != null)
        {
            panel.setNationalStructureInventoryName(mExistingStructureManager.getName());
            panel.setNationalStructureInventoryNameEnabled(false);
            // The existing manager is closed only when the import starts, so a cancel leaves it
            // open. finished() is the place that reads it again.
        }
        // The listener needs the descriptor so it can change the closing options after handling a
        // button, hence the setter call after both exist.
        final OKListener listener = new OKListener(panel);
        final DialogDescriptor dd = new DialogDescriptor(panel, "Import National Structure Inventory", true, listener);
        listener.setDialogDescriptor(dd);
        // An empty closing-options array keeps a button press from closing the dialog by itself;
        // OKListener clears it with null only when it reaches its end, so an early return after an
        // error leaves the dialog open for correction.
        dd.setClosingOptions(new Object[]
        {
        });
        final Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setVisible(true);
    }

    /**
     * Handles every dialog button; only OK runs the import, and every path that does not return
     * early ends by clearing the closing options.
     */
    private class OKListener implements ActionListener
    {

        DialogDescriptor mDd;
        NsiImportPanel mPanel;

        public OKListener(NsiImportPanel panel)
        {
            mPanel = panel;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {
                try
                {
                    // Validation errors from the panel surface here as an IOException, and
                    // returning leaves the dialog open.
                    mPanel.saveData();
                }
                catch (IOException ex)
                {
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }

                // These four damage categories are created when missing with a 180 reconstruction
                // period and a 1.0 price factor; existing ones with the same name are left
                // untouched.
                final String[] DC_NAMES =
                {
                    "Commercial", "Public", "Industrial", "Residential"
                };
                DamageCategoryManager dcm = (DamageCategoryManager) Project.getCurrentProject()
                        .getManager("Damage Category", DamageCategoryManager.class);
                for (String string : DC_NAMES)
                {
                    DamageCategory dmgCat = (DamageCategory) dcm.getObject(string);
                    if (dmgCat == null)
                    {
                        dmgCat = (DamageCategory) dcm.newDataObject(string, "");
                        dmgCat.setReconstructionPeriod(180);
                        dmgCat.setPriceFactor(1.0d);
                        dcm.addNewObject(dmgCat);
                    }
                }
                // Saving here, before the import, means the categories persist even if the import
                // later fails or is canceled.
                dcm.saveData();

                OccupancyTypeManager otm = (OccupancyTypeManager) Project.getCurrentProject()
                        .getManager("OccupancyTypeManager", OccupancyTypeManager.class);
                HazusOccupancyTypeGenerator generator = new HazusOccupancyTypeGenerator();
                generator.setUnitSystem(Project.getCurrentProject().getUnitSystem());
                // Generated occupancy types are added only when no type with the same name exists,
                // so user-edited types survive repeated imports.
                List<OccupancyType> defaultOTList = generator.createOccupancyTypes();
                for (OccupancyType occupancyType : defaultOTList)
                {
                    if (otm.getObject(occupancyType.getName()) == null)
                    {
                        otm.addNewObject(occupancyType);
                    }
                }
                otm.saveData();

                DataSourceController dsc = mPanel.getSelectedController();
                String projectDirectory = Project.getCurrentProject().getProjectDirectory();
                // A new inventory's file name comes from the inventory name, so importing again under
                // the same name targets the same .dbf; an existing inventory's is its own table.
                String mgrPath = mExistingStructureManager != null
                        ? RMAIO.getPathNoExtension(mExistingStructureManager.getFile().getAbsolutePath()) + ".dbf"
                        : projectDirectory + "/inventory/structure inventories/" + RMAIO.userNameToFileName(mPanel.getNationalStructureInventoryName()) + ".dbf";
                // The writer is created before the importer so it can serve both as the data sink
                // and as the finished listener.
                DataWriter dw = new DataWriter(mPanel.getNationalStructureInventoryName(), new File(mgrPath));
                List<NationalStructureInventoryImporter.Finished> finishedListeners = new ArrayList<NationalStructureInventoryImporter.Finished>();
                finishedListeners.add(dw);
                CoordinateReferenceSystem coordinateReferenceSystem = Project.getCurrentProject().getCoordinateReferenceSystem();
                Filter f = null;
                String studyAreaWkt = null;
                Geometry bounds = null;
                ShapefileFilter filter;
                try
                {
                    // The filter is built from the study-area shapefile and the project CRS WKT,
                    // which is null when the project has no coordinate reference system.
                    filter = new ShapefileFilter(mPanel.getSelectedStudyAreaShapefile(),
                            coordinateReferenceSystem != null
                                    ? coordinateReferenceSystem.toWKT()
                                    : null);
                }
                catch (IOException ex)
                {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    Exceptions.printStackTrace(ex);
                    return;
                }
                try
                {
                    // The same study-area shapefile is opened again here to build the geometry
                    // passed to the importer, reading only its first type name.
                    DataStore data = FileDataStoreFinder.getDataStore(mPanel.getSelectedStudyAreaShapefile());
                    SimpleFeatureSource featureSource = data.getFeatureSource(data.getTypeNames()[0]);
                    SimpleFeatureCollection features = featureSource.getFeatures();
                    SimpleFeatureIterator featureIterator = features.features();
                    List<Geometry> geomList = new ArrayList<Geometry>();
                    // Every feature's default geometry is collected; an empty shapefile yields an
                    // empty collection and so an empty bounds geometry.
                    while (featureIterator.hasNext())
                    {
                        Geometry geom = (Geometry) ((SimpleFeature) featureIterator.next()).getDefaultGeometry();
                        geomList.add(geom);
                    }
                    featureIterator.close();
                    // buffer(0) on the collection merges the study-area polygons into one
                    // geometry, removing overlaps between features.
                    GeometryCollection gc = new GeometryCollection(geomList.toArray(new Geometry[0]), new GeometryFactory());
                    bounds = gc.buffer(0);

                    // The study area's own CRS is passed separately from the project CRS so the
                    // importer receives both; a shapefile with no CRS gives null.
                    org.opengis.referencing.crs.CoordinateReferenceSystem crs = features.getBounds().getCoordinateReferenceSystem();
                    studyAreaWkt = (crs != null) ? crs.toWKT() : null;

                    // The data store is disposed only on success; an IOException above returns
                    // after logging and showing a dialog.
                    data.dispose();
                }
                catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), "Problem occured while reading the Study Area Polygon file: " + mPanel.getSelectedStudyAreaShapefile().getAbsolutePath() + ".");
                    Logger.getLogger(NsiImportAction.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                // dw appears twice, as the writer and inside finishedListeners, so one object both
                // writes structures and finalises the file.
                NationalStructureInventoryImporter importer = new NationalStructureInventoryImporter(dsc.getDataProvider(),
                        bounds,
                        studyAreaWkt,
                        Collections.singletonList(filter),
                        finishedListeners,
                        new SimpleProgressPublisher(WindowManager.getDefault().getMainWindow()),
                        dw,
                        (coordinateReferenceSystem != null) ? coordinateReferenceSystem.toWKT() : null);
                // Closing the existing manager just before execute keeps it open through every
                // earlier failure, which returns before reaching this line.
                if (mExistingStructureManager != null)
                {
                    mExistingStructureManager.close();
                }
                importer.execute();
            }
            mDd.setClosingOptions(null);
        }

        private void setDialogDescriptor(DialogDescriptor dd)
        {
            mDd = dd;
        }
    }

    /**
     * Accumulates imported features into a FastStructureWriter that opens lazily on the first
     * feature, then on completion or failure either publishes, rereads or removes the output
     * table.
     */
    private class DataWriter implements hec.nsi.NationalStructureInventoryImporter.DataWriter, hec.nsi.NationalStructureInventoryImporter.Finished
    {

        private final File mFile;
        private FastStructureWriter mWriter;
        /**
         * Records whether the file existed when the import began; canceled() uses it so that a
         * cancel never deletes a table that was already there.
         */
        private boolean mAppending;
        /**
         * Next structure id; it is reset to 0 when the writer opens, so ids run 0, 1, 2 within one
         * import even when appending.
         */
        long id = 0;
        OccupancyTypeManager mOccupancyTypeManager;
        DamageCategoryManager mDamageCategoryManager;
        private final String mManagerName;
        /**
         * Matches a RES3 code with one letter and a trailing I, such as RES3AI, which writeData
         * shortens by its final character.
         */
        final static String RES3I_REGX = "RES3[A-Z]I";
        Pattern RES3I_PATTERN;
        
        public DataWriter(String managerName, File outputFile)
        {
            mManagerName = managerName;
            mFile = outputFile;
            mAppending = outputFile.exists();
            mOccupancyTypeManager = (OccupancyTypeManager) Project.getCurrentProject()
                    .getManager("OccupancyTypeManager", OccupancyTypeManager.class);
            mDamageCategoryManager = (DamageCategoryManager) Project.getCurrentProject()
                    .getManager("Damage Category", DamageCategoryManager.class);
            RES3I_PATTERN = Pattern.compile(RES3I_REGX);
        }

        @Override
        public String getManagerName()
        {
            return mManagerName;
        }
        String[] constructionTypeNames;
        ConstructionType[] constructionTypes;

        @Override
        public void writeData(Geometry geometry, Map<DatabaseColumns, String> attributes)
        {
            // Opening happens on the first feature, so an import that yields no features never
            // creates the file.
            if (mWriter == null)
            {
                mWriter = new FastStructureWriter(mFile);
                try
                {
                    if (mFile.exists())
                    {
                        mWriter.openFileForAppend();
                    }
                    else
                    {
                        mWriter.openFile();
                    }
                    // An open failure is only printed; the writer stays assigned, so later writes
                    // go to it and their own exceptions are printed per structure.
                    id = 0;
                }
                catch (IOException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
                // Construction type names are lowercased once here so each feature's lookup below
                // is a case-insensitive substring test.
                constructionTypes = ConstructionType.getConstants();
                constructionTypeNames = new String[constructionTypes.length];
                int idx = 0;
                for (ConstructionType csType : constructionTypes)
                {
                    constructionTypeNames[idx++] = csType.getName().toLowerCase();
                }
            }
            Structure structure = new Structure();
            structure.setId(id);
            // The centroid places both points and polygons at a single easting/northing pair.
            Point centroid = geometry.getCentroid();
            structure.setEasting(centroid.getX());
            structure.setNorthing(centroid.getY());
            String value = attributes.get(DatabaseColumns.NAME);
            // A feature without a NAME attribute is named by its id, for example the fourth
            // structure written becomes "3".
            structure.setName(value != null ? value : Long.toString(id));

            // STRUCTURE_VALUE, CONTENT_VALUE, CAR_VALUE,
            // POPULATION_NIGHT_UNDER65, POPULATION_DAY_UNDER65, POPULATION_NIGHT_OVER65,
            // POPULATION_DAY_OVER65, NUMBER_OF_CARS
            value = attributes.get(DatabaseColumns.STRUCTURE_VALUE);
            // -Float.MAX_VALUE is passed as the fallback for every numeric column below, including
            // the story count.
            structure.setValue(Structure.STRUCTURE_VALUE, RMAIO.parseDouble(value, -Float.MAX_VALUE));
            value = attributes.get(DatabaseColumns.CONTENT_VALUE);
            structure.setValue(Structure.CONTENT_VALUE, RMAIO.parseDouble(value, -Float.MAX_VALUE));
            value = attributes.get(DatabaseColumns.CAR_VALUE);
            structure.setValue(Structure.CAR_VALUE, RMAIO.parseDouble(value, -Float.MAX_VALUE));

            value = attributes.get(DatabaseColumns.POPULATION_NIGHT_UNDER65);
            structure.setPopulationUnder65Night(RMAIO.parseDouble(value, -Float.MAX_VALUE));
            
            value = attributes.get(DatabaseColumns.POPULATION_DAY_UNDER65);
            structure.setPopulationUnder65Day(RMAIO.parseDouble(value, -Float.MAX_VALUE));
            
            value = attributes.get(DatabaseColumns.POPULATION_NIGHT_OVER65);
            structure.setPopulationOver65Night(RMAIO.parseDouble(value, -Float.MAX_VALUE));
            
            value = attributes.get(DatabaseColumns.POPULATION_DAY_OVER65);
            structure.setPopulationOver65Day(RMAIO.parseDouble(value, -Float.MAX_VALUE));
            
            value = attributes.get(DatabaseColumns.NUMBER_OF_CARS);
            structure.setNumberCars(RMAIO.parseDouble(value, -Float.MAX_VALUE));
            
            value = attributes.get(DatabaseColumns.NUMBER_STORIES);
            structure.setNumStories(RMAIO.parseDouble(value, -Float.MAX_VALUE));
            
            value = attributes.get(DatabaseColumns.DAMAGE_FUNCTION);
            value = (value != null) ? value : "";
            // The match runs on the uppercased text but the cut is made on the original, so for
            // "RES3AI" the found span "RES3AI" becomes "RES3A" and every occurrence of it in value
            // is replaced.
            Matcher matcher = RES3I_PATTERN.matcher(value.toUpperCase());
            if (matcher.find())
            {
                int start = matcher.start();
                int end = matcher.end();
                String matchSubStr = value.substring(start, end);
                value = value.replace(matchSubStr, matchSubStr.substring(0, matchSubStr.length() - 1));
            }

            // The adjusted code is looked up as an occupancy type name; a name with no match
            // leaves the structure's occupancy type null.
            OccupancyType ot = getOccupancyType(value);
            structure.setOccupancyType(ot);

            value = attributes.get(DatabaseColumns.DAMAGE_CATEGORY);
            // A missing DAMAGE_CATEGORY is looked up as the empty string rather than skipped.
            DamageCategory dc = getDamageCategory(value != null ? value : "");
            structure.setDamageCategory(dc);

            value = attributes.get(DatabaseColumns.CONSTRUCTION_TYPE);
            // A null value skips the loop and keeps the structure's default construction type;
            // otherwise the first lowercased constant name containing the lowercased value wins,
            // and an empty value matches the first constant.
            for (int zz = 0; value != null && zz < constructionTypeNames.length; zz++)
            {
                if (constructionTypeNames[zz].contains(value.toLowerCase()))
                {
                    structure.setConstructionType((int) constructionTypes[zz].getId());
                    break;
                }
            }

            try
            {
                mWriter.writeStructure(structure);
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
            // The id advances even when writeStructure failed, so ids stay unique but can leave
            // gaps in the written file.
            id++;
        }

        /**
         * Caches lookups by name; a name the manager does not know is stored as null, which reads
         * back as a miss, so unknown names are looked up again on each feature.
         */
        Map<String, OccupancyType> mOccupancyTypeCache = new HashMap<String, OccupancyType>();

        private OccupancyType getOccupancyType(String name)
        {
            OccupancyType dc = mOccupancyTypeCache.get(name);
            if (dc != null)
            {
                return dc;
            }
            dc = (OccupancyType) mOccupancyTypeManager.getObject(name);
            mOccupancyTypeCache.put(name, dc);
            return dc;
        }

        Map<String, DamageCategory> mDamageCatagoryCache = new HashMap<String, DamageCategory>();

        /**
         * Works like getOccupancyType, keyed by the raw category string from the attributes.
         */
        private DamageCategory getDamageCategory(String name)
        {
            DamageCategory dc = mDamageCatagoryCache.get(name);
            if (dc != null)
            {
                return dc;
            }
            dc = (DamageCategory) mDamageCategoryManager.getObject(name);
            mDamageCatagoryCache.put(name, dc);
            return dc;
        }

        /**
         * Deletes only a file this import created, together with its .mdx index derived by
         * swapping the extension in the path.
         */
        @Override
        public void canceled()
        {
            try
            {
                if (mWriter != null)
                {
                    mWriter.close();
                }
                if (mFile != null && !mAppending)
                {
                    mFile.delete();
                    String replace = mFile.getAbsolutePath().replace(".dbf", ".mdx");
                    new File(replace).delete();
                }
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        @Override
        public void error(String message)
        {
            // An error is handled like a cancel: the output file is closed, and deleted if this
            // import created it, before the message is shown.
            canceled();
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), message);
        }

        /**
         * The writer is closed before the file is read back, so the manager sees every structure
         * written.
         */
        @Override
        public void finished()
        {
            try
            {
                if (mWriter != null)
                {
                    mWriter.close();
                }
                // A new manager is registered only for a fresh import into a file that no
                // manager has, and only if any structures were written; otherwise the file never
                // exists. When importing into an existing manager, that manager rereads its file.
                StructureManager existing = mExistingStructureManager != null ? mExistingStructureManager
                        : (StructureManager) Project.getCurrentProject().getManagerByPath(mFile.getAbsolutePath(), StructureManager.class);
                // Checking the project by path catches a fresh import whose name maps to a file
                // some manager already owns; that manager is then reread instead of a duplicate
                // being added.
                if (mFile.exists() && existing == null)
                {
                    StructureManager sm = new StructureManager();
                    sm.setName(mManagerName);
                    sm.setFile(new RmaFile(mFile.getAbsolutePath()));
                    sm.readData();
                    Project.getCurrentProject().addManager(sm);
                    // The project is saved so the newly added manager is kept in the project's
                    // list of managers.
                    Project.getCurrentProject().saveProject();
                    DisplayObjectFactory.getDefault().displayObject(sm);
                }
                else if (existing == null)
                {
                    Logger.getLogger(NsiImportAction.class.getName()).log(Level.INFO, "No structures added.");
                }
                else
                {
                    // Rereading loads the appended structures; saving then writes the manager's
                    // state back before it is shown.
                    existing.readData();
                    existing.saveData();
                    DisplayObjectFactory.getDefault().displayObject(existing);
                }
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }
    }



}
