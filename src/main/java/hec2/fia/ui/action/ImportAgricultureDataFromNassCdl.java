/*
 * Adds a browser action that opens the NASS importer dialog, then builds an agriculture manager
 * from the crops the user picked and adds it to the current project. The dialog gets its
 * study-area choices from an inner provider that scans the project's maps for shape maps of
 * certain types and for feature sources with polygon geometry. If the dialog closes without a
 * cancel, each selected crop id is matched against the built-in base table, which fills in name,
 * unit, unit price and harvest cost where a row has them. The manager is then saved and
 * registered, the project is saved, and the manager is shown in the browser.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;
import hec2.fia.agriculture.nass.ui.CropSelectionRecord;
import hec2.fia.agriculture.nass.ui.NassImporterDialog;
import hec2.fia.agriculture.nass.ui.StudyAreaShapefilePathProvider;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.util.Exceptions;

/**
 * Holds the base crop table as instance data that only actionPerformed reads; the project listener
 * callbacks at the end are all empty.
 */
public class ImportAgricultureDataFromNassCdl extends BrowserAction implements ProjectListener {

    //The column indexes of the Base Agriculture data table.
        private static final int CROP_ID = 0;
        private static final int CROP_TYPE = 1;
        private static final int CROP_UNIT = 2;
        private static final int CROP_UNIT_PRICE = 3;
        private static final int CROP_HARVEST_COST = 4;
        /**
         * Each row starts with an id and a name; rows such as {"5", "Soybeans"} stop there, so the
         * length checks in actionPerformed leave unit, price and cost unset for them. Ids are not
         * contiguous (6 jumps to 10, for example), and a row becomes a crop only when a selected
         * record carries its id.
         */
        String [][] BASE_DATA = {{"1", "Corn", "BU", "3.37", "40.7"}, {"2", "Cotton", "LBS", "0.71", "78.95"}, {"3", "Rice", "BU", "13.21", "34.31"}, {"4", "Sorghum", "BU", "6.96", "11.98"}, {"5", "Soybeans"}, {"6", "Sunflowers"}, {"10", "Peanuts"}, {"11", "Tobacco"}, {"12", "Sweet Corn"}, {"13", "Popcorn or Ornamental Corn"}, {"21", "Barley", "BU", "3.69", "20.17"}, {"22", "Durum Wheat", "BU", "4.98", "15.25"}, {"23", "Spring Wheat", "BU", "4.98", "15.25"}, {"24", "Winter Wheat", "BU", "4.9", "15.25"}, {"25", "Other Small Grains", "BU", "3.69", "20.17"}, {"26", "Winter Wheat/Soybeans Double-Cropped", "BU", "3.69", "20.17"}, {"27", "Rye", "BU", "3.69", "20.17"}, {"28", "Oats", "BU", "2.22", "10.42"}, {"29", "Millet", "BU", "3.69", "20.17"}, {"30", "Speltz", "BU", "3.69", "20.17"}, {"31", "Canola", "BU", "3.69", "20.17"}, {"32", "Flaxseed", "BU", "3.69", "20.17"}, {"33", "Safflower", "BU", "3.69", "20.17"}, {"34", "Rape seed", "BU", "3.69", "20.17"}, {"35", "Mustard", "BU", "3.69", "20.17"}, {"36", "Alfalfa", "Ton", "110.0", "148.88"}, {"37", "Other Hays", "Ton", "82.0", "0"}, {"38", "Camelina", "BU", "3.69", "20.17"}, {"41", "Sugarbeets", "Ton", "43.0", "0.0"}, {"42", "Dry Beans", "Ton", "43.0", "0.0"}, {"43", "Potatoes", "CWT", "11.7", "74.6"}, {"44", "Other Crops", "Ton", "43.0", "0.0"}, {"45", "Sugarcane", "Ton", "43.0", "0.0"}, {"46", "Sweet Potatoes", "CWT", "11.7", "74.6"}, {"47", "Miscellaneous Vegetables & Fruit", "Ton", "43.0", "0.0"}, {"48", "Watermelon", "Ton", "43.0", "0.0"}, {"49", "Onions", "Ton", "43.0", "0.0"}, {"50", "Pickles", "Ton", "43.0", "0.0"}, {"51", "Chick Peas", "Ton", "43.0", "0.0"}, {"52", "Lentils", "Ton", "43.0", "0.0"}, {"53", "Peas", "Ton", "43.0", "0.0"}, {"56", "Hops", "Ton", "43.0", "0.0"}, {"57", "Herbs", "Ton", "43.0", "0.0"}, {"58", "Clover/Wildflowers", "Ton", "43.0", "0.0"}, {"59", "Seed/Sod Grass", "Ton", "43.0", "0.0"}, {"61", "Fallow/Idle Cropland", "BU", "0.0", "0.0"}, {"62", "Grass/Pasture/Non-agricultural", "BU", "0.0", "0.0"}, {"63", "Woodland", "BU", "0.0", "0.0"}, {"64", "Shrubland", "BU", "0.0", "0.0"}, {"65", "Barren", "BU", "0.0", "0.0"}, {"67", "Peaches", "BOXES", "0.0", "0.0"}, {"68", "Apples", "BOXES", "0.0", "0.0"}, {"69", "Grapes", "BOXES", "0.0", "0.0"}, {"70", "Christmas Trees", "BOXES", "0.0", "0.0"}, {"71", "Other Tree Nuts", "BOXES", "0.0", "0.0"}, {"72", "Citrus", "BOXES", "0.0", "0.0"}, {"73", "Other Tree Fruit", "BOXES", "0.0", "0.0"}, {"81", "Clouds"}, {"82", "Urban/Developed"}, {"83", "Water"}, {"87", "Wetlands"}, {"92", "Aquaculture"}, {"111", "NLCD - Open Water"}, {"112", "NLCD - Perennial Ice, Snow"}, {"121", "NLCD - Developed/Open Space"}, {"122", "NLCD - Developed/Low Intensity"}, {"123", "NLCD - Developed/Medium Intensity"}, {"124", "NLCD - Developed/High Intensity"}, {"131", "NLCD - Barren"}, {"141", "NLCD - Deciduous Forest"}, {"142", "NLCD - Evergreen Forest"}, {"143", "NLCD - Mixed Forest"}, {"152", "NLCD - Shrubland"}, {"171", "NLCD - Grassland Herbaceous"}, {"181", "NLCD - Pasture/Hay"}, {"182", "NLCD - Cultivated Crop"}, {"190", "NLCD - Woody Wetlands"}, {"195", "NLCD - Herbaceous Wetlands"}, {"201", "Almonds", "BOXES", "0.0", "0.0"}, {"202", "Tomatoes", "BOXES", "0.0", "0.0"}, {"203", "Walnuts", "BOXES", "0.0", "0.0"}, {"204", "Pistachios", "BOXES", "0.0", "0.0"}, {"205", "Triticale", "BOXES", "0.0", "0.0"}, {"206", "Carrots", "BOXES", "0.0", "0.0"}, {"207", "Asparagus", "BOXES", "0.0", "0.0"}, {"208", "Garlic", "BOXES", "0.0", "0.0"}, {"209", "Cantaloupe", "BOXES", "0.0", "0.0"}, {"210", "Prunes", "BOXES", "0.0", "0.0"}, {"211", "Olives", "BOXES", "0.0", "0.0"}, {"212", "Oranges", "BOXES", "0.0", "0.0"}, {"213", "Honeydew Melons", "BOXES", "0.0", "0.0"}, {"214", "Broccoli", "BOXES", "0.0", "0.0"}, {"215", "Cherry Orchards", "BOXES", "0.0", "0.0"}, {"216", "Peppers", "BOXES", "0.0", "0.0"}, {"217", "Pomegranates", "BOXES", "0.0", "0.0"}, {"218", "Nectarine", "BOXES", "0.0", "0.0"}, {"219", "Greens", "BOXES", "0.0", "0.0"}, {"220", "Plums", "BOXES", "0.0", "0.0"}, {"221", "Strawberries", "BOXES", "0.0", "0.0"}, {"222", "Squash", "BOXES", "0.0", "0.0"}, {"223", "Apricots", "BOXES", "0.0", "0.0"}, {"224", "Vetch", "BOXES", "0.0", "0.0"}, {"225", "Double-Cropped Winter Wheat/Corn", "BOXES", "0.0", "0.0"}, {"226", "Double-Cropped Oats/Corn", "BOXES", "0.0", "0.0"}, {"227", "Lettuce", "BOXES", "0.0", "0.0"}, {"228", "Cucumber", "BOXES", "0.0", "0.0"}, {"229", "Pumpkin", "BOXES", "0.0", "0.0"}};

