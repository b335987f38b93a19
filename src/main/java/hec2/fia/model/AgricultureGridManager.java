/*
 * Keeps an agriculture grid as two paths, opening each file lazily and caching it: gridMap() opens
 * the crop grid and cropData() opens the crop dbf. Every map method reads through gridMap(), so
 * with an empty path or a missing grid file it answers null or -Float.MAX_VALUE instead of
 * failing. Setters and loadElement drop the cached grid, map identifier or crop storage, so the
 * next access reopens the new file. Paths are held absolute in memory and written relative to the
 * project by saveData.
 */
package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Agriculture grid made by the HAZUS agriculture import: a crop grid whose cells hold crop ids
 * and a dbf file of the crops (AgricultureGridCrop). The manager's own file (.agd) is XML naming
 * both files relative to the project. A grid path of another kind than .flt, .asc, .txt or .tif
 * (the import names a ".smrmp" grid) is kept on disk as an ESRI float grid of the same base name.
 */
public class AgricultureGridManager extends AbstractXMLManager implements IAgricultureGridManager, MapObjectInterface2
{
    private static final Logger LOGGER = Logger.getLogger(AgricultureGridManager.class.getName());
    private static final MapToolSet MAP_TOOLS = new MapToolSet();

    private String mGridFilePath = "";
    private String mCropDataFilePath = "";
    private transient GridMap mGridMap = null;
    private transient DBFDataStorage mCropDataManager = null;
    private MapIdentifier mMapIdentifier = null;

