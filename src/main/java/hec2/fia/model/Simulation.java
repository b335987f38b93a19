/*
 * Holds one simulation's settings and runs its compute: the alternatives to run, paths to
 * inundation, depth-velocity, arrival-time and duration grids, cross-section and time-window
 * managers, flags for the structure-damage, life-loss and agriculture computes, and Monte Carlo
 * convergence options. Each referenced manager or map is kept as a transient object paired with a
 * serialized path string, and getters load and cache the object on demand from the project or the
 * file manager. readData and saveData use the HEC ASCII serializer; paths are written relative to
 * the project and held as absolute paths in memory. compute() builds Compute objects for each
 * alternative through createComputeObject, then runs prepare, one or more compute passes and a
 * post step on each, relaying progress to registered listeners. Nested adapters wrap an
 * ElevationMap as every grid-map interface and supply LifeSimCompute with arrival times from a
 * grid or from cross sections.
 */
package hec2.fia.model;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.AnalysisManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManagerDataProvider;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManagerPointProvider;
import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.computations.DataProvider;
import hec2.fia.computations.agriculture.AgricultureCompute;
import hec2.fia.computations.events.impl.ElevationMapEventGenerator;
import hec2.fia.computations.model.ComputationalGridMap;
import hec2.fia.map.SimulationGlyph;
import hec2.fia.map.SimulationManagerAttributeSet;
import hec2.fia.model.lifesim.LifeSimCompute;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.Time;
import hec2.fia.xsection.compute.XSectionCompute;
import hec2.fia.xsection.model.XSectionManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Acts as a project manager, a runnable computation that relays progress from its own computes,
 * and a map object, although its map extent is an empty rectangle and it supplies no map tools.
 */