        public ImportAgricultureDataFromNassCdl() {            
            // An empty name is passed here; the shown name and the icon come from the localized
            // resource read below.
            super("", null, "ImportAgricultureDataFromNassCdl");
            
            I18n i18n = FiaI18n.getI18n("Import.Agriculture.NassCdl.Action");
            
            putValue(Action.NAME, i18n.getText());
            putValue(Action.SMALL_ICON, i18n.getIcon());
            
            // Registers this instance in the shared action list and as a static project listener,
            // and marks the action as needing a project.
            getActionList().add(this);
            Project.addStaticProjectListener(this);
            setNeedsProject(true);
        }

    /**
     * Supplies the dialog with study-area files taken from the maps of the project given at
     * construction; the file list is rebuilt on every call.
     */
    private class ProjectStudyAreaShapefileProvider implements StudyAreaShapefilePathProvider {
        Project mProject;
        public ProjectStudyAreaShapefileProvider(Project project) {
            mProject = project;
        }
        /**
         * Each map is loaded before it is inspected. A map that fails to load is logged and
         * skipped, and so is one without a map identifier. The result may therefore be empty.
         */
        public File[] getStudyAreaShapefilePaths() {
            List<MapObject> maps = mProject.getMaps();
            List<File> shapefileFiles = new ArrayList<File>();
            for (MapObject mapObject : maps) {
                if (mapObject instanceof AiShapeMap) {
                    AiShapeMap shpMap = (AiShapeMap)mapObject;

                    try {
                        shpMap.load();
                    } catch (IOException ex) {
                        Logger.getLogger(ImportAgricultureDataFromNassCdl.class.getName()).log(Level.SEVERE, null, ex);
                        continue;
                    }
                    // Only shape maps whose type is 5, 25 or 15 are offered; shape maps of any
                    // other type are dropped without a message.
                    if (shpMap.getType() == 5 || shpMap.getType() == 25 || shpMap.getType() == 15) {
                    MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                    if (mapIdentifier == null) {
                        continue;
                    }
                    shapefileFiles.add(new File(mapIdentifier.getFile().getPath()));
                    }
                } else if (mapObject instanceof GtFeatureMapObject) {
                    try {
                        mapObject.load();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        continue;
                    }

                    try {
                        // Only the first type name of the feature source is inspected, and its
                        // geometry binding decides whether the source is offered.
                        SimpleFeatureType schema = ((GtFeatureMapObject)mapObject).getSchema(((GtFeatureMapObject)mapObject).getTypeNames()[0]);
                        Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                        // In JTS, Polygonal covers both Polygon and MultiPolygon bindings, so
                        // single-polygon and multi-polygon sources both pass.
                        if (Polygonal.class.isAssignableFrom(binding)) {
                            MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                            if (mapIdentifier == null) {
                                continue;
                            }
                            shapefileFiles.add(new File(mapIdentifier.getFile().getPath()));
                        }
                    } catch (IOException ex) {
                        // A failure to read the schema is printed, and that map is left out
                        // without stopping the scan.
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

            // When no map qualifies, this returns an empty array, not null.
            return shapefileFiles.toArray(new File[shapefileFiles.size()]);
        }
    }

    /**
     * Configures the dialog, waits for it, then builds, saves and registers the manager. It calls
     * Project.getCurrentProject() several times, so it relies on the current project staying the
     * same while it runs.
     */
    public void actionPerformed(ActionEvent e) {
        NassImporterDialog dlg = new NassImporterDialog(WindowManager.getDefault().getMainWindow(), true);
        dlg.setStudyAreaShapefilePathProvider(new ProjectStudyAreaShapefileProvider(Project.getCurrentProject()));
        String workspacePath = Project.getCurrentProject().getWorkspacePath();
        // A trailing slash is added when missing so the subfolder joins correctly: a workspace of
        // "C:/work/proj" gives "C:/work/proj/Inventory/Agriculture Data/".
        if (!workspacePath.endsWith("/")) {
            workspacePath = workspacePath + "/";
        }
        dlg.setOutputDirectory(workspacePath + "Inventory/Agriculture Data/");
        dlg.setDefaultTargetCoordinateReferenceSystem(Project.getCurrentProject().getCoordinateReferenceSystem());

        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dlg.setVisible(true);
        // The results are read right after setVisible returns, and a cancel returns before any
        // manager exists, so the project is left untouched.
        if (dlg.isCanceled()) {
            dlg.dispose();
            return;
        }

        // All three dialog results are read before dispose is called.
        List<CropSelectionRecord> selectedCrops = dlg.getSelectedCropRecords();
        String outputFileName = dlg.getOutputFileName();
        String agname = dlg.getAgDataName();

        dlg.dispose();

        // The manager is saved once with its name and file but no crops, and saved again after the
        // crops are added.
        AgricultureManager mNewAgGridManager = new AgricultureManager();
        mNewAgGridManager.setName(agname);
        mNewAgGridManager.setDescription("");
        mNewAgGridManager.setModified(false);
        mNewAgGridManager.setFile(FileManagerImpl.getFileManager().getFile(outputFileName));
        mNewAgGridManager.saveData();
        List<Crop> crops = new ArrayList<Crop>();
        // With no selection the loop is skipped, yet an empty manager is still created, saved and
        // registered.
        if (!selectedCrops.isEmpty()) {
            // Crops come out in base-table order, not selection order. A selected id missing from
            // the table yields no crop, and a repeated id yields only one crop because the inner
            // loop stops at the first match.
            for (int i = 0; i < BASE_DATA.length; i++) {
                boolean found = false;
                for (int c = 0; c < selectedCrops.size(); c++) {
                    CropSelectionRecord cropRecord = selectedCrops.get(c);
                    long id = cropRecord.getId();
                    // The primitive id is compared numerically with the parsed row id, so a record
                    // id of 10 matches the row "10".
                    if (id == Long.valueOf(BASE_DATA[i][0])) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    CropImpl crop = new CropImpl();
                crop.setId(Long.valueOf(BASE_DATA[i][CROP_ID]));
                crop.setName(BASE_DATA[i][CROP_TYPE]);
                    // Each length check asks whether the row reaches that column: a two-element
                    // row such as {"12", "Sweet Corn"} fails CROP_UNIT + 1 = 3, so it gets no
                    // unit, price or cost.
                    if (BASE_DATA[i].length >= CROP_UNIT + 1) {
                        crop.setUnit(BASE_DATA[i][CROP_UNIT]);
                    }
                    if (BASE_DATA[i].length >= CROP_UNIT_PRICE + 1) {
                        // Price and cost strings are parsed as floats; for example, "3.37" gives
                        // Corn its unit price.
                        crop.setUnitPrice(Float.valueOf(BASE_DATA[i][CROP_UNIT_PRICE]));
                    }
                    if (BASE_DATA[i].length >= CROP_HARVEST_COST + 1) {
                        crop.setHarvestCost(Float.valueOf(BASE_DATA[i][CROP_HARVEST_COST]));
                    }
                    crops.add(crop);
                }
            }
        }
        mNewAgGridManager.addCrops(crops);
        mNewAgGridManager.saveData();

        // Adding the manager and saving the project persist it; displayManager then shows it in
        // the browser frame.
        Project.getCurrentProject().addManager(mNewAgGridManager);
        Project.getCurrentProject().saveProject();

        Browser.getBrowserFrame().displayManager(mNewAgGridManager);
    }

    /**
     * Every project listener callback is empty, so project events reach this action but change
     * nothing.
     */
    public void projectOpened(ProjectEvent evt) {}
    public void projectClosed(ProjectEvent evt) {}
    public void projectLoaded(ProjectEvent evt) {}
    public void projectSaved(ProjectEvent evt) {}
    public void childProjectOpened(ProjectEvent evt) {}
    public void childProjectClosed(ProjectEvent evt) {}
}
