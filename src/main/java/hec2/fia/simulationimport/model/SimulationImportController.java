package hec2.fia.simulationimport.model;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.ITSDataSet;
import hec.model.TSRecord;

import hec2.fia.model.ArrivalTimeGroupManager;
import hec2.fia.model.ArrivalTimeManager;
import hec2.fia.model.ArrivalTimeMap;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.DurationGroupManager;
import hec2.fia.model.DurationManager;
import hec2.fia.model.DurationMap;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GridGroupManager;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationMap;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.ProjectConfiguration;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.Time;
import hec2.fia.xsection.model.XSectionManager;
import hec2.watershed.model.StudyProject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.util.lookup.Lookup;

/**
 * This class is the main controller for importing a FIA simulation from one
 * project to another. This will copy all components needed for the simulation
 * to run.
 */
@Deprecated
public class SimulationImportController {

    /**
     * Shared instance, created by the first getDefault call and returned by every later one.
     */
    private static SimulationImportController CONTROLLER = null;
    /**
     * Optional receiver of progress text and values; each set* helper below does nothing while
     * this is null, so an import can run without any monitor.
     */
    private ProgressMonitor mProgressMonitor = null;
    /**
     * Appended to a target name that already exists. runImport replaces it before any copy, so
     * importing simulation "Base" turns a clashing "Levee" into "Levee - Base"; the initial value
     * is never read because every copy path starts from runImport.
     */
    private String DUPLICATE_IMPORT_SUFFIX = "- IMPORTED";

    /**
     * Private so that instances come only from getDefault.
     */
    private SimulationImportController() {
    }

    /**
     * Forwards a status text to the monitor; the four helpers here share the same null guard.
     */
    private void setMessage(String message) {
        if (mProgressMonitor == null) {
            return;
        }
        mProgressMonitor.setMessage(message);
    }

    private void setProgress(int progress) {
        if (mProgressMonitor == null) {
            return;
        }
        mProgressMonitor.setProgress(progress);
    }

    private void setMaxProgress(int maxProgress) {
        if (mProgressMonitor == null) {
            return;
        }
        mProgressMonitor.setMaxProgress(maxProgress);
    }

    private void setMinProgress(int minProgress) {
        if (mProgressMonitor == null) {
            return;
        }
        mProgressMonitor.setMinProgress(minProgress);
    }

    /**
     * Singleton access method.
     *
     * @return the shared controller instance
     */
    public static SimulationImportController getDefault() {
        // Lazy creation: nothing is built until the first caller asks.
        if (CONTROLLER == null) {
            CONTROLLER = new SimulationImportController();
        }
        return CONTROLLER;
    }

