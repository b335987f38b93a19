package hec2.fia.model;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.AbstractManager;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.fia.model.IImpactAreaSet;
import hec.io.Identifier;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataStruct;
import hec.model.ITSDataSet;
import hec.model.TSLocation;
import hec.model.TSLocation2;
import hec.model.TSRecordProxy;
import hec.watershed.model.Condition;
import hec.watershed.model.Reservoir;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.client.FiaSystemGlyph;
import hec2.fia.map.ImpactAreaSetGlyphSelection;
import hec2.fia.reservoirs.model.ReservoirManager;
import hec2.fia.util.FiaI18n;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.identity.FeatureId;
import org.openide.util.Exceptions;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This class manages the collection of impact areas stored in an impact area
 * shapefile.  All read and write access to that shapefile occurs through this class.
 * 
 * TODO: This class needs to be made thread-safe.
 */
public class ImpactAreaSetManager
        extends AbstractManager implements MapObjectInterface2, IImpactAreaSet
{

    public static final String DELETE_IMPACT_AREA = "DELETE_IMPACT_AREA";
    public static final String ADD_IMPACT_AREA = "ADD_IMPACT_AREA";
    public static final String RENAME_IMPACT_AREA = "RENAME_IMPACT_AREA";
    public static final String EXTENSION =
            "." + FiaI18n.getI18n("Fia.ImpactAreaSetExtension").getText();
    public static final String TIME_SERIES = "Time Series";
    public static final String INUNDATED_GRID = "Inundated Grid";
    public final static MapToolSet MAP_TOOLS = new MapToolSet();
    private static final Logger LOGGER =
            Logger.getLogger(ImpactAreaSetManager.class.getName());
    /**
     * Long.MAX_VALUE is kept until the first setModified(true) replaces it with the current time.
     */
    long m_lastModifiedTime = Long.MAX_VALUE;
    List<ImpactArea2> mImpactAreas = new ArrayList<ImpactArea2>();
    List<ImpactArea2> mDeletedImpactAreas = new ArrayList<ImpactArea2>(); // Used to remove the deleted Impact Areas from the shapefile
    // Non Structural Measure
    private String m_nonStructuralMeasurePath = "";
    private NonStructuralManager m_nonStructuralMeasure; // deprecated
    // Agriculture
    private String m_agricultureGridDataName = "";
    private String m_agricultureGridDataPath = "";
    private boolean _useStructureInventory = false;
    private String _hydrologyComputationType = TIME_SERIES;
    private String m_projectConfigurationPath = "";
    private transient List m_computeProgressListeners = null;
    private boolean IGNORE_NAME_CHANGES = false;

    /**
     * Constructs an ImpactAreaSetManager.
     */
    public ImpactAreaSetManager()
    {
    }

    @Override
    public void setName(String name)
    {
        super.setName(name);
    }

    public void setComputeProgressListeners(List listeners)
    {
        m_computeProgressListeners = listeners;
    }

    //<editor-fold defaultstate="collapsed" desc="Not Implemented">
    public void update(Observable o, Object obj)
    {
    }

    public void deleteImpactAreas()
    {
        setModified(true);
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "ImpactAreaSetManager.deleteImpactAreas() - not implemented");
    }

    public void deleteImpactArea(String name)
    {
        if (name == null)
        {
            return;
        }
        setModified(true);
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "ImpactAreaSetManager.deleteImpactArea() - not implemented");
    }
    //</editor-fold>

    /**
     * Constructs an ImpactAreaSetManger with an initial name and description.
     * @param name
     * The initial name that will be set to the Object.
     * @param description
     * User defined text that describes this object.
     */
    public ImpactAreaSetManager(String name, String description)
    {
        super(name, description);
    }

    /**
     * Accessor for this class's specialized MapToolSet.
     * @return
     * A MapToolSet that specifies the tools available to an ImpactAreaSetManager
     * in a Map Session.
     */
    public MapToolSet getMapTools()
    {
        return MAP_TOOLS;
    }

    /**
     * Returns the Managers that create a dependency with this Object.
     * @return
     * Always returns an empty collection.
     */
    @Override
    public List getDependentManagers()
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * Sets the hydrology computation type of this manager.
     *
     * @deprecated
     * This value only affects this ImpactAreaSetManager.
     */
    @Deprecated
    public void setHydrologyComputationType(String computationType)
    {
        _hydrologyComputationType = computationType;
        setModified(true);
    }

    /**
     * Retrieves the computation type used in the consequences results.
     * @return
     * The computation type, an indicator of whether the time series
     * or just a Max Water Surface Profile is being used in the computations.
     */
    public String getHydrologyComputationType()
    {
        return _hydrologyComputationType;
    }

    /**
     * Returns whether a StructureInventoryManager is to be used with this ImpactAreaSetManager.
     * @return
     * true if a structure inventory is to be used, false otherwise.
     */
    public boolean useStructureInventory()
    {
        return _useStructureInventory;
    }

    /**
     * Sets whether a StructureInventoryManager is to be used with this ImpactAreaSetManager.
     * @param useInventory
     * true if a structure inventory is to be used, false otherwise.
     */
    public void setUseStructureInventory(boolean useInventory)
    {
        _useStructureInventory = useInventory;
        setModified(true);
    }

    /**
     *
     * @deprecated
     * @param manager
     * The NonStructural measure to associate with this manager.
     */
    @Deprecated
    public void setNonStructuralMeasure(NonStructuralManager manager)
    {
        m_nonStructuralMeasure = manager;

        if (m_nonStructuralMeasure != null)
        {
            // Only the path is persisted; getNonStructuralMeasure re-resolves the manager from
            // this path when the cached field is null.
            m_nonStructuralMeasurePath = m_nonStructuralMeasure.getFile().getPath();
        }
        else
        {
            m_nonStructuralMeasurePath = "";
        }
    }

    /**
     * @deprecated
     * @return
     * The associated NonStructuralManager.
     */
    @Deprecated
    public NonStructuralManager getNonStructuralMeasure()
    {
        if (m_nonStructuralMeasure != null)
        {
            return m_nonStructuralMeasure;
        }

        // The manager is resolved lazily by its stored path and then cached; an empty path returns
        // whatever the project gives back for it, which may be null.
        m_nonStructuralMeasure = (NonStructuralManager) getProject().getManagerByPath(
                m_nonStructuralMeasurePath, NonStructuralManager.class);
        return m_nonStructuralMeasure;
    }

    /**
     * @deprecated
     * Should use ComputeSystemManager instead.
     * @return
     * The path of the Agriculture Grid associated with this manager.
     */
    @Deprecated
    public String getAgricultureGridCropPath()
    {
        return m_agricultureGridDataPath;
    }

    /**
     * @deprecated
     * Should use ComputeSystemManager instead.
     * @param path
     * The path of the Agriculture Grid to associate with this manager.
     */
    @Deprecated
    public void setAgricultureGridCropPath(String path)
    {
        m_agricultureGridDataPath = path;
        // The name is cleared so getAgricultureGridManager falls back to looking up the new path.
        m_agricultureGridDataName = "";
    }

    /**
     * @deprecated
     * Should use ComputeSystemManager instead.
     * @param gridCrop
     * The Agriculture Grid Manager to associate with this manager.
     */
    @Deprecated
    public void setAgricultureGridCrop(Object gridCrop)
    {
        if (gridCrop instanceof IAgricultureGridManager)
        {
            m_agricultureGridDataPath =
                    ((IAgricultureGridManager) gridCrop).getFile().getAbsolutePath();
            m_agricultureGridDataName = ((IAgricultureGridManager) gridCrop).getName();
        }
        else if (gridCrop instanceof AgricultureManager)
        {
            m_agricultureGridDataPath =
                    ((AgricultureManager) gridCrop).getFile().getAbsolutePath();
            m_agricultureGridDataName = ((AgricultureManager) gridCrop).getName();
        }
        else
        {
            m_agricultureGridDataPath = "";
            m_agricultureGridDataName = "";
        }
    }

    /**
     * @deprecated
     * Should use ComputeSystemManager instead.
     * @param <T> The class specialization.
     * @param clazz The Class type of Agriculture Manager.
     * @return
     * The Agriculture Manager associated with this Impact Area Set.  If one
     * isn't associated with the project, then it will return null.
     */
    @Deprecated
    public <T> T getAgricultureGridManager(Class<T> clazz)
    {
        // The lookup tries the stored name first and falls back to the stored path. On a path hit,
        // the name is cached from the manager's toString() so that later lookups by name succeed.
        T t = (T) getProject().getManager(m_agricultureGridDataName, clazz);
        if (t == null)
        {
            t = (T) getProject().getManagerByPath(m_agricultureGridDataPath, clazz);
            if (t != null)
            {
                m_agricultureGridDataName = t.toString();
            }
        }
        return t;
    }

    public String getProjectConfigurationPath()
    {
        return m_projectConfigurationPath;
    }

    public void setProjectConfigurationPath(String path)
    {
        m_projectConfigurationPath = path != null ? path : "";
        setModified(true);
    }

    /**
     * The configuration's file name without extension, e.g. "/p/Base.pconfig" gives "Base"; null
     * when the set has no configuration.
     */
    public String getProjectConfigurationName()
    {
        return m_projectConfigurationPath.isEmpty() ? null
                : RMAIO.getFileNameNoExtension(m_projectConfigurationPath);
    }

    /**
     * The project's ProjectConfiguration at the stored path, or null.
     */
    public ProjectConfiguration getProjectConfiguration()
    {
        return getProject() == null ? null : (ProjectConfiguration) getProject().getManagerByPath(
                m_projectConfigurationPath, ProjectConfiguration.class);
    }

    public void setProjectConfiguration(ProjectConfiguration projectConfig)
    {
        setProjectConfigurationPath(projectConfig != null && projectConfig.getFile() != null
                ? projectConfig.getFile().getAbsolutePath() : "");
    }

    /**
     * The names of the reservoirs in the condition of the set's project configuration.
     */
    public List getReservoirList()
    {
        List names = new ArrayList();
        ProjectConfiguration projectConfig = getProjectConfiguration();
        Condition condition = projectConfig != null ? projectConfig.getCondition() : null;
        for (Object reservoir : condition != null ? condition.getProjects(Reservoir.class.getName()) : Collections.EMPTY_LIST)
        {
            names.add(((Reservoir) reservoir).getName());
        }
        return names;
    }

    /**
     * Adds an impact area for each watershed impact area of the study that the set lacks (matched
     * by name), with its name, description and region. A study without a watershed impact area
     * list leaves the set as it is.
     */
    public void updateToWatershed()
    {
        CommonDataList watershedImpactAreas = DataListLoader.getDataListLoader().getCommonDataList(
                hec.watershed.model.ImpactArea.class.getName());
        for (DataStruct obj : watershedImpactAreas != null ? watershedImpactAreas.getObjectArray() : new DataStruct[0])
        {
            hec.watershed.model.ImpactArea wia = (hec.watershed.model.ImpactArea) obj;
            ImpactArea2 ia = findImpactRegion(wia.getName()) == null ? addImpactArea(wia.getRegion()) : null;
            if (ia != null)
            {
                ia.setName(wia.getName());
                ia.setDescription(wia.getDescription());
            }
        }
    }

    /**
     * The file beside the shapefile, with the same base name, that keeps the set's settings.
     */
    private File getSettingsFile()
    {
        return new File(RMAIO.getPathNoExtension(getFile().getAbsolutePath()) + ".properties");
    }

    /**
     * The path made relative to the project folder (relative true), as the settings file keeps it,
     * or absolute again.
     */
    private String projectPath(String path, boolean relative)
    {
        Project p = getProject();
        return p == null ? path : relative ? p.getRelativePath(path) : p.getAbsolutePath(path);
    }

    WorldRect mExtents = null;
    STRtree mShapeIndex = new STRtree();

    /**
     * Initializes all the data for an ImpactAreaSetManager from its shapefile,
     * creating the shapefile first if it does not exist.
     * @return
     * True if the read was successful, false otherwise.
     * Failure would occur if there is no file or the shapefile could not be opened.
     */
    @Override
    public boolean readData()
    {
        if (getFile() == null)
        {
            return false;
        }

        // A set without a settings file (saved before they were kept) keeps the current settings.
        Properties settings = new Properties();
        try (Reader reader = new FileReader(getSettingsFile()))
        {
            settings.load(reader);
        }
        catch (IOException ex)
        {
        }
        _hydrologyComputationType = settings.getProperty("HydrologyDamageType", _hydrologyComputationType);
        _useStructureInventory = Boolean.parseBoolean(settings.getProperty("UseStructureInventory", "" + _useStructureInventory));
        m_nonStructuralMeasurePath = projectPath(settings.getProperty("NonStructuralMeasurePath", m_nonStructuralMeasurePath), false);
        m_nonStructuralMeasure = null;
        m_agricultureGridDataName = settings.getProperty("AgricultureGridName", m_agricultureGridDataName);
        m_agricultureGridDataPath = projectPath(settings.getProperty("AgricultureGridPath", m_agricultureGridDataPath), false);
        m_projectConfigurationPath = projectPath(settings.getProperty("ProjectConfigurationPath", m_projectConfigurationPath), false);

        //<editor-fold defaultstate="collapsed" desc="Create Impact Area Shapefile if one does not exist.">
        if (!getFile().exists())
        {
            try
            {
                ImpactAreaSetUtil.createDataFile(getFile(), getCoordinateReferenceSystem());
            }
            catch (IOException e)
            {
                Logger.getLogger(ImpactAreaSetManager.class.getName()).log(
                        Level.SEVERE, "Error creating Impact Area Shapefile", e);
            }
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Connect to data file.">
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        try
        {
            params.put("url", getFile().toURI().toURL());
        }
        catch (MalformedURLException ex)
        {
            Logger.getLogger(ImpactAreaSetManager.class.getName()).log(
                    Level.SEVERE,
                    "Error create Impact Area Shapefile URL: " + getFile().getAbsolutePath(),
                    ex);
            return false;
        }
        //</editor-fold>

        DataStore dataStore = null;
        SimpleFeatureIterator features = null;

        // Clearing the lists throws away any unsaved edits and pending deletions, so the set held
        // in memory mirrors the file exactly.
        mImpactAreas.clear();
        mDeletedImpactAreas.clear();
        // A fresh STRtree is built on every read because JTS freezes an STRtree after its first
        // query, so no more inserts are allowed once it has been searched.
        mShapeIndex = new STRtree();
        try
        {
            dataStore = DataStoreFinder.getDataStore(params);
            if (dataStore == null)
            {
                Logger.getLogger(ImpactAreaSetManager.class.getName()).log(
                        Level.SEVERE,
                        "Unable to read the following Impact Area shapefile: "
                        + getFile().getAbsolutePath());
                return false;
            }

            SimpleFeatureSource featureSource = dataStore.getFeatureSource(
                    dataStore.getTypeNames()[0]); // Read the first "table"

            ReferencedEnvelope bounds = featureSource.getBounds();
            // WorldRect takes its corners in (west, north, east, south) order, which is why maxY
            // is passed before minY.
            mExtents = new WorldRect(bounds.getMinX(), bounds.getMaxY(),
                                     bounds.getMaxX(), bounds.getMinY());

            SimpleFeatureCollection featureCollection = featureSource.getFeatures();
            features = featureCollection.features();
            // Loops through the data
            while (features.hasNext())
            {
                SimpleFeature feature = features.next();
                ImpactArea2 ia = new ImpactArea2(this, (Geometry) feature.getDefaultGeometry());
                // Each area's envelope is indexed so that findImpactRegion(WorldPt, double) can
                // narrow its candidates before running an exact containment test.
                mShapeIndex.insert(ia.getGeometry().getEnvelopeInternal(), ia);
                ia.setFeatureId(feature.getID());
                Object attribute = null;
                //<editor-fold defaultstate="collapsed" desc="Set Impact Area parameters">
                attribute = feature.getAttribute(ImpactAreaColumns.NAME.getName());
                ia.setName(attribute != null ? attribute.toString() : "");
                attribute = feature.getAttribute(ImpactAreaColumns.DESCRIPTION.getName());
                ia.setDescription(attribute != null ? attribute.toString()
                        : "");
                attribute = feature.getAttribute(ImpactAreaColumns.AG_YEAR.getName());
                ia.setAgDate(attribute != null ? attribute.toString() : "");
                attribute = feature.getAttribute(ImpactAreaColumns.URBAN_YEAR.getName());
                ia.setUrbanDate(attribute != null ? attribute.toString()
                        : "");
                // -922.0 marks a missing value in the shapefile
                attribute = feature.getAttribute(ImpactAreaColumns.AG_PRICE_INDEX.getName());
                double value = RMAIO.parseDouble(attribute);
                ia.setAgPriceIndex(value != -922.0 ? value
                        : Double.NEGATIVE_INFINITY);
                attribute = feature.getAttribute(ImpactAreaColumns.URBAN_PRICE_INDEX.getName());
                value = RMAIO.parseDouble(attribute);
                ia.setUrbanPriceIndex(value != -922.0 ? value
                        : Double.NEGATIVE_INFINITY);
                attribute = feature.getAttribute(
                        ImpactAreaColumns.POPULATION_ADJUSTMENT.getName());
                value = RMAIO.parseDouble(attribute);
                ia.setPopulationAdjustment(value != -922.0 ? value
                        : Double.NEGATIVE_INFINITY);

                //</editor-fold>
                mImpactAreas.add(ia);
            }
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
            return false;
        }
        finally // Make sure all connections are released.
        {
            if (features != null)
            {
                features.close();
            }
            if (dataStore != null)
            {
                dataStore.dispose();
            }
        }
        // This runs only when every feature was read without an IOException.
        setModified(false);
        return true;
    }

    /**
     * Appends a list of ImpactAreas to the shapefile and adds them to this manager.
     * This function modifies the passed in instances of ImpactArea: each one gets
     * the feature id assigned to it in the shapefile.
     * @param impactAreas
     * The list of new ImpactAreas to add to the data store.
     * @throws IOException
     * Thrown if there is an error writing to the shapefile.
     */
    public void addImpactAreas(List<ImpactArea2> impactAreas) throws IOException
    {
        if (getFile() != null && (!getFile().exists()))
        {
            ImpactAreaSetUtil.createDataFile(getFile(), getCoordinateReferenceSystem());
        }

        Map<String, Serializable> params = new HashMap<String, Serializable>();
        DataStore dataStore = null;
        try
        {
            params.put("url", getFile().toURI().toURL());
        }
        catch (MalformedURLException ex)
        {
            Logger.getLogger(ImpactAreaSetManager.class.getName()).log(
                    Level.SEVERE,
                    "Error create Impact Area Shapefile URL: " + getFile().getAbsolutePath(),
                    ex);
            return;
        }

        try
        {
            // No null check is made here, unlike readData, so a missing store fails with a
            // NullPointerException.
            dataStore = DataStoreFinder.getDataStore(params);
            FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriterAppend =
                    dataStore.getFeatureWriterAppend(dataStore.getTypeNames()[0],
                                                     Transaction.AUTO_COMMIT);
            for (ImpactArea2 ia : impactAreas)
            {
                SimpleFeature next = featureWriterAppend.next();
                next.setDefaultGeometry(ia.getGeometry());
                next.setAttribute(ImpactAreaColumns.NAME.getName(), ia.getName());
                next.setAttribute(ImpactAreaColumns.DESCRIPTION.getName(), ia.getDescription());
                double value = RMAConst.isValidValue(ia.getAgPriceIndex()) ? ia.getAgPriceIndex()
                        : -922.0;
                next.setAttribute(ImpactAreaColumns.AG_PRICE_INDEX.getName(), value);
                next.setAttribute(ImpactAreaColumns.AG_YEAR.getName(), ia.getAgDate());
                value = RMAConst.isValidValue(ia.getPopulationAdjustment()) ? ia.getPopulationAdjustment()
                        : -922.0;
                next.setAttribute(ImpactAreaColumns.POPULATION_ADJUSTMENT.getName(), value);
                value = RMAConst.isValidValue(ia.getUrbanPriceIndex()) ? ia.getUrbanPriceIndex()
                        : -922.0;
                next.setAttribute(ImpactAreaColumns.URBAN_PRICE_INDEX.getName(), value);
                next.setAttribute(ImpactAreaColumns.URBAN_YEAR.getName(), ia.getUrbanDate());
                featureWriterAppend.write();
                mImpactAreas.add(ia);
                // The feature id is taken only after write(), once the new feature has been given
                // its identifier in the shapefile.
                ia.setFeatureId(next.getIdentifier().toString());
            }
            // If an exception is thrown during the loop, the writer is not closed here; only the
            // data store is disposed in finally.
            featureWriterAppend.close();
            // The index and extents take in the appended areas, as readData builds them (a built
            // STRtree takes no more inserts).
            mShapeIndex = new STRtree();
            Envelope bounds = new Envelope();
            for (ImpactArea2 ia : mImpactAreas)
            {
                mShapeIndex.insert(ia.getGeometry().getEnvelopeInternal(), ia);
                bounds.expandToInclude(ia.getGeometry().getEnvelopeInternal());
            }
            mExtents = bounds.isNull() ? mExtents : new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
        }
        finally
        {
            if (dataStore != null)
            {
                dataStore.dispose();
            }
        }
    }

    /**
     * Saves the data defined by this implementation to the underlying resource being
     * used by this manager.
     * @return
     * True if the save was successful (or no data was changed), false otherwise.
     * This should be returning false if the underlying manager throws IO exception
     * Type failures.
     */
    @Override
    public boolean saveData()
    {
        return saveData(getFile()); // Keeps from duplicating code.
    }

    /**
     * Saves the data defined by this implementation to the underlying resource being
     * used by this manager with this filename.
     * @param file
     * The resource to save to.
     * @return
     * True if the save was successful (or no data was changed), false otherwise.
     * This should be returning false if the underlying manager throws IO exception
     * Type failures.
     */
    @Override
    public boolean saveData(RmaFile file)
    {
        try
        {
            if (file == null)
            {
                return false;
            }

            if (!file.exists())
            {
                // A new file (a copy saved under a new name) gets the set's areas appended, with
                // their new feature ids. The file created and opened is always getFile().
                List<ImpactArea2> areas = new ArrayList<ImpactArea2>(mImpactAreas);
                mImpactAreas.clear();
                mDeletedImpactAreas.clear();
                ImpactAreaSetUtil.createDataFile(getFile(),
                                                 getCoordinateReferenceSystem());
                addImpactAreas(areas);
            }

            //<editor-fold defaultstate="collapsed" desc="Connect to data file.">
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            try
            {
                // Like readData, the connection always points at getFile(), whatever file was
                // passed in.
                params.put("url", getFile().toURI().toURL());
            }
            catch (MalformedURLException ex)
            {
                Logger.getLogger(ImpactAreaSetManager.class.getName()).log(
                        Level.SEVERE,
                        "Error create Impact Area Shapefile URL: " + getFile().getAbsolutePath(),
                        ex);
                return false;
            }
            //</editor-fold>
            DataStore dataStore = null;
            FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = null;
            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
            List<FeatureId> modifiedFeatures = new ArrayList<FeatureId>();

            try
            {
                dataStore = DataStoreFinder.getDataStore(params);
                // Gets all the modified Impact Area attributes
                for (ImpactArea2 mImpactArea : mImpactAreas)
                {
                    modifiedFeatures.add(ff.featureId(mImpactArea.getFeatureId()));
                }

                featureWriter =
                        dataStore.getFeatureWriter(dataStore.getTypeNames()[0],
                                                   ff.id(modifiedFeatures.toArray(new FeatureId[0])),
                                                   Transaction.AUTO_COMMIT);
                int counter = 0; // Used to find the associated Impact Area

                SimpleFeatureType schema = dataStore.getSchema(dataStore.getTypeNames()[0]);
                Name geometryName = schema.getGeometryDescriptor().getName();
                while (featureWriter.hasNext()) // Iterates over all the features
                {
                    SimpleFeature feature = featureWriter.next();
                    // Taking the area by counter order, not by matching ids, means the list and
                    // the filtered features have to stay aligned one to one.
                    ImpactArea2 ia = mImpactAreas.get(counter++);
                    // Set attributes
                    feature.setAttribute(geometryName, ia.getGeometry());
                    feature.setAttribute(ImpactAreaColumns.NAME.getName(), ia.getName());
                    feature.setAttribute(ImpactAreaColumns.DESCRIPTION.getName(),
                                         ia.getDescription());
                    double value = RMAConst.isValidValue(ia.getAgPriceIndex()) ? ia.getAgPriceIndex() : -922.0;
                    feature.setAttribute(ImpactAreaColumns.AG_PRICE_INDEX.getName(),
                                         value);
                    feature.setAttribute(ImpactAreaColumns.AG_YEAR.getName(), ia.getAgDate());
                    value = RMAConst.isValidValue(ia.getPopulationAdjustment()) ? ia.getPopulationAdjustment() : -922.0;
                    feature.setAttribute(ImpactAreaColumns.POPULATION_ADJUSTMENT.getName(),
                                         value);
                    value = RMAConst.isValidValue(ia.getUrbanPriceIndex()) ? ia.getUrbanPriceIndex() : -922.0;
                    feature.setAttribute(ImpactAreaColumns.URBAN_PRICE_INDEX.getName(),
                                         value);
                    feature.setAttribute(ImpactAreaColumns.URBAN_YEAR.getName(),
                                         ia.getUrbanDate());
                    featureWriter.write(); // This saves all changes to the "database"
                }
                featureWriter.close();

                //<editor-fold desc="Remove deleted ImpactAreas from database" defaultstate="collapsed">
                modifiedFeatures.clear();
                for (ImpactArea2 mImpactArea : mDeletedImpactAreas)
                {
                    modifiedFeatures.add(ff.featureId(mImpactArea.getFeatureId()));
                }
                // This second pass reopens a writer filtered to the deleted areas' ids, so only
                // those features are touched.
                featureWriter =
                        dataStore.getFeatureWriter(dataStore.getTypeNames()[0],
                                                   ff.id(modifiedFeatures.toArray(new FeatureId[0])),
                                                   Transaction.AUTO_COMMIT);

                // remove() followed by write() drops each matched feature from the shapefile in
                // the same auto-commit transaction.
                while (featureWriter.hasNext())
                {
                    featureWriter.remove();
                    featureWriter.write();
                }
                //</editor-fold>
                featureWriter.close();
                // The deleted list is cleared only after both writers finish; if an IOException is
                // caught first, the list stays intact and the removal is retried on the next save.
                mDeletedImpactAreas.clear();
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
                return false;
            }
            finally
            {
                if (dataStore != null)
                {
                    dataStore.dispose();
                }
            }
            Properties settings = new Properties();
            settings.setProperty("HydrologyDamageType", _hydrologyComputationType);
            settings.setProperty("UseStructureInventory", "" + _useStructureInventory);
            settings.setProperty("NonStructuralMeasurePath", projectPath(m_nonStructuralMeasurePath, true));
            settings.setProperty("AgricultureGridName", m_agricultureGridDataName != null ? m_agricultureGridDataName : "");
            settings.setProperty("AgricultureGridPath", projectPath(m_agricultureGridDataPath, true));
            settings.setProperty("ProjectConfigurationPath", projectPath(m_projectConfigurationPath, true));
            try (Writer writer = new FileWriter(getSettingsFile()))
            {
                settings.store(writer, getName());
            }
            // Modified is cleared and true is returned only after the features and settings were
            // written without an IOException.
            setModified(false);
            return true;
        }
        catch (IOException e)
        {
            LOGGER.log(Level.SEVERE,
                       "Error Saving Imapact Area Data: " + getName(),
                       e);
            return false;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="MapIdentifier">
    public void setMapIdentifier(MapIdentifier mapIdentifier)
    {
    }
    MapIdentifier mapId = null;

    static
    {
        // These static registrations map this class to its map glyph and selection handler as soon
        // as the class is loaded.
        MapGlyphFactory.addMapping(ImpactAreaSetManager.class.getName(),
                                   FiaSystemGlyph.class.getName());
        LayerSelectionFactory.addMapping(FiaSystemGlyph.class.getName(),
                                         ImpactAreaSetGlyphSelection.class.getName());
    }

    @Override
    public MapIdentifier getMapIdentifier()
    {
        // The identifier is created once from the current name; renaming the manager later does
        // not update it.
        if (mapId == null)
        {
            mapId = new MapIdentifier(getName());
            mapId.setIsManager(true);
            mapId.setMapShown(true);
        }
        return mapId;
    }

    public void setExtent(WorldRect worldRect)
    {
    }

    @Override
    public WorldRect getExtent()
    {
        return mExtents;
    }

    //</editor-fold>

    /**
     * Returns the name of this manager.
     */
    @Override
    public String toString()
    {
        return getName();
    }

    /**
     * Not used.
     * @throws IOException
     */
    public void load() throws IOException
    {
    }

    public void unload()
    {
    }

    /**
     * Sets this object to modified.  Since the implementation might not require the
     * application to be modified, this marks the last time the data in this object was
     * changed.  The user of this object doesn't have to bother considering how this
     * should correspond to changes in the file or not.  This will be known about
     * internally.
     * @param b
     * true if this object has been modified and a "Save" is needed, false otherwise.
     */
    @Override
    public void setModified(boolean b)
    {
        super.setModified(b);
        if (b)
        {
            // The timestamp is updated only when the flag is set to true; clearing the flag after
            // a save leaves the last edit time unchanged.
            m_lastModifiedTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the time when this manager was last modified.
     * @return
     * The last time this manager was modified.
     */
    @Override
    public long getLastModifiedTime()
    {
        return m_lastModifiedTime;
    }

    /**
     * Returns the current unit system of this project.
     * @return
     * The project's unit system, with a unit system of 0 reported as 1.
     */
    public int getUnitSystem()
    {
        int unitSystem = Project.getCurrentProject().getUnitSystem();
        // A unit system of 0 is reported as 1, so callers never see 0. For example, 0 returns 1
        // while 2 returns 2.
        return unitSystem == 0 ? 1
                : unitSystem;
    }

    /**
     * Gets the Identifier for this ImpactAreaSetManager.  The Identifier should be 
     * unique to the data that is stored. The Identifier for a ImpactAreaSetManager
     * is the file name.
     * @return
     * A Identifier unique to the shapefile that is stored for this object.
     */
    @Override
    public Identifier getIdentifier()
    {
        // This throws a NullPointerException when no file has been set.
        return new Identifier(getFile().getPath());
    }

    /**
     * Returns the names of all ImpactAreas in this manager.
     * @return
     * The ImpactArea names, in the order the ImpactAreas are stored.
     */
    public String[] getImpactAreaNames()
    {
        String[] names = new String[mImpactAreas.size()];
        int cntr = 0;
        for (ImpactArea2 ia : mImpactAreas)
        {
            names[cntr++] = ia.getName();
        }
        return names;
    }

    /**
     * Finds the ImpactArea in this ImpactAreaSetManager associated with the given name.
     * @param name
     * The name used to identify the ImtpactArea.
     * @return
     * The associated ImpactArea, or null if one can't be found.
     */
    public ImpactArea2 findImpactRegion(String name)
    {
        for (ImpactArea2 ia : mImpactAreas)
        {
            // The first exact, case-sensitive name match wins, so if names are duplicated only the
            // earliest area is returned.
            if (ia.getName().equals(name))
            {
                return ia;
            }
        }
        return null;
    }

    /**
     * Finds the ImpactArea in this ImpactAreaSetManager associated with the given
     * world point.
     * @param wpt
     * The identifier used to find the associated ImpactArea.
     * @param tol
     * Not used.
     * @return
     * The associated ImpactArea, or null if one can't be found.
     */
    public ImpactArea2 findImpactRegion(WorldPt wpt, double tol)
    {
        Coordinate coord = new Coordinate(wpt.e, wpt.n);
        // A point envelope returns every area whose bounding box covers the point. The contains()
        // test then rejects the areas that only overlap by box.
        List query = mShapeIndex.query(new Envelope(coord));
        GeometryFactory gf = new GeometryFactory();
        Point createPoint = gf.createPoint(coord);
        for (Object object : query)
        {
            ImpactArea2 ia2 = (ImpactArea2) object;
            Geometry g = ia2.getGeometry();
            // contains() excludes points that lie exactly on a boundary, so a click on a shared
            // edge returns null.
            if (g != null && g.contains(createPoint))
            {
                return ia2;
            }
        }
        return null;
    }

    /**
     * Always returns an empty Vector.
     * @param bndryType
     * @param boundaries
     * @return
     */
    @Deprecated
    public Vector sortByBoundary(String bndryType, String[] boundaries)
    {
        return new Vector();
    }

    //<editor-fold defaultstate="collapsed" desc="Messages">
    public DssFileManager getDSSFileManager()
    {
        return DssFileManagerImpl.getDssFileManager();
    }

    public void printErrorMessage(String txt)
    {
        Message message = new Message(txt, Color.red);
        Browser.getBrowserFrame().getMessagesView().addMessage(message);
        // Listeners that are not ComputeProgressListener instances are skipped, and a null list
        // skips notification entirely.
        for (int i = 0; (m_computeProgressListeners != null) && (i < m_computeProgressListeners.
                size()); i++)
        {
            Object obj = m_computeProgressListeners.get(i);
            if (obj instanceof ComputeProgressListener)
            {
                ((ComputeProgressListener) obj).addErrorMessage(txt);
            }
        }
    }

    public void printLogMessage(String message)
    {
        Browser.getBrowserFrame().getMessagesView().addMessage(message);
        for (int i = 0; (m_computeProgressListeners != null) && (i < m_computeProgressListeners.
                size()); i++)
        {
            Object obj = m_computeProgressListeners.get(i);
            if (obj instanceof ComputeProgressListener)
            {
                ((ComputeProgressListener) obj).addLogMessage(message);
            }
        }
    }

    public void printStatus(String message)
    {
        printMessage(message);

        for (int i = 0; (m_computeProgressListeners != null) && (i < m_computeProgressListeners.
                size()); i++)
        {
            Object obj = m_computeProgressListeners.get(i);
            if (obj instanceof ComputeProgressListener)
            {
                ((ComputeProgressListener) obj).addMessage(message);
            }
        }
    }

    public void setProgress(int progress)
    {
    }

    public void printMessage(String message)
    {
        Browser.getBrowserFrame().getMessagesView().addMessage(message);

        for (int i = 0; (m_computeProgressListeners != null) && (i < m_computeProgressListeners.
                size()); i++)
        {
            Object obj = m_computeProgressListeners.get(i);
            if (obj instanceof ComputeProgressListener)
            {
                ((ComputeProgressListener) obj).addMessage(message);
            }
        }
    }

    /**
     * Not implemented; logs an error.
     * @return
     * Always an empty array.
     */
    public String[] getSortedImpactRegionList()
    {
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(
                Level.SEVERE,
                "ImpactAreaSetManager.getSortedImpactRegionList() - Not Implemented");
        return new String[0];
    }

    @Override
    public void addObserver(Observer obs)
    {
        super.addObserver(obs);
    }

    @Override
    public void deleteObserver(Observer obs)
    {
        super.deleteObserver(obs);
    }
    //</editor-fold>

    /**
     * Retrieves an unmodifiable list of the ImpactAreas associated with this
     * manager.
     * @return
     * An unmodifiable list of ImpactAreas.
     */
    public List<ImpactArea2> getImpactAreas()
    {
        // The view is read-only, but it reflects later changes to the underlying list, including
        // the reloads done by readData.
        return Collections.unmodifiableList(mImpactAreas);
    }

    /**
     * Adds an ImpactArea with the region as its polygon (closed if the region is not) to the
     * shapefile and to this manager.
     *
     * @param wr
     * The WorldRegion to associate with the created ImpactArea.
     * @return
     * The new ImpactArea, or null when the region is no polygon or the shapefile cannot be written.
     */
    public ImpactArea2 addImpactArea(WorldRegion wr)
    {
        if (wr == null || wr.pts.isEmpty())
        {
            return null;
        }
        List<Coordinate> coords = new ArrayList<Coordinate>();
        for (Object pt : wr.pts)
        {
            coords.add(new Coordinate(((WorldPt) pt).e, ((WorldPt) pt).n));
        }
        if (!coords.get(0).equals2D(coords.get(coords.size() - 1)))
        {
            coords.add(new Coordinate(coords.get(0)));
        }
        try
        {
            GeometryFactory gf = new GeometryFactory();
            ImpactArea2 ia = new ImpactArea2(this, gf.createPolygon(
                    gf.createLinearRing(coords.toArray(new Coordinate[0])), null));
            addImpactAreas(Collections.singletonList(ia));
            setModified(true);
            return ia;
        }
        catch (IOException | IllegalArgumentException ex)
        {
            LOGGER.log(Level.SEVERE, "Unable to add an impact area to " + getName(), ex);
            return null;
        }
    }

    /**
     * Not implemented; logs an error for a non-null ImpactArea.
     * @param impactArea The ImpactArea to insert.
     */
    public void addImpactArea(ImpactArea2 impactArea)
    {
        if (impactArea == null)
        {
            return; // Nothing to do
        }
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE,
                                                                   "ImpactAreaSetManager.addImpactArea() - Not implemented");
    }

    //<editor-fold defaultstate="collapsed" desc="IImpactAreaSet">
    /**
     * The set's ImpactArea2 objects.
     */
    @Override
    public Vector getImpactRegionVector()
    {
        return new Vector(mImpactAreas);
    }

    /**
     * The set's index nodes: its impact areas are polygons and have none.
     */
    public Vector getNodeVector()
    {
        return new Vector();
    }

    /**
     * The id of the condition of the set's project configuration, -1 when it has none.
     */
    @Override
    public long getConfiguraionId()
    {
        ProjectConfiguration projectConfig = getProjectConfiguration();
        Condition condition = projectConfig != null ? projectConfig.getCondition() : null;
        return condition != null ? condition.getId() : -1;
    }

    /**
     * The impact areas are polygons and read no time series, so the set needs no records.
     */
    @Override
    public Vector getTSRecordProxies()
    {
        return new Vector();
    }

    @Override
    public ITSDataSet getInputITSDataSet()
    {
        return null;
    }

    @Override
    public ITSDataSet getOutputITSDataSet()
    {
        return null;
    }

    @Override
    public TSRecordProxy newTSRecordProxy(TSLocation location)
    {
        return new TSRecordProxy(location);
    }

    @Override
    public TSRecordProxy newTSRecordProxy(TSLocation2 location)
    {
        return new TSRecordProxy(location);
    }

    /**
     * The header, then one row per impact area.
     */
    private Vector summary(String[] header, Function<ImpactArea2, String[]> row)
    {
        Vector rows = new Vector();
        rows.add(header);
        for (ImpactArea2 ia : mImpactAreas)
        {
            rows.add(row.apply(ia));
        }
        return rows;
    }

    @Override
    public Vector getLocationSummary()
    {
        return summary(new String[] {"Impact Area", "Description"},
                       ia -> new String[] {ia.getName(), ia.getDescription()});
    }

    @Override
    public Vector getHydrographSummary()
    {
        return summary(new String[] {"Impact Area", "Hydrology"},
                       ia -> new String[] {ia.getName(), _hydrologyComputationType});
    }

    @Override
    public Vector getDamageSummary()
    {
        return summary(new String[] {"Impact Area", "Urban Price Index", "Urban Year", "Ag Price Index", "Ag Year", "Population Adjustment"},
                       ia -> new String[] {ia.getName(), RMAIO.toString(ia.getUrbanPriceIndex()), ia.getUrbanDate(),
                           RMAIO.toString(ia.getAgPriceIndex()), ia.getAgDate(), RMAIO.toString(ia.getPopulationAdjustment())});
    }

    @Override
    public Vector getProjectSummary()
    {
        String reservoirs = String.join(", ", getReservoirList());
        return summary(new String[] {"Impact Area", "Project Configuration", "Reservoirs"},
                       ia -> new String[] {ia.getName(), getProjectConfigurationName(), reservoirs});
    }

    /**
     * The set assigns no boundaries to its impact areas, so this summary is empty.
     */
    @Override
    public Vector getBoundarySummary()
    {
        return null;
    }
    //</editor-fold>

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        try
        {
            RmaFile file = getFile();
            if (file == null || !file.exists())
            {
                // With no file on disk yet, the project's CRS is used, which is also what readData
                // and the save paths pass when they create a new shapefile.
                return Project.getCurrentProject().getCoordinateReferenceSystem();
            }
            ShapefileDataStore dataStore = new ShapefileDataStore(
                    getFile().toURI().toURL());
            FeatureReader<SimpleFeatureType, SimpleFeature> featureReader =
                    dataStore.getFeatureReader();

            org.opengis.referencing.crs.CoordinateReferenceSystem featureCrs =
                    ((SimpleFeatureType) featureReader.getFeatureType()).
                    getCoordinateReferenceSystem();
            CoordinateReferenceSystem mapCrs = null;
            if (featureCrs != null)
            {
                try
                {
                    // The GeoTools CRS is converted through WKT into the map's CRS type. If
                    // parsing fails, a warning is logged and null is returned.
                    mapCrs = CRS.getDefault().parseWkt(featureCrs.toWKT());
                }
                catch (CRSException ex)
                {
                    Logger.getLogger(ReservoirManager.class.getName()).log(
                            Level.WARNING,
                            "Exception occurred when parsing the following CRS: "
                            + featureCrs.toWKT(),
                            ex);
                }
            }
            // The reader and data store are closed only on the success path; if an IOException is
            // thrown after opening them, neither is released.
            featureReader.close();
            dataStore.dispose();
            return mapCrs;
        }
        catch (IOException ex)
        {
            Logger.getLogger(ReservoirManager.class.getName()).log(Level.SEVERE,
                                                                   null, ex);
            return null;
        }
    }
}