@Deprecated
public class Simulation extends AbstractManager implements ComputeProgressListener, Computable, MapObjectInterface2,
        AnalysisManager
{

    /**
     * Method keys compared ignoring case: setAgricultureArrivalTimeMethod accepts
     * ARRIVAL_TIME_GRID or PEAK_STAGE_TIME, and setLifeLossArrivalTimeMethod accepts
     * ARRIVAL_TIME_DSS or ARRIVAL_TIME_GRID.
     */
    public  static final String ARRIVAL_TIME_GRID = "ArrivalTimeGrid";
    public  static final String ARRIVAL_TIME_DSS = "ArivalTimeDSS";
    public  static final String PEAK_STAGE_TIME = "PeakStageTime";

    /**
     * Loaded alternatives, rebuilt by getAlternatives from m_alternativePathsList; setAlternatives
     * and getAlternatives keep the names and paths lists index-aligned with this list.
     */
    private transient List m_alternativeList = null;
    private List m_alternativePathsList = new ArrayList();
    private List m_alternativeNamesList = new ArrayList();
    /**
     * Chooses the branch in createComputeObject: the exact value "Time Series" builds no computes,
     * and any other value builds the flagged analysis computes.
     */
    String m_hydrologyType = "Time Series";
    /**
     * Every transient map or manager below has a serialized path partner. Setting the object
     * records its file path, setting only the path clears the object, and the getter then reloads
     * it from that path.
     */
    private transient InundationMap m_inundationMap = null;
    private String m_inundationMapPath = "";
    private boolean m_computeProjectBenefits = false;
    /**
     * Kept as raw strings; createComputeObject joins date and time with a space and parses them
     * only when the agriculture compute runs with the peak-stage method.
     */
    private String m_peakInundationDate = "";
    private String m_peakInundationTime = "";
    private transient DepthVelocityMap m_depthVelocityMap = null;
    private String m_depthVelocityMapPath = "";
    transient XSectionManager mXSectionManager = null;
    private String mXSectionManagerPath = "";
    private String m_crossSectionFPart = "";
    /**
     * Serialized with this object; readData makes its shape-file map name absolute, saveData hands
     * it the project, and createComputeObject resolves its shape-file map by name.
     */
    Time mEvacuationTime = new Time();

    private transient TimeWindow m_timeWindow = null;
    private String m_timeWindowPath = "";
    private String m_agTimeWindowPath = "";
    /**
     * Receives the forwarded error messages, compute positions and completion calls, and is also
     * handed to each Compute object so that object can report progress directly.
     */
    private transient List m_computeListeners = new ArrayList();
    /**
     * Stays -1 until a compute finishes every alternative, then holds System.currentTimeMillis()
     * from that moment.
     */
    long m_lastRunTime = -1;

    String m_outputDssFilePath="fia/fiaout.dss"; //relative path;
    String m_outputFPart = "" ;


    /**
     * Only the alternative's name and index are serialized, so after a load getSelectedAlternative
     * looks the alternative up again from those two values.
     */
    private transient FiaAlternative m_selectedAlternative = null;      //Can't this be changed by user while running?
    private String m_selectedAlterantiveName = null;
    private long m_selectedAlternativeId = -1;
    private String m_aggricultureArrivalTimeMethod = PEAK_STAGE_TIME;
    private boolean m_runLifeSimCompute = false;
    private boolean m_runStructureDamageCompute = true;
    private boolean m_runAgDamageCompute = false;
    private String m_lifeLossArrivalTimeMethod = ARRIVAL_TIME_DSS;
    /**
     * Used by the life-loss compute only when its arrival method is ARRIVAL_TIME_GRID.
     */
    private transient ArrivalTimeMap m_arrivalTimeMap = null; //alternative independent
    private String m_arrivalTimeMapPath = "";  //alternative independant
    /**
     * Parallel arrays indexed per agriculture grid; setAgricultureArrivalDurationGrids sizes the
     * two path arrays and the two map arrays to the same length.
     */
    private String[] m_agArrivalTimeGridPath = null;    //alternative independant
    private String[] m_agDurationTimeGridPath = null;    //alternative independant
    private transient ArrivalTimeMap[] m_agArrivalTimeMap = null;   //alternative independent
    private transient DurationMap[] m_agDurationTimeMap = null; //alternative independent

    public static final int INUNDATION_DAMAGE_COMPUTE = 1;
    public static final int LIFE_SIM_COMPUTE = 2;
    public static final int AG_COMPUTE = 4;

    public Simulation()
    {
        // life loss is computed at 2 AM and 2 PM release times by default
        _lossLifeForRelTimes = new boolean[TimeOfDay.values().length];
        // The array is sized by TimeOfDay.values() and indexed by getArrayIndex, so an array
        // passed to setLossLifeForRelTimesArray must be at least that long or getComputeLossOfLife
        // throws on the higher indices.
        Arrays.fill(_lossLifeForRelTimes, false);
        _lossLifeForRelTimes[TimeOfDay.TWO_AM.getArrayIndex()] = true;
        _lossLifeForRelTimes[TimeOfDay.TWO_PM.getArrayIndex()] = true;
    }

    MapToolSet m_mapToolSet = null;

    /**
     * Rebuilds all four agriculture arrays with the length of arrivalTimeMaps. Duration maps past
     * that length are dropped, missing ones stay null, and a null map records an empty path.
     */
    public void setAgricultureArrivalDurationGrids(ArrivalTimeMap[] arrivalTimeMaps, DurationMap[] durationsMaps)
    {
        // A null arrivalTimeMaps gives zero-length arrays; getAgricultureArrivalTimeMaps then
        // returns the empty array as is instead of reloading.
        int numArrivalTimeMaps = arrivalTimeMaps != null ? arrivalTimeMaps.length : 0;
        m_agArrivalTimeGridPath = new String[numArrivalTimeMaps];
        m_agDurationTimeGridPath = new String[numArrivalTimeMaps];
        m_agArrivalTimeMap = new ArrivalTimeMap[numArrivalTimeMaps];
        m_agDurationTimeMap = new DurationMap[numArrivalTimeMaps];

        for (int i = 0; i < numArrivalTimeMaps; i++)
        {
            m_agArrivalTimeMap[i] = arrivalTimeMaps[i];
            m_agArrivalTimeGridPath[i] = m_agArrivalTimeMap[i] != null ? 
                    m_agArrivalTimeMap[i].getFile().getAbsolutePath() : "";
            
            // For example, with three arrival maps and two duration maps, index 2 keeps a null
            // duration map and the path "".
            if (durationsMaps != null && i < durationsMaps.length)
            {
                m_agDurationTimeMap[i] = durationsMaps[i];
            }

            m_agDurationTimeGridPath[i] = m_agDurationTimeMap[i] != null ? 
                    m_agDurationTimeMap[i].getFile().getPath() : "";
        }
    }

    public boolean getComputeLossOfLife(TimeOfDay tod) {
        return _lossLifeForRelTimes[tod.getArrayIndex()];
    }

    /**
     * Returns the live array, so changes made by a caller alter this simulation's settings
     * directly.
     */
    public boolean[] getLossLifeForRelTimesArray() {
        return _lossLifeForRelTimes;
    }

    public void setLossLifeForRelTimesArray(boolean[] b) {
        _lossLifeForRelTimes = b;
    }

    public Time getEvacuationTime()
    {
        return mEvacuationTime;
    }

    public void setEvacuationTime(Time evactuationTime)
    {
        this.mEvacuationTime = evactuationTime;
    }

    /**
     * Supplies no map tool set.
     */
    public MapToolSet getMapTools()
    {
        return null;
    }

    public void setRunAgDamageCompute(boolean runAgDamageCompute)
    {
        m_runAgDamageCompute = runAgDamageCompute;
    }

    public boolean getRunAgDamageCompute()
    {
        return m_runAgDamageCompute;
    }

    public boolean getRunStructureDamageCompute()
    {
        return m_runStructureDamageCompute;
    }

    public void setRunStructureDamageCompute(boolean runStructureDamageCompute)
    {
        m_runStructureDamageCompute = runStructureDamageCompute;
    }

    public void setRunLifeSimCompute(boolean runLifeSimCompute)
    {
        m_runLifeSimCompute = runLifeSimCompute;
    }

    public boolean getRunLifeSimCompute()
    {
        return m_runLifeSimCompute;
    }

    public void setCrossSectionFPart(String fPart)
    {
        m_crossSectionFPart = fPart;
    }

    public String getCrossSectionFPart()
    {
        return m_crossSectionFPart;
    }

    /**
     * Marks the simulation modified so that the new output F part is included in the next save.
     */
    public void setOutputFPart(String outputFPart)
    {
        m_outputFPart = outputFPart;
        setModified(true);
    }

    public String getOutputFPart()
    {
        return m_outputFPart;
    }

        public void setOutputDssFilePath(String outputDssFilePath)
    {
        m_outputDssFilePath=outputDssFilePath;
        setModified(true);
    }

    public String getOutputDssFilePath()
    {
        return m_outputDssFilePath;
    }

    /**
     * Stores the alternative together with its name and index, or "" and -1 for null, so the
     * selection can be found again after serialization; marks the simulation modified.
     */
    public void setSelectedAlternative(FiaAlternative alt)
    {
        m_selectedAlternative = alt;

        if (m_selectedAlternative != null)
        {
            m_selectedAlterantiveName = m_selectedAlternative.getName();
            m_selectedAlternativeId = m_selectedAlternative.getIndex();
        }
        else
        {
            m_selectedAlterantiveName = "";
            m_selectedAlternativeId = -1;
        }

        setModified(true);
    }

    /**
     * Returns the cached alternative when one is set. Otherwise it looks the project up by stored
     * name, then scans every FiaAlternative for the stored index, and refreshes the name and index
     * from whatever it finds. The result is not cached, so each call searches again.
     */
    public FiaAlternative getSelectedAlternative()
    {
        if (m_selectedAlternative != null)
        {
            return m_selectedAlternative;
        }

        // With no project it returns null and leaves the stored name and index untouched.
        if (getProject()==null)
        {
            return null;
        }

        FiaAlternative fiaAlt = (FiaAlternative) getProject().getManager(m_selectedAlterantiveName, FiaAlternative.class);   //we should be using getManagerByPath what if prj lives in other locations???

        if (fiaAlt == null)
        {
            List alternatives = getProject().getManagerListForType(FiaAlternative.class);
            for (int i = 0; i < alternatives.size(); i++)
            {
                FiaAlternative tempAlt = (FiaAlternative) alternatives.get(i);
                if (tempAlt != null && tempAlt.getIndex() == m_selectedAlternativeId)
                {
                    fiaAlt = tempAlt;
                    break;
                }
            }
        }

        // When neither search matches, the name and index are reset to "" and -1, so later calls
        // keep returning null even if a matching alternative is added afterwards.
        m_selectedAlterantiveName = fiaAlt != null ? fiaAlt.getName() : "";
        m_selectedAlternativeId = fiaAlt != null ? fiaAlt.getIndex() : -1;

        return fiaAlt;
    }

    public void setComputeProjectBenefits(boolean b)
    {
        m_computeProjectBenefits=b;
    }
    
    public boolean getComputeProjectBenefits()
    {
        return m_computeProjectBenefits;
    }
    public void setLastRunTime(long time)
    {
        m_lastRunTime = time;
    }
    /**
     * Needs a project. For example, project directory "/prj" and simulation name "Base" give
     * "/prj/runs/Base"; the agriculture compute writes into a subfolder of this named after the
     * alternative.
     */
    public String getSimulationDirectory()
    {
        return getProject().getProjectDirectory() + "/runs/" + getName();
    }
    public long getLastRunTime()
    {
        return m_lastRunTime;
    }

    public String getHydrologyType()
    {
        return m_hydrologyType;
    }

    public void setHydrologyType(String hType)
    {
        m_hydrologyType = hType;
    }

    public String getAgricultureArrivalTimeMethod()
    {
        return m_aggricultureArrivalTimeMethod;
    }

    /**
     * A null or unknown method throws, because equalsIgnoreCase(null) is false for both keys.
     */
    public void setAgricultureArrivalTimeMethod(String method)
    {
        if (!ARRIVAL_TIME_GRID.equalsIgnoreCase(method) && !PEAK_STAGE_TIME.equalsIgnoreCase(method))
        {
            throw new RuntimeException("Invalid Agriculture Arrival Time Method: " + method);
        }

        m_aggricultureArrivalTimeMethod = method;
    }

    /**
     * Stored without validation; a malformed value surfaces only when createComputeObject parses
     * it, and that abandons the alternative's computes.
     */
    public void setPeakInundationDateTime(String peakDate, String peakTime)
    {
        m_peakInundationTime = peakTime;
        m_peakInundationDate = peakDate;
    }

    public String getPeakInundationDate()
    {
        return m_peakInundationDate;
    }

    public String getPeakInundationTime()
    {
        return m_peakInundationTime;
    }

    /**
     * Clearing the cached map makes the next getInundationMap load from the new path.
     */
    public void setInundationMapPath(String path)
    {
        m_inundationMap = null;
        m_inundationMapPath = path;
    }

    public void setInundationMap(InundationMap map)
    {
        m_inundationMap = map;
        m_inundationMapPath = map != null ? map.getFile().getPath() : "";
    }

    /**
     * Resolves a relative path against the project and stores the result back, so later calls
     * return the absolute form; a relative path with no project throws a NullPointerException.
     */
    public String getInundationMapPath()
    {
        if (!RMAIO.isFullPath(m_inundationMapPath))
        {
            m_inundationMapPath = getProject().getAbsolutePath(m_inundationMapPath);
        }

        return m_inundationMapPath;
    }

    /**
     * Tries three sources in order: a project manager registered at the path, a grid opened
     * through the file manager and wrapped in GridMap, and finally a no-argument instance of clz
     * that reads its own file. A null or empty path returns null at once.
     */
    private <T> T loadMap(Class clz, String path)
    {
        if (path == null || path.isEmpty())
        {
            return null;
        }

        T obj = null;

        if (getProject() != null && getProject() != null)
        {
            obj = (T) getProject().getManagerByPath(path, clz);
        }

        FileManager fm = FileManagerImpl.getFileManager();

        if (obj == null)
        {
            // If the file manager cannot open the path, the method returns null here without
            // trying the reflective fallback.
            Identifier id = fm.openFile(new Identifier(path), false);
            if (id == null)
            {
                LOGGER.log(Level.WARNING, "Simulation.loadMap() : can not find map at path {0}.  Returning NULL", path);
                return null;
            }

            MapIdentifier mapId = new MapIdentifier(id);

            ElevationMap newMapObject = (ElevationMap) MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), mapId);
            if (newMapObject != null)
            {
                // GridMap implements every grid-map interface, so the unchecked cast holds for
                // each class this method is called with.
                obj = (T) new GridMap(newMapObject);
            }
        }

        if (obj == null)
        {
            try
            {
                // Runs only when the file opened but produced no ElevationMap. Any exception,
                // including a missing constructor, is logged as a warning and the result stays
                // null.
                Constructor constructor = clz.getDeclaredConstructor();
                Manager gridMap = (Manager) constructor.newInstance();
                gridMap.setFile(fm.getFile(path));
                gridMap.setProject(getProject());
                gridMap.readData();
                obj = (T) gridMap;
            }
            catch (Exception e)
            {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
            }
        }

        return obj;
    }

    /**
     * A null load result is not cached, so every call retries loadMap until the map is found.
     */
    public InundationMap getInundationMap()
    {
        if (m_inundationMap != null)
        {
            return m_inundationMap;
        }

        m_inundationMap = (InundationMap) loadMap(InundationMap.class, getInundationMapPath());

        return m_inundationMap;
    }

    public DepthVelocityMap getDepthVelocityMap()
    {
        if (m_depthVelocityMap != null)
        {
            return m_depthVelocityMap;
        }

        m_depthVelocityMap = (DepthVelocityMap) loadMap(DepthVelocityMap.class, getDepthVelocityMapPath());

        return m_depthVelocityMap;
    }

    public void setDepthVelocityPath(String path)
    {
        m_depthVelocityMap = null;
        m_depthVelocityMapPath = path;
    }

    public void setDepthVelocityMap(DepthVelocityMap map)
    {
        m_depthVelocityMap = map;
        m_depthVelocityMapPath = map != null ? map.getFile().getPath() : "";
    }

    public String getDepthVelocityMapPath()
    {
        if (!RMAIO.isFullPath(m_depthVelocityMapPath))
        {
            m_depthVelocityMapPath = getProject().getAbsolutePath(m_depthVelocityMapPath);
        }

        return m_depthVelocityMapPath;
    }

    public void setArrivalTimeMap(ArrivalTimeMap map)
    {
        m_arrivalTimeMap = map;
        m_arrivalTimeMapPath = map != null ? map.getFile().getPath() : "";
    }

    public String getArrivalTimeMapPath()
    {
        if (!RMAIO.isFullPath(m_arrivalTimeMapPath))
        {
            m_arrivalTimeMapPath = getProject().getAbsolutePath(m_arrivalTimeMapPath);
        }

        return m_arrivalTimeMapPath;
    }

    /**
     * Setting a manager without a file records an empty path.
     */
    public void setCrossSectionManager(XSectionManager mgr)
    {
        mXSectionManager = mgr;
        if (mgr != null && mgr.getFile() != null)
        {
            mXSectionManagerPath = mgr.getFile().getPath();
        }
        else
        {
            mXSectionManagerPath = "";
        }
    }

    /**
     * Without a project the manager is read straight from its file; with a project it comes from
     * the project's manager for that path. Either result is cached.
     */
    public XSectionManager getCrossSectionManager()
    {
        if (mXSectionManager != null)
        {
            return mXSectionManager;
        }

        if (getProject() == null)
        {
            mXSectionManager = new XSectionManager();
            mXSectionManager.setFile(FileManagerImpl.getFileManager().getFile(mXSectionManagerPath));
            mXSectionManager.readData();
        }
        else
        {
            mXSectionManager = (XSectionManager) getProject().getManagerByPath(mXSectionManagerPath, XSectionManager.class);
        }

        return mXSectionManager;
    }

    public ArrivalTimeMap getArrivalTimeMap()
    {
        if (m_arrivalTimeMap != null)
        {
            return m_arrivalTimeMap;
        }

        m_arrivalTimeMap = (ArrivalTimeMap) loadMap(ArrivalTimeMap.class, getArrivalTimeMapPath());

        return m_arrivalTimeMap;
    }

    /**
     * Returns the cached array; otherwise it loads one map per stored path through loadMap.
     * Entries whose path fails to load are null, and the array length always equals the path
     * count.
     */
    public ArrivalTimeMap[] getAgricultureArrivalTimeMaps()
    {
        if (m_agArrivalTimeMap != null)
        {
            return m_agArrivalTimeMap;
        }

        int size = m_agArrivalTimeGridPath != null ? m_agArrivalTimeGridPath.length : 0;

        m_agArrivalTimeMap = new ArrivalTimeMap[size];

        for (int i = 0; i < size; i++)
        {
            m_agArrivalTimeMap[i] = (ArrivalTimeMap) loadMap(ArrivalTimeMap.class, m_agArrivalTimeGridPath[i]);
        }

        return m_agArrivalTimeMap;
    }

    /**
     * A null or unknown method throws, because both comparisons are false.
     */
    public void setLifeLossArrivalTimeMethod(String method)
    {
        if (!ARRIVAL_TIME_DSS.equalsIgnoreCase(method) && !ARRIVAL_TIME_GRID.equalsIgnoreCase(method))
        {
            throw new RuntimeException("Invalid Life Sim Arrival Time Method: " + method);
        }

        m_lifeLossArrivalTimeMethod = method;
    }

    public String getLifeLossArrivalTimeMethod()
    {
        return m_lifeLossArrivalTimeMethod;
    }

    public void setTimeWindow(TimeWindow tw)
    {
        m_timeWindow = tw;
        if (tw != null && tw.getFile() != null)
        {
            m_timeWindowPath = tw.getFile().getPath();
        }
        else
        {
            m_timeWindowPath = "";
        }
    }

    /**
     * A null lookup result is not cached, so the project lookup repeats on the next call.
     */
    public TimeWindow getTimeWindow()
    {
        if (m_timeWindow != null)
        {
            return m_timeWindow;
        }

        if (getProject() == null)
        {
            return null;
        }

        m_timeWindow = (TimeWindow)getProject().getManagerByPath(m_timeWindowPath, TimeWindow.class);
        return m_timeWindow;
    }

    transient TimeWindow m_agTimeWindow;
    /**
     * Works like getTimeWindow but reads its own path and cache, so agriculture can use a
     * different window.
     */
    public TimeWindow getAgricultureTimeWindow()
    {
        if (m_agTimeWindow != null)
        {
            return m_agTimeWindow;
        }

        if (getProject() == null)
        {
            return null;
        }

        m_agTimeWindow = (TimeWindow)getProject().getManagerByPath(m_agTimeWindowPath, TimeWindow.class);
        return m_agTimeWindow;
    }

    public void setAgTimeWindow(TimeWindow tw)
    {
        m_agTimeWindow = tw;

        if (tw != null && tw.getFile() != null)
        {
            m_agTimeWindowPath = tw.getFile().getPath();
        }
        else
        {
            m_agTimeWindowPath = "";
        }
    }

    /**
     * Rebuilds the names and paths lists from the given alternatives. A null list empties both,
     * and getAlternatives then rebuilds an empty list from the empty path list.
     */
    public void setAlternatives(List alternativeList)
    {
        m_alternativeList = alternativeList;
        m_alternativeNamesList.clear();
        m_alternativePathsList.clear();

        for (int i = 0; m_alternativeList != null && i < m_alternativeList.size(); i++)
        {
            FiaAlternative fiaAlt = (FiaAlternative) m_alternativeList.get(i);
            m_alternativeNamesList.add(fiaAlt.getName());
            m_alternativePathsList.add(fiaAlt.getFile().getPath());
        }
    }

    /**
     * Returns every LifeSimModel in the project rather than one chosen for this simulation; needs
     * a project.
     */
    public List<LifeSimModel> getLifeSimModel()
    {
        return getProject().getManagerListForType(LifeSimModel.class);
    }

    /**
     * Loads each stored path through the project. An unresolved path is removed from both the
     * paths and names lists, and i is stepped back so the entry that shifts into its place is
     * checked. For example, with paths a, b, c and b missing, b is removed, i returns to 0, and c
     * is checked next at index 1.
     */
    public List getAlternatives()
    {
        if (m_alternativeList != null)
        {
            return m_alternativeList;
        }

        m_alternativeList = new ArrayList();
        Project p = getProject();
        String path = null;
        for (int i = 0; i < m_alternativePathsList.size(); i++)
        {
            path = m_alternativePathsList.get(i).toString();

            if (p != null)
            {
                path = p.getAbsolutePath(path);
            }

            FiaAlternative fiaAlt = (FiaAlternative) getProject().getManagerByPath(path, FiaAlternative.class);
            if (fiaAlt == null)
            {
                m_alternativePathsList.remove(i);
                m_alternativeNamesList.remove(i);
                i--;
            }
            else
            {
                m_alternativeList.add(fiaAlt);
            }
        }

        return m_alternativeList;
    }

    /**
     * Matches by name against the serialized names list, not the loaded alternatives; null returns
     * false.
     */
    public boolean containsAlternative(FiaAlternative alternative)
    {
        if (alternative == null)
        {
            return false;
        }

        String name = alternative.getName();

        for (int i = 0; i < m_alternativeNamesList.size(); i++)
        {
            if (name.equals(m_alternativeNamesList.get(i)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Fills this object's fields from the file with HecAsciiDeserializer, then converts every
     * stored path to absolute form through the project. The modified flag is cleared only when
     * deserialization succeeds.
     */
    @Override
    public boolean readData()
    {
        boolean success = false;
        RmaFile file = getFile();
        if (file == null)
        {
            System.out.println(getName() + ".readData: null HecFile");
            return success;
        }

        BufferedReader input = null;

        try
        {
            input = file.getBufferedReader();
            HecAsciiDeserializer deser = new HecAsciiDeserializer(input);
            success = deser.deserializeObject(this);
            // The finally block closes the reader again; a second close of a BufferedReader has no
            // effect.
            input.close();
        }
        catch (IOException e)
        {
            // An IOException returns false before the path conversion below runs.
            addMessage("Failed to open file " + file.getPath());
            return success;
        }
        finally
        {
            try
            {
                if (input != null)
                {
                    input.close();
                }
            }
            catch (IOException ex)
            {
            }

            if (success)
            {
                setModified(false);
            }
        }

        // Runs whenever no exception occurred, including when deserialization returned false.
        Project p = getProject();
        if (p != null)
        {
            for (int i = 0; p != null && i < m_alternativePathsList.size(); i++)
            {
                String path = (String) m_alternativePathsList.get(i);
                path = p.getAbsolutePath(path);
                m_alternativePathsList.set(i, path);
            }

            m_timeWindowPath = p.getAbsolutePath(m_timeWindowPath);
            m_agTimeWindowPath = p.getAbsolutePath(m_agTimeWindowPath);

            mXSectionManagerPath = p.getAbsolutePath(mXSectionManagerPath);

            for (int i = 0; m_agArrivalTimeGridPath != null && i < m_agArrivalTimeGridPath.length; i++)
            {
                m_agArrivalTimeGridPath[i] = p.getAbsolutePath(m_agArrivalTimeGridPath[i]);
            }

            for (int i = 0; m_agDurationTimeGridPath != null && i < m_agDurationTimeGridPath.length; i++)
            {
                m_agDurationTimeGridPath[i] = p.getAbsolutePath(m_agDurationTimeGridPath[i]);

            }

            m_arrivalTimeMapPath = p.getAbsolutePath(m_arrivalTimeMapPath);
            m_inundationMapPath = p.getAbsolutePath(m_inundationMapPath);
            m_depthVelocityMapPath = p.getAbsolutePath(m_depthVelocityMapPath);

            // The evacuation shape-file name is stored as a path too, so it is made absolute with
            // the others.
            mEvacuationTime.setShapeFileMapName(p.getAbsolutePath(mEvacuationTime.getShapeFileMapName()));
        }

        return success;
    }

    /**
     * Turns paths into project-relative form, serializes this object, and then restores absolute
     * paths. The order matters because the serializer writes the fields as they are at that
     * moment. A failed or missing writer returns before the restore step, so the in-memory paths
     * stay relative.
     */
    @Override
    public boolean saveData(RmaFile file)
    {
        if (file == null)
        {
            System.out.println(getName() + ".saveData: null RmaFile");
            return false;
        }

        if (this.isReadOnly())
        {
            System.out.println("File " + file.getPath() + " is marked readonly");
            return false;
        }

        Project p = getProject();
        // Gives the evacuation time the current project before it is serialized as part of this
        // object.
        if (mEvacuationTime != null)
            mEvacuationTime.setProject(p);
        if (p != null)
        {
            int i = 0;
            for (i = 0; p != null && i < m_alternativePathsList.size(); i++)
            {
                String path = (String) m_alternativePathsList.get(i);
                path = p.getRelativePath(path);
                m_alternativePathsList.set(i, path);
            }

            // Only full paths are made relative here, so a path that is already relative is
            // written unchanged; alternative paths above are converted without this check.
            mXSectionManagerPath = RMAIO.isFullPath(mXSectionManagerPath) ? p.getRelativePath(mXSectionManagerPath, true) : mXSectionManagerPath;
            m_timeWindowPath = RMAIO.isFullPath(m_timeWindowPath) ? p.getRelativePath(m_timeWindowPath, true) : m_timeWindowPath;
            m_agTimeWindowPath = RMAIO.isFullPath(m_agTimeWindowPath) ? p.getRelativePath(m_agTimeWindowPath, true) : m_agTimeWindowPath;

            for (i = 0; m_agArrivalTimeGridPath != null && i < m_agArrivalTimeGridPath.length; i++)
            {
                m_agArrivalTimeGridPath[i] = RMAIO.isFullPath(m_agArrivalTimeGridPath[i]) ? p.getRelativePath(m_agArrivalTimeGridPath[i], true) : m_agArrivalTimeGridPath[i];
            }

            for (i = 0; m_agDurationTimeGridPath != null && i < m_agDurationTimeGridPath.length; i++)
            {
                m_agDurationTimeGridPath[i] = RMAIO.isFullPath(m_agDurationTimeGridPath[i]) ? p.getRelativePath(m_agDurationTimeGridPath[i], true) : m_agDurationTimeGridPath[i];
            }

            m_arrivalTimeMapPath = RMAIO.isFullPath(m_arrivalTimeMapPath) ? p.getRelativePath(m_arrivalTimeMapPath, true) : m_arrivalTimeMapPath;
            m_inundationMapPath = RMAIO.isFullPath(m_inundationMapPath) ? p.getRelativePath(m_inundationMapPath, true) : m_inundationMapPath;
            m_depthVelocityMapPath = RMAIO.isFullPath(m_depthVelocityMapPath) ? p.getRelativePath(m_depthVelocityMapPath, true) : m_depthVelocityMapPath;
        }

        System.out.println("writing " + file.getPath());
        try
        {
            BufferedWriter out = file.getBufferedWriter();
            if (out == null)
                return false;
            HecAsciiSerializer ser = new HecAsciiSerializer(out);
            ser.serializeObject(this);
            out.close();
            setModified(false);
        }

        catch (IOException e)
        {
            addMessage("Failed to open file " + file.getPath());
            return false;
        }

        // Restores the absolute paths that the getters and compute expect in memory.
        if (p != null)
        {
            int i = 0;
            for (i = 0; p != null && i < m_alternativePathsList.size(); i++)
            {
                String path = (String) m_alternativePathsList.get(i);
                path = p.getAbsolutePath(path);
                m_alternativePathsList.set(i, path);
            }

            mXSectionManagerPath = p.getAbsolutePath(mXSectionManagerPath);
            m_timeWindowPath = p.getAbsolutePath(m_timeWindowPath);
            m_agTimeWindowPath = p.getAbsolutePath(m_agTimeWindowPath);

            for (i = 0; m_agArrivalTimeGridPath != null && i < m_agArrivalTimeGridPath.length; i++)
            {
                m_agArrivalTimeGridPath[i] = p.getAbsolutePath(m_agArrivalTimeGridPath[i]);
            }

            for (i = 0; m_agDurationTimeGridPath != null && i < m_agDurationTimeGridPath.length; i++)
            {
                m_agDurationTimeGridPath[i] = p.getAbsolutePath(m_agDurationTimeGridPath[i]);
            }

            m_arrivalTimeMapPath = p.getAbsolutePath(m_arrivalTimeMapPath);
            m_inundationMapPath = p.getAbsolutePath(m_inundationMapPath);
            m_depthVelocityMapPath = p.getAbsolutePath(m_depthVelocityMapPath);
        }

        // Reports the save only after the file was written and the paths restored.
        managerSavedMessage(true);
        return true;
    }

    /**
     * Of the progress callbacks, only error messages, compute positions and completion reach the
     * listeners; status, log, warning and model-position calls are dropped here.
     */
    @Override
    public void setStatusMessage(String message)
    {
    }

    @Override
    public void addErrorMessage(String message)
    {
        for (int i = 0; i < m_computeListeners.size(); i++)
        {
            ((ComputeProgressListener) m_computeListeners.get(i)).addErrorMessage(message);
        }
    }

    @Override
    public void addLogMessage(String message)
    {
    }

    @Override
    public void addWarningMessage(String message)
    {
    }

    public void addImage(String imageFile)
    {
    }

    @Override
    public void computeComplete(boolean b)
    {
        for (int i = 0; i < m_computeListeners.size(); i++)
        {
            ((ComputeProgressListener) m_computeListeners.get(i)).computeComplete(b);
        }
    }

    @Override
    public void setComputePosition(int position)
    {
        for (int i = 0; i < m_computeListeners.size(); i++)
        {
            ((ComputeProgressListener) m_computeListeners.get(i)).setComputePosition(position);
        }
    }

    @Override
     public void setModelPosition(int position)
    {
    }

    /**
     * Discards the boolean result of compute().
     */
    public void run()
    {
        compute();
    }

    public boolean isComputable()
    {
        return true;
    }

    /**
     * Null is ignored, but duplicates are not, so a listener added twice receives each event
     * twice.
     */
    public void addComputeListener(ComputeProgressListener listener)
    {
        if (listener == null)
            return;
        m_computeListeners.add(listener);
    }

    public void removeComputeProgressListener(ComputeProgressListener listener)
    {
        if (listener == null)
            return;
        m_computeListeners.remove(listener);
    }

    
    /**
     * Builds the compute array for one alternative. It fills the array in a fixed order: structure
     * damage, then life loss, then agriculture, each only when its flag is set.
     */
    protected Compute[] createComputeObject(FiaAlternative alt)
    {
        Compute[] computeItems = null;
        TimeWindow tw = getTimeWindow();

        // The error reaches the listeners, and the empty array makes compute() skip this
        // alternative.
        if (tw == null)
        {
            addErrorMessage("Undefined Time Window in Simulation: " + getName());
            return new Compute[0];
        }

        //FIX ME
        if ("Time Series".equals(getHydrologyType()))
        {
            // In this branch no computes are built: computeItems stays null, and compute() skips
            // an alternative with a null array.
            ArrayList<Compute> computes = new ArrayList<Compute>();
        }
        else
        {
            // The array length counts the enabled computes; for example, structure damage and life
            // loss on with agriculture off gives 2, filled at indices 0 and 1.
            int NUM_COMPUTES = 0;
            int LIFE_SIM_COM = m_runLifeSimCompute ? 1 : 0;
            int STUCTURE_DAM_COM = m_runStructureDamageCompute ? 1 : 0;
            int AG_COMP = m_runAgDamageCompute ? 1 : 0;
            NUM_COMPUTES = STUCTURE_DAM_COM + LIFE_SIM_COM + AG_COMP;

            LifeSimCompute lifeSimCompute = null;
            if (m_runLifeSimCompute)
            {
                lifeSimCompute = new LifeSimCompute();

                // Only the first TerrainModelMap proxy is loaded; with none in the project the
                // life-loss compute gets no elevation map.
                List l = getProject().getManagerProxyListForType(TerrainModelMap.class);
                if (l.size() > 0)
                {
                    TerrainModelMap map = (TerrainModelMap)((ManagerProxy)l.get(0)).loadManager();
                    lifeSimCompute.setElevationMap(map);
                }
                lifeSimCompute.setInundationMap(getInundationMap());
                lifeSimCompute.setDepthVelMap(getDepthVelocityMap());
                lifeSimCompute.setTimeWindow(getTimeWindow());

                Time evatTime = mEvacuationTime;

                // Resolves the shape-file map once by case-insensitive name among the project's
                // AiShapeMaps, taking the first match. The result is stored in the shared
                // evacuation time, so later runs reuse it.
                if (evatTime.getShapeFileMap() == null)
                {
                    String mapName = evatTime.getShapeFileMapName();

                    if (mapName != null)
                    {
                        List<MapObject> maps = getProject().getMaps();
                        for (int i = 0; i < maps.size(); i++)
                        {
                            if (maps.get(i) instanceof AiShapeMap &&
                                ((AiShapeMap) maps.get(i)).getName().equalsIgnoreCase(mapName))
                            {
                                evatTime.setShapeFileMap((AiShapeMap) maps.get(i));
                                break;
                            }
                        }
                    }

                }

                // ARRIVAL_TIME_GRID reads arrival times from the arrival-time map; any other
                // accepted value takes them from the cross-section manager with an empty E part
                // and the cross-section F part.
                boolean usesArrivalTimeGrid = getLifeLossArrivalTimeMethod().equalsIgnoreCase(ARRIVAL_TIME_GRID);
                lifeSimCompute.setUsesArrivalTimeGrid(usesArrivalTimeGrid);
                if (usesArrivalTimeGrid)
                    lifeSimCompute.setArrivalTimeCompute(new ArrivalTimeGrid(getArrivalTimeMap(), getTimeWindow()));
                else
                    lifeSimCompute.setArrivalTimeCompute(new XSectionManagerArrivalTimeImpl(getCrossSectionManager(), "", getCrossSectionFPart()));
            }

            computeItems = new Compute[NUM_COMPUTES];
            int idx = 0;

            if (m_runStructureDamageCompute)
            {
                // The provider reads boundary groups from the GlobalData instance captured here
                // when the compute later asks for them.
                final GlobalData gd = GlobalData.getGlobalData();
                InundatedGridCompute igc = new InundatedGridCompute();
                igc.setBoundaryDataProvider(new InundatedGridCompute.BoundaryDataProvider()
                {
                    @Override
                    public List<String> getBoundaryGroups()
                    {
                        return gd.getBoundaryGroups();
                    }

                    @Override
                    public List<Boundary> getBoundaryGroup(String boundaryGroupName)
                    {
                        return gd.getBoundaryGroup(boundaryGroupName);
                    }
                });
                computeItems[idx++] = igc;
            }

            if (m_runLifeSimCompute)
            {
                computeItems[idx++] = lifeSimCompute;
            }

            if (m_runAgDamageCompute)
            {
                // The offset in minutes adds the DST savings even when DST is not in effect. For
                // example, a raw offset of -18,000,000 ms plus 3,600,000 ms DST gives -14,400,000
                // / 60000 = -240.
                TimeZone tz = TimeZone.getDefault();
                //See if this implementation is right
                int tzOffsetMinutes = (tz.getRawOffset() + tz.getDSTSavings()) / 60000;                                      //??? getRawOffset() or getOffset(System.currentTimeMillis()) Why do we need Daylight Savings?

                ElevationMapEventGenerator generator = null;
                // The check uses equals, so only the exact PEAK_STAGE_TIME spelling builds an
                // event generator; otherwise the agriculture compute gets a null generator.
                if (m_aggricultureArrivalTimeMethod.equals(PEAK_STAGE_TIME))
                {
                    // Parses day, three-letter month and four-digit year, a space, then hours and
                    // minutes, with month names read in the default locale.
                    DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm");
                    Date d = null;
                    try {
                        // TODO review the exception
                        d = df.parse(m_peakInundationDate + " " + m_peakInundationTime);
                    } catch (ParseException ex) {
                        Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
                        addErrorMessage("Invalid peak inundation date/time in Simulation: " + getName());
                        // A bad peak date abandons every compute for this alternative, not just
                        // agriculture, because an empty array is returned.
                        return new Compute[0];
                    }

                    Date endDate = tw.getEndTime().getJavaDate(tzOffsetMinutes);
                    // Day difference as a float: milliseconds between the time window end and the
                    // peak date, divided by 86,400,000. For example, a peak at 00:00 and an end 36
                    // hours later gives 1.5. A peak date that fails to parse has returned above.
                    float daysDiff = (float)((endDate.getTime()-d.getTime()) / (86400.*1000));
                    generator = new ElevationMapEventGenerator(getInundationMap(), d, daysDiff);
                }

                // The agriculture data comes from the alternative's impact-area set, so each
                // alternative can supply different crops and points.
                ImpactAreaSetManager impactAreaSetManager = alt.getImpactAreaSetManager();
                AgricultureManager am = impactAreaSetManager.getAgricultureGridManager(AgricultureManager.class);
                AgricultureManagerPointProvider pp = new AgricultureManagerPointProvider(am);
                DataProvider<Crop, Long> dp = (DataProvider) new AgricultureManagerDataProvider(am);
                // Output goes to a folder named after the alternative under the simulation
                // directory, and the window's start and end are converted with the same minute
                // offset.
                computeItems[idx++] = new AgricultureCompute(FileManagerImpl.getFileManager().getFile(getSimulationDirectory() + "/" + alt.getName()), getName(), alt.getName(), pp, generator, dp,
                        tw.getStartTime().getJavaDate(tzOffsetMinutes), tw.getEndTime().getJavaDate(tzOffsetMinutes));
            }

        }

        return computeItems;
    }
    /**
     * Holds the current alternative's computes so cancelCompute can reach them while compute runs;
     * set to null once all alternatives finish.
     */
    Compute[] COMPUTE_OBJECTS;

    /**
     * Runs every alternative in list order. After all of them, it stamps the run time, saves, and
     * signals completion. A failed prepare or compute returns false at once, skipping the
     * remaining alternatives and the save.
     */
    public boolean compute()
    {
        List alternatives = getAlternatives();
        List updatesImapctAreaSets = new ArrayList();

        //there is no update map becuase there are no impact area set maps. yet. this code needs reapir to work correctly
        for (int i = 0; i < alternatives.size(); i++)
        {
            FiaAlternative alt = (FiaAlternative) alternatives.get(i);
            ImpactAreaSetManager iam = alt.getImpactAreaSetManager();

            if (!updatesImapctAreaSets.contains(iam))
            {
                updatesImapctAreaSets.add(iam);
            }
        }

        boolean success = true;
        // getAlternatives returns its cached list after the first call, so repeated calls in this
        // loop do not reload.
        int nAlt = getAlternatives().size();

        for (int iAlt = 0; iAlt < nAlt; iAlt++)
        {
            FiaAlternative alternative = (FiaAlternative) getAlternatives().get(iAlt);
            COMPUTE_OBJECTS = createComputeObject(alternative);
            // step 1, run prepare compute.
            if (COMPUTE_OBJECTS != null && COMPUTE_OBJECTS.length > 0)
            {
                for (int i = 0; i < COMPUTE_OBJECTS.length; i++)
                {
                    COMPUTE_OBJECTS[i].setSimulation(this);
                    COMPUTE_OBJECTS[i].addComputeListeners(m_computeListeners);
                    COMPUTE_OBJECTS[i].setComputeProgress(0);

                    // A failed prepare sets that compute to 100 percent, signals completion to the
                    // listeners, and ends the whole run with false.
                    if (!COMPUTE_OBJECTS[i].prepareComputeAlternative(alternative))
                    {
                        COMPUTE_OBJECTS[i].setComputeProgress(100);
                        computeComplete(true);
                        success = false;
                        return false;
                    }
                }

                int itr=0;
                // Passes repeat only for a Monte Carlo compute that is not seeded, and
                // isSeededCompute always returns false here. Otherwise the loop body runs exactly
                // once.
                boolean iterate               = isMonteCarloCompute() && !isSeededCompute();
                boolean checkIter = isMCConvMaxIter();
                boolean checkConv = isMCConvTotDamage() || isMCConvLifeLoss();
                // Integer.MAX_VALUE stands in when there is no iteration cap, although
                // reachedMaxFlag is updated only when checkIter is true.
                int maxIter = isMCConvMaxIter()?getMCMaxIter():Integer.MAX_VALUE;

                boolean convergeFlag = false;
                boolean reachedMaxFlag = false;

                // When iterating, the loop stops only on convergence, on reaching the cap, or on a
                // failed or canceled compute. For example, with a cap of 3 and no convergence
                // check, passes 1, 2 and 3 run and then reachedMaxFlag ends the loop.
                while ((!iterate && itr==0) || (iterate && !reachedMaxFlag && !convergeFlag)) 
                {
                  itr++;
                  // setIterationNumber also marks the simulation modified on every pass.
                  setIterationNumber(itr);
                  for (int i = 0; i < COMPUTE_OBJECTS.length; i++)
                  {
                    COMPUTE_OBJECTS[i].setComputeProgress(0);

                    if (!COMPUTE_OBJECTS[i].computeAlternative(alternative))
                    {
                        COMPUTE_OBJECTS[i].setComputeProgress(100);
                        computeComplete(true);
                      return false;
                    }

                    COMPUTE_OBJECTS[i].setComputeProgress(100);

                    // Cancellation returns false without signaling completion or saving.
                    if (COMPUTE_OBJECTS[i].isCanceled())
                    {
                        return false;
                    }
                  }
                  if(checkConv)
                  {
                      //all converged?
                      convergeFlag = true;
                      // Convergence needs every compute to report convergedMC; one false keeps the
                      // loop going.
                      for (int i = 0; COMPUTE_OBJECTS != null && i < COMPUTE_OBJECTS.length; i++)
                      {
                          convergeFlag &= COMPUTE_OBJECTS[i].convergedMC();
                      }
                  }
                  if(checkIter)
                      reachedMaxFlag = (itr>=maxIter);
                }

                addLogMessage("Running computation cleanup and storing and necessary data.");

                // Post-step results are ignored, so a failing cleanup does not change the returned
                // value.
                for (int i = 0; i < COMPUTE_OBJECTS.length; i++)
                {
                    if(COMPUTE_OBJECTS[i].postComputeAlternative(alternative))
                    {
                    }
                }
            }
        }

        // Reached only when every alternative finished or was skipped; the save writes the new
        // last-run time.
        m_lastRunTime = System.currentTimeMillis();
        setModified(true);
        saveData();
        computeComplete(true);
        COMPUTE_OBJECTS = null;
        return success;
    }

    public int getModelCount()
    {
        return 1;
    }

    /**
     * Forwards the cancel to the current computes, which compute() checks after each pass; returns
     * true even when nothing is running.
     */
    public boolean cancelCompute()
    {
        for (int i = 0; COMPUTE_OBJECTS != null && i < COMPUTE_OBJECTS.length; i++)
        {
            COMPUTE_OBJECTS[i].cancelCompute();
        }
        return true;
    }

    public String getLogFile()
    {
        return "";
    }
    
    MapIdentifier _mapId = new MapIdentifier();

    public void setMapIdentifier(MapIdentifier mapId)
    {
        _mapId = mapId;
    }

    @Override
    public MapIdentifier getMapIdentifier()
    {
        return _mapId;
    }

    /**
     * Reads the field reflectively from this object, and defers to AbstractManager when access is
     * denied.
     */
    @Override
    public Object getFieldObject(Field fld)
    {
        try
        {
            Object obj;
            obj = fld.get(this);
            return obj;
        }
        catch (IllegalAccessException e)
        {
            return super.getFieldObject(fld);
        }

    }

    public void setExtent(WorldRect rect)
    {
    }

    @Override
    public WorldRect getExtent()
    {
        return new WorldRect();
    }

    public void load()
    {
    }

    public void unload()
    {
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }

    /**
     * Writes the field reflectively; denied access or a value of the wrong type falls back to
     * AbstractManager.
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException | IllegalArgumentException e)
        {
            return super.setFieldObject(fld, fobj);
        }

    }

    /**
     * Lists the selected alternative, the inundation map's manager and the depth-velocity map's
     * manager, each placed after its own dependencies. Calling it loads and caches any of those
     * that were not loaded yet.
     */
    @Override
    public List getDependentManagers()
    {
        List list = new ArrayList();

        if (m_selectedAlternative == null)
        {
            m_selectedAlternative = getSelectedAlternative();
        }

        if (m_selectedAlternative != null)
        {
            addDependantManagers(list, m_selectedAlternative);
        }

        if (m_inundationMap == null)
        {
            m_inundationMap = getInundationMap();
        }

        Manager inundationMgr = null;

        if (m_inundationMap != null)
        {
            // A GridMap's lookup holds no Manager, so a map loaded as a grid adds nothing here.
            inundationMgr = (Manager) m_inundationMap.getLookup().lookup(Manager.class);
        }

        if (inundationMgr != null)
        {
            addDependantManagers(list, inundationMgr);
        }

        if (m_depthVelocityMap == null)
        {
            m_depthVelocityMap = getDepthVelocityMap();
        }

        Manager depthVelocityMgr = null;

        if (m_depthVelocityMap != null)
        {
            depthVelocityMgr = (Manager) m_depthVelocityMap.getLookup().lookup(Manager.class);
        }

        if (depthVelocityMgr != null)
        {
            addDependantManagers(list, depthVelocityMgr);
        }

        return list;
    }

	/**
	 * Post-order recursion places dependencies before the manager itself; for example, A depending
	 * on B depending on C adds C, B, A. No visited set is kept, so a manager reached by two routes
	 * appears twice.
	 */
	private void addDependantManagers(List l, Manager dependantManager){
		if (dependantManager == null) return;
		List l2 = dependantManager.getDependentManagers();
		for (int i = 0; l2 != null && i < l2.size(); i++){
			addDependantManagers(l, (Manager)l2.get(i));
		}
		l.add(dependantManager);
	}
    
    public boolean needToCompute()
    {
        return false;
    }


    /**
     * Sized by the arrival-path count and bounded by the duration-path count, so extra duration
     * paths are ignored. Each map comes only from the project's manager for its path, without
     * loadMap's fallbacks, so a project is needed.
     */
    public DurationMap[] geAgricultureDurationTimeMaps()
    {
        if (m_agDurationTimeMap != null)
        {
            return m_agDurationTimeMap;
        }

        int size = m_agArrivalTimeGridPath != null ? m_agArrivalTimeGridPath.length : 0;

        m_agDurationTimeMap = new DurationMap[size];

        for (int i = 0; i < size && i < m_agDurationTimeGridPath.length; i++)
        {
            m_agDurationTimeMap[i] = (DurationMap) getProject().getManagerByPath(m_agDurationTimeGridPath[i], DurationMap.class);
        }

        return m_agDurationTimeMap;
    }

    /**
     * Wraps one ElevationMap so it can stand in for an inundation, duration, arrival-time or
     * depth-velocity map; elevation queries, extent and no-data value all come from the wrapped
     * map.
     */
    public static class GridMap implements InundationMap, DurationMap, ArrivalTimeMap, DepthVelocityMap
    {
        ElevationMap mElevationMap = null;

        public GridMap(ElevationMap map)
        {
            // A null map is rejected, but a load failure is only logged, leaving an object whose
            // queries go to an unloaded map.
            if (map == null)
            {
                throw new IllegalArgumentException("GridMap constructed with a NULL map.");
            }

            this.mElevationMap = map;

            try {
                mElevationMap.load();
            } catch (IOException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        /**
         * The lookup is fixed with no instances, so lookups on a GridMap return nothing.
         */
        Lookup mLookup = Lookups.fixed();

        @Override
        public Lookup getLookup()
        {
            return mLookup;
        }

        /**
         * Builds the file from the map identifier's path, and returns null when the identifier or
         * its path is missing; toString then falls back to the default object text.
         */
        @Override
        public RmaFile getFile()
        {
            MapIdentifier mapId = mElevationMap.getMapIdentifier();
            if(mapId != null) {
                String path = mapId.getPath();
                if(path != null) {
                    return FileManagerImpl.getFileManager().getFile(path);
                }
            }

            return null;
        }

        @Override
        public String toString()
        {
            RmaFile file = getFile();
            return file != null ? file.getAbsolutePath() : super.toString();
        }

        @Override
        public WorldRect getExtent()
        {
            return mElevationMap.getExtent();
        }

        @Override
        public float getElevation(WorldPt pt)
        {
            return mElevationMap.getElevation(pt);
        }

        /**
         * Takes northing before easting; ArrivalTimeGrid therefore passes its y values first.
         */
        @Override
        public float[] getElevation(double[] northing, double[] easting)
        {
            return mElevationMap.getElevation(northing, easting);
        }

        @Override
        public double getNoDataValue()
        {
            return mElevationMap.getNoDataValue();
        }
    }
    
    //MC Convergence Parameters
    private boolean _mcuseUncertainty   = false;
    /**
     * Convergence settings. By default total-damage convergence is on with 0.9 confidence and 0.05
     * relative tolerance, while life-loss convergence and the iteration cap are off. The
     * confidence and tolerance values are only read through getters.
     */
    private boolean _mcConvMaxIter      = false;
    /**
     * Defaults to 0; with the cap turned on, that stops the loop after the first pass, because 1
     * >= 0.
     */
    private int     _mcMaxIter;
    private boolean _mcConvTotDamage    = true;
    private double  _mcTotDamConfidence = 0.9;
    private double  _mcTotDamRelTolerance = 0.05;
    private boolean _mcConvLifeLoss     = false;
    private double  _mcLifLssConfidence = 0.9;
    private double  _mcLifLssRelTolerance = 0.05;

    public boolean isMonteCarloCompute(){return _mcuseUncertainty; }
    public void setMonteCarloCompute(boolean monteCarloCompute) {_mcuseUncertainty = monteCarloCompute;setModified(true);}

    public boolean isMCConvMaxIter() { return _mcConvMaxIter; }
    public void    setMCConvMaxIter(boolean selected) { _mcConvMaxIter = selected;setModified(true);}

    public int     getMCMaxIter() { return _mcMaxIter; }
    public void    setMCMaxIter(int value) { _mcMaxIter = value; setModified(true);}

    public boolean isMCConvTotDamage() { return _mcConvTotDamage; }
    public double  getMCTotDamageConfidence()   { return _mcTotDamConfidence; }
    public double  getMCTotDamageRelTolerance() { return _mcTotDamRelTolerance; }

    public boolean isMCConvLifeLoss() { return _mcConvLifeLoss; }
    public double  getMCLifeLossConfidence()   { return _mcLifLssConfidence; }
    public double  getMCLifeLossRelTolerance() { return _mcLifLssRelTolerance; }

    //Seeded Monte Carlo
    public boolean isSeededCompute(){ return false; }

    double mRandomSeed = 0;

    //Seed Support
    public double getSimulationRandomSeed() {
        return mRandomSeed;
    }
    /**
     * Accepts 0 through 1 inclusive; for example, 1.5 or -0.1 throws IllegalArgumentException and
     * the old seed is kept.
     */
    public void setSimulationRandomSeed(double seed)
    {
        if (seed < 0)
        {
            throw new IllegalArgumentException("Seed Value can't be less that 0");
        }

        if (seed > 1)
        {
            throw new IllegalArgumentException("Seed Value can't be greater than 1");
        }

        mRandomSeed = seed;
    }

    /**
     * compute() sets this to the pass number before each pass, starting at 1.
     */
    int _mcIteration = 0;
    public void setIterationNumber(int iter){_mcIteration = iter;setModified(true);}
    public int  getIterationNumber(){return _mcIteration;}

    public void setMCConvLifeLoss(boolean b) { _mcConvLifeLoss=b;setModified(true); }
    public void setMCConvTotDamage(boolean b) { _mcConvTotDamage=b;setModified(true); }

    static {
        // Runs once when the class loads, registering the map glyph and the drawing-attribute set
        // so this manager can be drawn.
        MapGlyphFactory.addMapping(Simulation.class.getName(), SimulationGlyph.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("SimulationManager", SimulationManagerAttributeSet.class.getName());
    }

    static final Logger LOGGER = Logger.getLogger(Simulation.class.getName());

    /**
     * Whether life loss is to be computed for life loss at release time 
     */
    private boolean _computeLifeLossForRelTimes = true;
    
    /**
     * Whether life loss is computed for release times defined as Times of Day
     * (when evacuation times are defined as Time Durations)
     */
    private boolean[] _lossLifeForRelTimes = null;

    /**
     * Whether velocity is taken from DV grid or computed from Arrival Time Grid.
     * false = computed from Arrival Time Grid
     */
    private boolean _useDVgrid = false;

    /**
     * Sets the value returned by useDVgrid()
     * @param useDVgrid
     */
    public void setUseDVgrid(boolean useDVgrid) {
        this._useDVgrid = useDVgrid;
    }

    /**
     * Whether velocity is taken from DV grid or computed from Arrival Time Grid.
     * false = computed from Arrival Time Grid
     * @return
     */
    public boolean useDVgrid() {
        return _useDVgrid;
    }

    /**
     * Sets whether life loss is to be computed for release times defined as
     * Time Windows
     * @param computeLifeLossForRelTimes
     */
    public void setComputeLifeLossForRelTimes(boolean computeLifeLossForRelTimes) {
        _computeLifeLossForRelTimes = computeLifeLossForRelTimes;
    }

    /**
     * Gets whether life loss is to be computed for release times defined as
     * Time Windows
     * @return
     */

    public boolean computeLifeLossForRelTimes() {
        return _computeLifeLossForRelTimes;
    }

    //**********************************************************************************
    // This class contains the logic to get the Arrival Times
    // to feed to LifeSim from the cross section data.
    // It is an adapter that allows
    //         LifeSimCompute to remain unchanged
    //**********************************************************************************
    private class XSectionManagerArrivalTimeImpl implements LifeSimCompute.ArrivalTimeCompute
    {
       /**
        * Forwards each request to an XSectionCompute built from the manager and the E and F parts
        * given to the constructor.
        */
       XSectionCompute mCompute = null;

       public XSectionManagerArrivalTimeImpl(XSectionManager mgr, String ePart, String fPart)
       {
           mCompute = new XSectionCompute(mgr, ePart, fPart);
       }

        @Override
        public int[] computeArrivalTime(double[] xvalues, double[] yvalues, float[] elevation, final float undefElev) throws IOException
        {
            int[] computeArrivalTime = mCompute.computeArrivalTime(xvalues, yvalues, elevation, undefElev);
            return computeArrivalTime;
        }

        @Override
        public int getUndefinedValue()
        {
            // Uses the cross-section compute's own undefined value, so LifeSimCompute sees the
            // same marker that computeArrivalTime writes.
            return mCompute.getUndefinedIntValue();
        }
    }

    /**
     * This class contains the logic to get the Arrival Times from a grid
     * to feed to LifeSim.
     * It is an adapter that allows
     *         LifeSimCompute to remain unchanged
     */
    private class ArrivalTimeGrid implements  LifeSimCompute.ArrivalTimeCompute
    {

        /**
         * The grid holds arrival times measured from the start of the time window; the window
         * supplies that start.
         */
        ComputationalGridMap mGridMap = null;
        TimeWindow mTW = null;

        public ArrivalTimeGrid(ComputationalGridMap grid, TimeWindow tw)
        {
            mGridMap = grid;
            mTW = tw;
        }

        @Override
        public int[] computeArrivalTime(double[] xvalues, double[] yvalues, float[] elevation, final float undefElev) throws IOException
        {
            // Reads the grid at each point, with y as northing and x as easting, as getElevation
            // expects.
            float[] values = mGridMap.getElevation(yvalues, xvalues);
            int size = values != null ? values.length : 0;
            int[] times = new int[size];

            for (int i = 0; i < size; i++)
            {
                if (values[i] != mGridMap.getNoDataValue())
                {
                    //convert to minutes and add start time of TW
                    times[i] = (int) (values[i] * 60);
                    HecTime time = mTW.getStartTime();
                    // The granularity is switched for the read and then restored, so the start
                    // time object is returned in its previous state.
                    int oldTimeGranularity = time.getTimeGranularity();
                    time.setTimeGranularity(1);
                    times[i] = time.value() + times[i];
                    time.setTimeGranularity(oldTimeGranularity);
                }
                else
                {
                    // No-data cells become Integer.MIN_VALUE instead of a time.
                    times[i] = Integer.MIN_VALUE;
                }
            }

            return times;
        }

        @Override
        public int getUndefinedValue()
        {
            // The grid's no-data value is cast to int, dropping any fraction.
            return (int) mGridMap.getNoDataValue();
        }
    }
}