    /**
     * This method will import the simulation from one project to another. All
     * of the promary supporting files neccisary to run the simulation will also
     * be copied to the new project.
     *
     * @param fromProject The project which is being imported from.
     * @param toProject The project which is being imported to.
     * @param simulationName The name of the simulation which is being imported.
     * @param renameMap Supplies the names the copied items get in the target project.
     */
    public void runImport(Project fromProject, Project toProject, String simulationName, RenameMap renameMap) throws SimulationImportException {
        // Set first because copyManager reads it for every clash below; for simulation "Flood 1"
        // the suffix is " - Flood 1".
        DUPLICATE_IMPORT_SUFFIX = " - " + simulationName;
        // Progress uses a 0 to 100 scale, stepped through 10, 20, 40, 70, 80, 90 and 100 as the
        // import advances.
        final int MAX_PROGRESS = 100;
        final int MIN_PROGRESS = 0;
        setMaxProgress(MAX_PROGRESS);
        setMinProgress(MIN_PROGRESS);
        setMessage("Opening Simulation");
        // The simulation must exist in the source project under this name, since the calls below
        // dereference it.
        Simulation fromSimulation = (Simulation) fromProject.getManager(simulationName, Simulation.class);

        /* Get the time window files.*/
        TimeWindow timeWindow = fromSimulation.getTimeWindow();
        // Stays null when the simulation has no time window; the copied simulation then keeps the
        // window it read from its source file.
        TimeWindow toTimeWindow = null;
        if (timeWindow != null) {
            // The rename map is queried by a category key and the original name, and its answer
            // becomes the target manager name.
            String newName = renameMap.getName("Time Window", timeWindow.getName());
            toTimeWindow = (TimeWindow) copyManager(fromProject, toProject, timeWindow, newName);
        }
        setMessage("Importing Time Window");
        setProgress(10);

        // The agriculture window is renamed under the same "Time Window" category as the main
        // window.
        TimeWindow agTimeWindow = fromSimulation.getAgricultureTimeWindow();
        TimeWindow toAgTimeWindow = null;
        if (agTimeWindow != null) {
            String newName = renameMap.getName("Time Window", agTimeWindow.getName());
            toAgTimeWindow = (TimeWindow) copyManager(fromProject, toProject, agTimeWindow, newName);
        }

        // The copy, or null, is assigned to the copied simulation later without a null check.
        XSectionManager crossSectionManager = fromSimulation.getCrossSectionManager();
        XSectionManager toCrossSection = null;
        if (crossSectionManager != null) {
            String newName = renameMap.getName("CROSS_SECTION", crossSectionManager.getName());
            toCrossSection = (XSectionManager) copyManager(fromProject, toProject, crossSectionManager, newName);
        }

        // The evacuation time must be present. When it has no loaded shape map, the source
        // project's maps are searched for the first AiShapeMap whose name matches its stored map
        // name, ignoring case.
        Time evatTime = fromSimulation.getEvacuationTime();
        AiShapeMap safeZoneMap = evatTime.getShapeFileMap();
        if (safeZoneMap == null) {
            String mapName = evatTime.getShapeFileMapName();
            if (mapName != null) {
                List<MapObject> maps = fromProject.getMaps();
                for (int i = 0; i < maps.size(); i++) {
                    if (maps.get(i) instanceof AiShapeMap && ((AiShapeMap) maps.get(i)).getName().equalsIgnoreCase(mapName)) {
                        safeZoneMap = (AiShapeMap) maps.get(i);
                        break;
                    }
                }
            }
        }
        // A null map leaves nothing to copy; the returned target path is not needed here because
        // the map is registered in the target project inside copyShapeFile.
        copyShapeFile(fromProject, toProject, safeZoneMap);

        // Raw list; each element is cast to FiaAlternative below.
        List alternatives = fromSimulation.getAlternatives();
        List<FiaAlternative> toAlterantives = new ArrayList<FiaAlternative>();
        setMessage("Importing Alternatives");
        for (int i = 0; i < alternatives.size(); i++) {
            FiaAlternative fromAlternative = (FiaAlternative) alternatives.get(i);
            String newName = renameMap.getName("Alternative", fromAlternative.getName());
            // The alternative manager is copied first so copyAlterantiveData has a target object
            // to point at its copied impact area set and time series data.
            FiaAlternative toAlternative = (FiaAlternative) copyManager(fromProject, toProject, fromAlternative, newName);
            copyAlterantiveData(fromProject, toProject, fromAlternative, toAlternative, renameMap);
            // remap the data set and impact area set paths into the target project.
            String dataSetPath = toAlternative.getDataSetPath();
            dataSetPath = fromProject.getRelativePath(dataSetPath);
            dataSetPath = toProject.getAbsolutePath(dataSetPath);
            toAlternative.setDataSetPath(dataSetPath);

            String iaPath = toAlternative.getImpactAreaSetPath();
            iaPath = fromProject.getRelativePath(iaPath);
            iaPath = toProject.getAbsolutePath(iaPath);
            // This overload takes the resolved path string rather than a manager object.
            toAlternative.setImpactAreaSetManager(iaPath);
            // Saved before it is collected, so the target file already holds the remapped paths.
            toAlternative.saveData();
            toAlterantives.add(toAlternative);
        }

        // Every terrain model in the source project is copied, whether or not the simulation
        // refers to it; names come from the "ELEVATION_MAP" category.
        List<TerrainModelManager> terrainModelList = fromProject.getManagerListForType(TerrainModelManager.class);
        for (int i = 0; i < terrainModelList.size(); i++) {
            ElevationMapManager elevationMap = terrainModelList.get(i);
            copyElevationManager(fromProject, toProject, elevationMap, renameMap.getName("ELEVATION_MAP", elevationMap.getName()));
        }

        // Terrain groups go through copyGridGropuManager, which also copies the grid file of each
        // member map.
        List<TerrainModelGroupManager> terrainModelGroupList = fromProject.getManagerListForType(TerrainModelGroupManager.class);
        for (int i = 0; i < terrainModelGroupList.size(); i++) {
            TerrainModelGroupManager elevationMap = terrainModelGroupList.get(i);
            copyGridGropuManager(fromProject, toProject, elevationMap, renameMap.getName("ELEVATION_MAP", elevationMap.getName()));
        }

        // Only the two manager kinds yield a target object; a bare GridMap has just its file
        // copied and toArrivalTimeMap stays null, so the copied simulation keeps the reference
        // read from its source file.
        ArrivalTimeMap arrivalTimeFromMap = fromSimulation.getArrivalTimeMap();
        ArrivalTimeMap toArrivalTimeMap = null;
        //get arrival time, duration & inundation maps
        setProgress(20);
        if (arrivalTimeFromMap != null) {
            setMessage("Importing Arrival Time Maps");
            if (arrivalTimeFromMap instanceof ElevationMapManager) {
                toArrivalTimeMap = (ArrivalTimeMap) copyElevationManager(fromProject, toProject, (ElevationMapManager) arrivalTimeFromMap, renameMap.getName("Arrival Time Map", ((ElevationMapManager) arrivalTimeFromMap).getName()));
            } else if (arrivalTimeFromMap instanceof GridGroupManager) {
                toArrivalTimeMap = (ArrivalTimeMap) copyGridGropuManager(fromProject, toProject, (GridGroupManager) arrivalTimeFromMap, renameMap.getName("Arrival Time Map", ((GridGroupManager) arrivalTimeFromMap).getName()));
            } else if (arrivalTimeFromMap instanceof hec2.fia.model.Simulation.GridMap) {
                RmaFile file = ((hec2.fia.model.Simulation.GridMap) arrivalTimeFromMap).getFile();
                copyElevationMapData(fromProject, toProject, file.getAbsolutePath());
            }
        }
        // The array itself and any of its entries may be null; null entries are skipped.
        ArrivalTimeMap[] agArrivalTimeFromMaps = fromSimulation.getAgricultureArrivalTimeMaps();

        List<ArrivalTimeMap> toAgArrivalTimeMaps = new ArrayList<ArrivalTimeMap>();

        setMessage("Importing Agriculture Arrival/Duration Maps");
        for (int i = 0; agArrivalTimeFromMaps != null && i < agArrivalTimeFromMaps.length; i++) {
            if (agArrivalTimeFromMaps[i] != null) {
                // An entry passing this test must also be an ArrivalTimeGroupManager, because its
                // name is read through that cast.
                if (agArrivalTimeFromMaps[i] instanceof GridGroupManager) {
                    String name = ((ArrivalTimeGroupManager) agArrivalTimeFromMaps[i]).getName();
                    ArrivalTimeMap toAgArrivalTimeMap = (ArrivalTimeMap) copyGridGropuManager(fromProject, toProject, (GridGroupManager) agArrivalTimeFromMaps[i], renameMap.getName("Arrival Time Map", name));
                    // Copies that came back null are left out of the list handed to the
                    // simulation.
                    if (toAgArrivalTimeMap != null) {
                        toAgArrivalTimeMaps.add(toAgArrivalTimeMap);
                    }
                } else if (agArrivalTimeFromMaps[i] instanceof hec2.fia.model.Simulation.GridMap) {
                    RmaFile file = ((hec2.fia.model.Simulation.GridMap) agArrivalTimeFromMaps[i]).getFile();
                    copyElevationMapData(fromProject, toProject, file.getAbsolutePath());
                } else {
                    String name = ((ArrivalTimeManager) agArrivalTimeFromMaps[i]).getName();
                    ArrivalTimeManager toAgArrivalTimeMap = (ArrivalTimeManager) copyElevationManager(fromProject, toProject, (ArrivalTimeManager) agArrivalTimeFromMaps[i], renameMap.getName("Arrival Time Map", name));
                    if (toAgArrivalTimeMap != null) {
                        toAgArrivalTimeMaps.add(toAgArrivalTimeMap);
                    }
                }
            }
        }

        // Duration maps are renamed under the same "Arrival Time Map" category as arrival maps.
        DurationMap[] fromAgDurationMaps = fromSimulation.geAgricultureDurationTimeMaps();
        List<DurationMap> toAgDurationMaps = new ArrayList<DurationMap>();
        setProgress(40);
        for (int i = 0; fromAgDurationMaps != null && i < fromAgDurationMaps.length; i++) {
            if (fromAgDurationMaps[i] != null) {
                if (fromAgDurationMaps[i] instanceof DurationManager) {
                    DurationManager dm = (DurationManager) fromAgDurationMaps[i];
                    DurationManager toAgDurationMap = (DurationManager) copyElevationManager(fromProject, toProject, dm, renameMap.getName("Arrival Time Map", dm.getName()));
                    if (toAgDurationMap != null) {
                        toAgDurationMaps.add(toAgDurationMap);
                    }
                } else if (fromAgDurationMaps[i] instanceof hec2.fia.model.Simulation.GridMap) {
                    RmaFile file = ((hec2.fia.model.Simulation.GridMap) fromAgDurationMaps[i]).getFile();
                    copyElevationMapData(fromProject, toProject, file.getAbsolutePath());
                } else {
                    DurationGroupManager dm = (DurationGroupManager) fromAgDurationMaps[i];
                    DurationGroupManager toAgDurationMap = (DurationGroupManager) copyGridGropuManager(fromProject, toProject, dm, renameMap.getName("Arrival Time Map", dm.getName()));
                    if (toAgDurationMap != null) {
                        toAgDurationMaps.add(toAgDurationMap);
                    }
                }
            }
        }
        //copy the project configurations.
        List<ProjectConfiguration> projectConfigurations = fromProject.getManagerListForType(ProjectConfiguration.class);
        // Configurations keep their own names without consulting the rename map; a name already in
        // the target gets the duplicate suffix inside copyManager.
        for (ProjectConfiguration projectConfiguration : projectConfigurations) {
            copyManager(fromProject, toProject, projectConfiguration, projectConfiguration.getName());
        }

        List<LifeSimModel> managerListForType = fromProject.getManagerListForType(LifeSimModel.class
        );
        // LifeSim models are copied the same way; the returned copies are not kept.
        for (LifeSimModel lifeSimModel : managerListForType) {
            copyManager(fromProject, toProject, lifeSimModel, lifeSimModel.getName());
        }

        setProgress(70);
        setMessage("Importing Inundation Data");
        InundationMap fromInundationMap = fromSimulation.getInundationMap();
        InundationMap toInundationMap = null;
        if (fromInundationMap != null) {
            // Grid groups and bare grid files are checked first; any other inundation map must be
            // an ElevationMapManager whose copy is an InnundationManager.
            if (fromInundationMap instanceof GridGroupManager) {
                toInundationMap = (InundationMap) copyGridGropuManager(fromProject, toProject, (GridGroupManager) fromInundationMap, renameMap.getName("Inundation Map", ((GridGroupManager) fromInundationMap).getName()));
            } else if (fromInundationMap instanceof hec2.fia.model.Simulation.GridMap) {
                RmaFile file = ((hec2.fia.model.Simulation.GridMap) fromInundationMap).getFile();
                copyElevationMapData(fromProject, toProject, file.getAbsolutePath());
            } else {
                toInundationMap = (InnundationManager) copyElevationManager(fromProject, toProject, (ElevationMapManager) fromInundationMap, renameMap.getName("Inundation Map", ((ElevationMapManager) fromInundationMap).getName()));
            }
        }

        setProgress(80);
        setMessage("Importing Strucutre Inventory");
        // Merges project-wide lookup data and structures, not only those the simulation uses.
        copyStructureInventory(fromProject, toProject);

        String newName = renameMap.getName("Simulation", simulationName);
        // The simulation is copied after all its parts so that the setters below can replace its
        // references with the copies made above.
        Simulation toSimulation = (Simulation) copyManager(fromProject, toProject, fromSimulation, newName);
        // Only non-null copies were collected, so these arrays contain no null entries.
        toSimulation.setAgricultureArrivalDurationGrids(toAgArrivalTimeMaps.toArray(new ArrivalTimeMap[0]), toAgDurationMaps.toArray(new DurationMap[0]));

        setProgress(90);
        // Set unconditionally, so a simulation without cross sections gets null here.
        toSimulation.setCrossSectionManager(toCrossSection);
        // The remaining references are replaced only when a manager copy exists; otherwise the
        // values the copy read from its source file stay.
        if (toInundationMap != null) {
            toSimulation.setInundationMap(toInundationMap);
        }
        if (toArrivalTimeMap != null) {
            toSimulation.setArrivalTimeMap(toArrivalTimeMap);
        }
        if (toTimeWindow != null) {
            toSimulation.setTimeWindow(toTimeWindow);
        }
        if (toAgTimeWindow != null) {
            toSimulation.setAgTimeWindow(toAgTimeWindow);
        }
        setMessage("Saving simulation and project.");
        // The alternative list is replaced with the copies collected in the loop above.
        toSimulation.setAlternatives(toAlterantives);
        toSimulation.saveData();
        // The target project is saved after the simulation so its manager list includes every copy
        // registered above.
        toProject.saveProject();
        setProgress(100);
    }