    /**
     * The grid file as the grid reader finds it on disk.
     */
    public static String gridFileOnDisk(String path)
    {
        // The extension test ignores case, whatever the default locale: "crops.SMRMP" becomes
        // "crops.flt", while "a.TIF" is returned unchanged.
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".flt") || lower.endsWith(".asc") || lower.endsWith(".txt")
                || lower.endsWith(".tif") || lower.endsWith(".tiff"))
        {
            return path;
        }
        return RMAIO.getPathNoExtension(path) + ".flt";
    }

    public String getGridFilePath()
    {
        return mGridFilePath;
    }

    public void setGridFilePath(String path)
    {
        mGridFilePath = path != null ? path : "";
        // Drops the cached grid and map identifier, so the next access opens the new path.
        unload();
        setModified(true);
    }

    public String getCropDataFilePath()
    {
        return mCropDataFilePath;
    }

    public void setCropDataFilePath(String path)
    {
        mCropDataFilePath = path != null ? path : "";
        // The old crop storage is closed and forgotten; cropData reopens it with the new path on
        // its next call.
        if (mCropDataManager != null)
        {
            mCropDataManager.workspaceClosing();
            mCropDataManager = null;
        }
        setModified(true);
    }

    /**
     * Synchronized so concurrent callers share one GridMap. An empty path gives null silently. A
     * missing file gives null and a log entry, and because nothing is cached, every later call
     * checks the disk and logs again.
     */
    private synchronized GridMap gridMap()
    {
        if (mGridMap == null && mGridFilePath.length() > 0)
        {
            String path = gridFileOnDisk(mGridFilePath);
            if (!new File(path).isFile())
            {
                LOGGER.severe("Agriculture grid file " + path + " does not exist.");
                return null;
            }
            mGridMap = new GridMap(path);
        }
        return mGridMap;
    }

    private synchronized DBFDataStorage cropData()
    {
        if (mCropDataManager == null)
        {
            // The storage is kept even when init fails, so it is not retried until the path
            // changes or loadElement runs.
            mCropDataManager = new DBFDataStorage(mCropDataFilePath, AgricultureGridCrop.class.getName(), "");
            if (!mCropDataManager.init())
            {
                LOGGER.severe("Unable to open the crop file " + mCropDataFilePath);
            }
        }
        return mCropDataManager;
    }

    @Override
    public AgricultureGridCrop getCrop(long cropId)
    {
        AgricultureGridCrop crop = new AgricultureGridCrop();
        // The new crop is filled from the dbf row with the id; null when no row was loaded.
        return cropData().loadObject(cropId, crop) != null ? crop : null;
    }

    @Override
    public WorldRect getExtent()
    {
        GridMap grid = gridMap();
        if (grid == null)
        {
            return null;
        }
        // Reading the grid's size loads it, which sets its extent.
        grid.getAreaWidth();
        return grid.getExtent();
    }

    @Override
    public void setExtent(WorldRect rc)
    {
    }

    @Override
    public WorldRect getGridCellSize()
    {
        GridMap grid = gridMap();
        // A rectangle spanning one cell, built from the grid's X and Y resolutions; null without a
        // grid.
        return grid != null ? new WorldRect(0, grid.getResolutionY(), grid.getResolutionX(), 0) : null;
    }

    @Override
    public double getNoDataValue()
    {
        GridMap grid = gridMap();
        return grid != null ? grid.getNoDataValue() : -Float.MAX_VALUE;
    }

    @Override
    public double getElevation(WorldPt pt)
    {
        GridMap grid = gridMap();
        // Without a grid, getNoDataValue also gives -Float.MAX_VALUE, so callers see the undefined
        // value.
        return grid != null ? grid.getElevation(pt) : getNoDataValue();
    }

    @Override
    public MapToolSet getMapTools()
    {
        // One tool set is shared by every instance.
        return MAP_TOOLS;
    }

    @Override
    public MapIdentifier getMapIdentifier()
    {
        // Built once from the on-disk grid path and the name at that time; it is rebuilt only
        // after unload clears it.
        if (mMapIdentifier == null && mGridFilePath.length() > 0)
        {
            mMapIdentifier = new MapIdentifier(gridFileOnDisk(mGridFilePath));
            mMapIdentifier.setName(getName());
        }
        return mMapIdentifier;
    }

    @Override
    public void setMapIdentifier(MapIdentifier id)
    {
        mMapIdentifier = id;
    }

    @Override
    public void load() throws IOException
    {
        GridMap grid = gridMap();
        if (grid == null)
        {
            throw new IOException("Agriculture grid file " + gridFileOnDisk(mGridFilePath) + " does not exist.");
        }
        grid.load();
    }

    @Override
    public synchronized void unload()
    {
        if (mGridMap != null)
        {
            mGridMap.unload();
        }
        // The identifier is cleared too, so one built from an old path is not reused.
        mGridMap = null;
        mMapIdentifier = null;
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        GridMap grid = gridMap();
        CoordinateReferenceSystem crs = grid != null ? grid.getCoordinateReferenceSystem() : null;
        // Falls back to the project's system when the grid has none or there is no grid.
        if (crs == null)
        {
            Project p = getProject();
            crs = p != null ? p.getCoordinateReferenceSystem() : null;
        }
        return crs;
    }

    @Override
    protected String getRootNodeName()
    {
        return "AgricultureGridManager";
    }

    @Override
    public boolean loadElement(Element root)
    {
        if (!super.loadElement(root))
        {
            return false;
        }
        String path = root.getAttributeValue("GridFile");
        // Stored paths are resolved to absolute ones; a missing attribute leaves the path empty.
        mGridFilePath = path != null ? getAbsolutePath(path) : "";
        path = root.getAttributeValue("CropDataFile");
        mCropDataFilePath = path != null ? getAbsolutePath(path) : "";
        // Caches opened for the previous paths are dropped, so the next access reads the files
        // just named.
        unload();
        if (mCropDataManager != null)
        {
            mCropDataManager.workspaceClosing();
            mCropDataManager = null;
        }
        setModified(false);
        return true;
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        Element root = new Element(getRootNodeName());
        root.setAttribute(getNameAttributeName(), getName() != null ? getName() : "");
        root.setAttribute(getDescriptionAttributeName(), getDescription() != null ? getDescription() : "");
        // Empty paths are not written, and loadElement reads a missing attribute back as empty.
        if (mGridFilePath.length() > 0)
        {
            root.setAttribute("GridFile", getRelativePath(mGridFilePath));
        }
        if (mCropDataFilePath.length() > 0)
        {
            root.setAttribute("CropDataFile", getRelativePath(mCropDataFilePath));
        }
        boolean saved = writeXMLFile(new Document(root), file);
        // The modified flag is cleared only when the write succeeds, so a failed save still leaves
        // the changes marked unsaved.
        if (saved)
        {
            setModified(false);
        }
        return saved;
    }
}