    /**
     * Handlers registered with Lookup are tried in lookup order and the first that accepts the
     * manager and succeeds supplies the result; a handler that throws is logged and the search
     * continues. With no handler result, a fresh instance of the same class is filled from the
     * source file and saved under the target name and path; null comes back when that class cannot
     * be instantiated through a public no-argument constructor.
     */
    private Manager copyManager(Project fromProject, Project toProject, Manager fromManager, String toManagerName) throws SimulationImportException {
        Collection<? extends CopyManager> lookupAll = Lookup.getDefault().lookupAll(CopyManager.class);
        for (CopyManager copyManager : lookupAll) {
            if (copyManager.canHandleManager(fromManager)) {
                try {
                    return copyManager.copyManager(fromProject, toProject, fromManager, toManagerName, DUPLICATE_IMPORT_SUFFIX);
                } catch (SimulationImportException e) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }

        Manager toManager;
        String s;
        try {
            toManager = (Manager) fromManager.getClass().newInstance();
            // A null target name becomes an empty string for this first setName.
            s = toManagerName != null ? toManagerName : "";
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        toManager.setName(s);
        toManager.setDescription(fromManager.getDescription());

        RmaFile fromManagerFile = fromManager.getFile();
        // The source file location, relative to the source project, is the template for the target
        // file location.
        String fromManagerReletivePath = fromProject.getRelativePath(fromManagerFile.getAbsolutePath());
        // A clash with a manager already in the target is resolved before the file path is
        // chosen, so the suffix applies to both the registered name and the file path.
        if (toProject.getManager(toManagerName, toManager.getClass()) != null) {
            toManagerName = toManagerName + DUPLICATE_IMPORT_SUFFIX;
        }
        // String.replace substitutes every occurrence of the old name, so source "maps/Levee.xml"
        // for "Levee" renamed to "Levee2" gives "maps/Levee2.xml", and a folder with the old name
        // in it would be renamed too.
        String toManagerRelativePath = fromManagerReletivePath.replace(fromManager.getName(), toManagerName);
        String toManagerPath = toProject.getAbsolutePath(toManagerRelativePath);

        // The handle is made now but only attached after the data has been read.
        RmaFile toManagerFile = FileManagerImpl.getFileManager().getFile(toManagerPath);

        //ONLY SET THE TO FILE AFTER READING THE DATA!!!!!  MUST READ FROM THE SOURCE FILE.
        toManager.setFile(fromManagerFile);
        // The target project is set before readData so the data is read while the manager already
        // belongs to the target.
        toManager.setProject(toProject);
        toManager.readData();

        //NOW SET THE FILE.
        toManager.setFile(toManagerFile);
        // Resets the name to the value that may now carry the duplicate suffix.
        toManager.setName(toManagerName);
        // Writes to the target file attached just above, then registers the manager with the
        // target project.
        toManager.saveData();
        toProject.addManager(toManager);

        return toManager;
    }

    /**
     * Returns the shape file's path in the target project, or an empty string when there is no map
     * or it cannot be loaded.
     */
    private String copyShapeFile(Project fromProject, Project toProject, AiShapeMap fromShapeMap) {
        if (fromShapeMap == null) {
            return "";
        }
        //load the shape file into memory.
        try {
            // The map must be in memory before writeFile can write it to a new location.
            fromShapeMap.load();
        } catch (IOException ex) {
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }

        AiShapeMap toShapeMap = null;
        MapIdentifier shapeMapId = fromShapeMap.getMapIdentifier();
        String fromShapeMapRelativePath = fromProject.getRelativePath(shapeMapId.getPath());
        String toShapeMapPath = toProject.getAbsolutePath(fromShapeMapRelativePath);
        MapIdentifier toShapeMapId = new MapIdentifier(toShapeMapPath);
        // When source and target resolve to the same file, no copy is written.
        if (!shapeMapId.getPath().equals(toShapeMapPath)) {
            fromShapeMap.writeFile(toShapeMapId);
        }
        // The map is registered in the target project even when no file was written.
        toProject.addMap(new MapIdentifier(toShapeMapPath));
        return toShapeMapPath;
    }

    /**
     * Copies the group manager, then the grid file of each member map; the member managers
     * themselves are not copied here. Returns null for a null group or when copyManager throws,
     * after logging and showing the message to the user.
     */
    private GridGroupManager copyGridGropuManager(Project fromProject, Project toProject, GridGroupManager fromElevationMap, String toManagerName) {
        if (fromElevationMap == null) {
            return null;
        }
        GridGroupManager toElevationMapManager;
        try {
            toElevationMapManager = (GridGroupManager) copyManager(fromProject, toProject, fromElevationMap, toManagerName);
        } catch (SimulationImportException ex) {
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
            postMessageDialog(ex.getMessage());
            return null;
        }

        List<ElevationMapManager> elevationMapManagerList = fromElevationMap.getElevationMapManagerList();
        for (int i = 0; i < elevationMapManagerList.size(); i++) {
            MapIdentifier fromMapId = elevationMapManagerList.get(i).getMapIdentifier();
            String fromMapPath = fromMapId.getPath();
            // The returned target path is not used; the copied group keeps the member references
            // it read from its source file.
            copyElevationMapData(fromProject, toProject, fromMapPath);
        }
        return toElevationMapManager;
    }

    /**
     * Copies the manager, copies its grid file, points the copy at the new file and saves it
     * again. Returns null for a null input or when copyManager throws.
     */
    private ElevationMapManager copyElevationManager(Project fromProject, Project toProject, ElevationMapManager fromElevationMap, String toManagerName) {
        if (fromElevationMap == null) {
            return null;
        }
        ElevationMapManager toElevationMapManager;
        try {
            toElevationMapManager = (ElevationMapManager) copyManager(fromProject, toProject, fromElevationMap, toManagerName);
        } catch (SimulationImportException ex) {
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
            postMessageDialog(ex.getMessage());
            return null;
        }

        MapIdentifier fromMapId = fromElevationMap.getMapIdentifier();
        String fromMapPath = fromMapId.getPath();
        String toMapPath = copyElevationMapData(fromProject, toProject, fromMapPath);
        // copyManager saved the copy still pointing at the source grid path, so the new path has
        // to be set and saved here.
        toElevationMapManager.setMapPath(toMapPath);
        toElevationMapManager.saveData();
        return toElevationMapManager;
    }

    /**
     * Returns the target absolute path for a source grid file, copying the file only when the two
     * paths differ. For "grids/depth.flt" both depth.flt and its header depth.hdr are copied.
     */
    private String copyElevationMapData(Project fromProject, Project toProject, String fromMapPath) {
        String fromShapeMapRelativePath = fromProject.getRelativePath(fromMapPath);
        String toMapPath = toProject.getAbsolutePath(fromShapeMapRelativePath);
        if (!fromMapPath.equals(toMapPath)) {
            /* we have to copy the grid file over*/
            FileManager fm = FileManagerImpl.getFileManager();
            RmaFile fromFile = fm.getFile(fromMapPath);
            RmaFile toFile = fm.getFile(toMapPath);
            FileManagerImpl.getFileManager().copyFile(fromFile, toFile);
            if (fromMapPath.endsWith(".flt")) {
                //look for the header.
                String fromMapPathHdr = fromMapPath.replace(".flt", ".hdr");
                String toMapPathHdr = toMapPath.replace(".flt", ".hdr");
                FileManagerImpl.getFileManager().copyFile(fm.getFile(fromMapPathHdr), fm.getFile(toMapPathHdr));
            }
        }
        return toMapPath;
    }

    /**
     * Copies the impact area set, merges impact areas by name, copies the input time series data
     * set and its DSS records, and copies the agriculture grid manager, saving the target project
     * at the end. Failures in the first two copy steps are logged and shown in a dialog without
     * stopping the import.
     */
    private void copyAlterantiveData(Project fromProject, Project toProject, FiaAlternative fromAlternative, FiaAlternative toAlternative, RenameMap renameMap) throws SimulationImportException {
        /* Copy the impact area set manager and all of that's data.   */
        ImpactAreaSetManager im = fromAlternative.getImpactAreaSetManager();
        if (im != null) {
            // On failure im still refers to the source set, and the target alternative keeps what
            // it read from its source file.
            try {
                im = (ImpactAreaSetManager) copyManager(fromProject, toProject, im, renameMap.getName("Alternative", im.getName()));
                im.saveData();
                toAlternative.setImpactAreaSetManager(im);
                toAlternative.saveData();
            } catch (SimulationImportException ex) {
                Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
                postMessageDialog(ex.getMessage());
            }
        }

        // Both projects must be StudyProject instances; impact areas are held in the common data
        // list under this key.
        CommonDataList fromImpactAreaDl = ((StudyProject) fromProject).getCommonDataList("hec.watershed.model.ImpactArea");
        CommonDataList toImpactAreaDl = ((StudyProject) toProject).getCommonDataList("hec.watershed.model.ImpactArea");
        DataObject[] impactAreas = (DataObject[]) fromImpactAreaDl.getObjectArray();
        // A null array counts as zero impact areas.
        final int NUM_IA = impactAreas != null ? impactAreas.length : 0;
        for (int i = 0; i < NUM_IA; i++) {
            DataObject dObj = impactAreas[i];
            if (dObj == null) {
                Logger.getLogger(SimulationImportController.class.getName()).log(Level.WARNING, "NULL Impact Area found.");
            } else if (toImpactAreaDl.getObject(dObj.getName()) == null) {
                toImpactAreaDl.addNewObject(dObj);
            }
        }

        if (im != null) {
            List<ImpactArea2> impactAreasList = im.getImpactAreas();
            for (int i = 0; impactAreasList != null && i < impactAreasList.size(); i++) {
                ImpactArea2 area = impactAreasList.get(i);
            }
        }
        // Marks the list changed so that a later save writes the merged impact areas.
        toImpactAreaDl.setModified(true);

        // The data set must also be a Manager for the cast in the copy below.
        ITSDataSet fromTsDataSet = fromAlternative.getInputITSDataSet();
        if (fromTsDataSet != null) {
            try {
                // The copy is named after the target alternative and then looked up by that name
                // and type in the target project.
                copyManager(fromProject, toProject, (Manager) fromTsDataSet, toAlternative.getName());
                List tsRecords = fromTsDataSet.getTSRecords();
                ITSDataSet toTsDataSet = (ITSDataSet) toProject.getManager(toAlternative.getName(), ITSDataSet.class);
                //copy each time series record to the target project's dss files.
                HecTimeSeries hTimeSeries = new HecTimeSeries();
                for (int i = 0; i < tsRecords.size(); i++) {
                    TSRecord tsRecord = (TSRecord) tsRecords.get(i);
                    // Stored DSS names may be relative, so they are made absolute against the
                    // source project first.
                    String fromDssFileName = fromProject.getAbsolutePath(tsRecord.getDSSFilename());

                    String fromDssRelativeFileName = fromProject.getRelativePath(fromDssFileName);
                    String toDssFileName = toProject.getAbsolutePath(fromDssRelativeFileName);

                    // Records whose DSS file resolves to the same place in both projects need no
                    // copy.
                    if (toDssFileName.equals(fromDssFileName)) {
                        continue;
                    }
                    // The absolute source path is set on the record so the read below finds the
                    // file.
                    tsRecord.setDSSFilename(fromDssFileName);
                    TimeSeriesContainer tsc = tsRecord.getTimeSeriesContainer();

                    // Reads every stored value rather than a time window, so the whole series is
                    // copied.
                    hTimeSeries.setRetrieveAllTimes(true);
                    hTimeSeries.read(tsc, true); //read the dss file where the time series is located.
                    // Redirecting the container's file name makes the write below go to the target
                    // DSS file.
                    tsc.fileName = toDssFileName;
                    // The matching record in the copied data set is found by record name and
                    // parameter name and pointed at the target file.
                    TSRecord toTsRecord = toTsDataSet.getTSRecord(tsRecord.getName(), tsRecord.getParamName());
                    toTsRecord.setDSSFilename(toDssFileName);
                    hTimeSeries.write(tsc); //write the data to the correct to file.
                }

                // Saves the data set after all its records have been repointed.
                toTsDataSet.saveManager();
                //point the alternative at the copied data set
                File f = ((Manager) toTsDataSet).getFile();
                // The path is updated only when the copied data set has a file.
                if (f != null) {
                    toAlternative.setDataSetPath(f.getAbsolutePath());
                }
            } catch (SimulationImportException ex) {
                postMessageDialog(ex.getMessage());
                Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        ImpactAreaSetManager fromIaManager = fromAlternative.getImpactAreaSetManager();
        if (fromIaManager != null) {
            // The agriculture grid manager of the source impact area set is copied under its own
            // name; the copy is not attached to anything here.
            Manager agricultureGridManager = fromIaManager.getAgricultureGridManager(Manager.class);
            if (agricultureGridManager != null) {
                copyManager(fromProject, toProject, agricultureGridManager, agricultureGridManager.getName());
            }
        }

        // Saved once per alternative, after all its data has been copied.
        toProject.saveProject();
    }

    /**
     * Merges damage categories and occupancy types into the target project by name. Each source id
     * is mapped to the target object, either the existing one with that name or the newly added
     * copy. The maps are then used to repoint each source structure, which is then added to the
     * target inventory unless a target structure stands at its place.
     */
    private void copyStructureInventory(Project fromProject, Project toProject) {
        // Keyed by source damage category id, holding the matching target object for the structure
        // loop.
        Map<Long, DamageCategory> dmgCatMap = new HashMap<Long, DamageCategory>();

        setMessage("Copying Damage Categories");
        // Both managers are found by the fixed name "Damage Category".
        DamageCategoryManager fromDmgCatManager = (DamageCategoryManager) fromProject.getManager("Damage Category", DamageCategoryManager.class);
        if (fromDmgCatManager == null) {
            fromDmgCatManager = (DamageCategoryManager) fromProject.getManager("Damage Category", DamageCategoryManager.class);
        }
        DamageCategoryManager toDmgCatManager = (DamageCategoryManager) toProject.getManager("Damage Category", DamageCategoryManager.class);
        if (toDmgCatManager == null) {
            toDmgCatManager = (DamageCategoryManager) toProject.getManager("Damage Category", DamageCategoryManager.class);
        }
        // A missing source manager yields no categories; the target manager must exist for the
        // loop to run.
        DataObject[] fromDmgCats = fromDmgCatManager != null ? fromDmgCatManager.getObjects() : new DataObject[0];
        for (DataObject fromDmgCat : fromDmgCats) {
            DamageCategory dmgCat = (DamageCategory) toDmgCatManager.getObject(fromDmgCat.getName());
            if (dmgCat == null) {
                // The source id is read before adding, and the added entry is fetched back by
                // name, so the map holds the object the target manager now stores.
                long id = fromDmgCat.getId();
                toDmgCatManager.addNewObject(fromDmgCat);
                dmgCat = (DamageCategory) toDmgCatManager.getObject(fromDmgCat.getName());
                dmgCatMap.put(id, dmgCat);
            } else {
                dmgCatMap.put(fromDmgCat.getId(), dmgCat);
            }
        }

        setMessage("Copying Occupancy Types");
        Map<Long, OccupancyType> occTypeMap = new HashMap<Long, OccupancyType>();
        // Occupancy types live in each StudyProject's common data list, keyed by the OccupancyType
        // class name.
        OccupancyTypeManager fromOccTypeManager = (OccupancyTypeManager) ((StudyProject) fromProject).getCommonDataList(OccupancyType.class.getName());
        OccupancyTypeManager toOccTypeManager = (OccupancyTypeManager) ((StudyProject) toProject).getCommonDataList(OccupancyType.class.getName());
        DataObject[] fromOccupancyTypes = fromOccTypeManager.getObjects();
        OccupancyType toObject;
        for (DataObject fromOccupancyType : fromOccupancyTypes) {
            toObject = (OccupancyType) toOccTypeManager.getObject(fromOccupancyType.getName());
            if (toObject == null) {
                long id = fromOccupancyType.getId();
                // addNewObject2 returns the object as stored in the target, which becomes the map
                // value.
                DataObject obj = toOccTypeManager.addNewObject2(fromOccupancyType);
                occTypeMap.put(id, (OccupancyType) obj);
            } else {
                occTypeMap.put(fromOccupancyType.getId(),
                        toObject);
            }
        }
        // Occupancy types are saved before any structure is made to refer to them.
        toOccTypeManager.saveData();
        MessageFormat copyingStrucutreMsg = new MessageFormat("Copying Structure {0} of {1}.");

        StructureManager fromStructureManager = (StructureManager) ((StudyProject) fromProject).getCommonDataList(Structure.class.getName());
        StructureManager toStructureManager = (StructureManager) ((StudyProject) toProject).getCommonDataList(Structure.class.getName());
        // Every structure already in the target is indexed by its point location, with its id as
        // the item.
        int numStructs = toStructureManager.getObjectCount();
        STRtree rtree = new STRtree();
        //add all of the existing structures to the r+tree.
        for (int i = 0; i < numStructs; i++) {
            double e = toStructureManager.getStructEastingAt(i);
            double n = toStructureManager.getStructNorthingAt(i);
            long id = toStructureManager.getStructIdAt(i);
            // Each structure becomes a zero-size envelope at its easting and northing.
            rtree.insert(new Envelope(new Coordinate(e, n)), id);
        }

        numStructs = fromStructureManager.getObjectCount();
        String[] structureArgs = new String[]{"0", Integer.toString(numStructs)};
        // One coordinate and one envelope are reused for every source structure instead of being
        // allocated per loop.
        Coordinate c = new Coordinate(0, 0);
        Envelope env = new Envelope();

        setMessage(copyingStrucutreMsg.format(structureArgs));
        for (int i = 0; i < numStructs; i++) {
            // The status text is refreshed every 250 structures, e.g. "Copying Structure 250 of
            // 1000." on the 251st.
            if (i % 250 == 0) {
                structureArgs[0] = Integer.toString(i);
                setMessage(copyingStrucutreMsg.format(structureArgs));
            }
            double e = fromStructureManager.getStructEastingAt(i);
            double n = fromStructureManager.getStructNorthingAt(i);
            long id = fromStructureManager.getStructIdAt(i);
            c.x = e;
            c.y = n;
            // Clearing and then expanding by one coordinate leaves an envelope that is exactly
            // that point.
            env.setToNull();
            env.expandToInclude(c);
            //point each source structure at the copied occupancy type and damage category.
            Structure fromStructure = (Structure) fromStructureManager.getObject(id);

            long occTypeId = fromStructure.getOccupancyTypeID();
            OccupancyType newOccType = occTypeMap.get(occTypeId);
            // An id with no map entry leaves the structure's existing occupancy type in place;
            // damage categories follow the same rule.
            if (newOccType != null) {
                fromStructure.setOccupancyType(newOccType);
            }

            long dmgCatId = fromStructure.getDamageCategoryID();
            DamageCategory dc = dmgCatMap.get(dmgCatId);
            if (dc != null) {
                fromStructure.setDamageCategory(dc);
            }
            // A structure already standing at the same place in the target is not added again.
            if (rtree.query(env).isEmpty()) {
                toStructureManager.addNewObject(fromStructure);
            }
        }
        toStructureManager.saveData();

        // The count is every source structure, including any skipped because a target structure
        // stood at the same place.
        setMessage("Finished Copying " + numStructs + " structures.");

    }

    /**
     * Passing null turns progress reporting off again.
     */
    public void setProgressMonitor(ProgressMonitor pm) {
        mProgressMonitor = pm;
    }

    /**
     * Shows a modal message and blocks until the user closes it; invokeAndWait throws an Error
     * when called on the Swing event thread, so this must run off that thread.
     */
    private void postMessageDialog(final String message) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null, message);
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            // Interruption or a failure inside the dialog is only logged, and the import carries
            // on.
            Logger.getLogger(SimulationImportController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
