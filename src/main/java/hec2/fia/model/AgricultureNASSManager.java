/*
 * Reads crop ids from a NASS raster, using the raster path, raster and crop storage fields it
 * inherits. The inherited getExtent loads the raster, so each grid accessor calls it first and
 * touches mImageMap only when the extent is not null. The setters drop the cached raster or crop
 * storage.
 */
package hec2.fia.model;

import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.IOException;

/**
 * Agriculture grid from the NASS Cropland Data Layer: the NASS raster (the grid's image map),
 * whose cells hold crop ids, and a dbf file of its crops.
 */
public class AgricultureNASSManager extends NassAgricultureGridManager implements IAgricultureGridManager
{
    private static final MapToolSet MAP_TOOLS = new MapToolSet();

    /**
     * The NASS raster file.
     */
    public String getNassDataFilePath()
    {
        return mImageMapPath;
    }

    public void setNassDataFilePath(String path)
    {
        mImageMapPath = path != null ? path : "";
        // The raster read from the old path is dropped along with it.
        mImageMap = null;
        setModified(true);
    }

    public String getCropDataFilePath()
    {
        return mCropDataFilePath;
    }

    public void setCropDataFilePath(String path)
    {
        mCropDataFilePath = path != null ? path : "";
        if (mCropDataManager != null)
        {
            // The old crop storage is closed so a later access does not keep reading the old file.
            mCropDataManager.workspaceClosing();
            mCropDataManager = null;
        }
        setModified(true);
    }

    @Override
    public WorldRect getGridCellSize()
    {
        // getExtent loads the raster first.
        return getExtent() != null ? new WorldRect(0, mImageMap.getResolutionY(), mImageMap.getResolutionX(), 0) : null;
    }

    @Override
    public double getNoDataValue()
    {
        // -Float.MAX_VALUE, the undefined value, when the raster cannot be read.
        return getExtent() != null ? mImageMap.getNoDataValue() : -Float.MAX_VALUE;
    }

    @Override
    public double getElevation(WorldPt pt)
    {
        return getExtent() != null ? mImageMap.getElevation(pt) : -Float.MAX_VALUE;
    }

    @Override
    public MapToolSet getMapTools()
    {
        return MAP_TOOLS;
    }

    @Override
    public void load() throws IOException
    {
        // A null extent means the raster could not be read.
        if (getExtent() == null)
        {
            throw new IOException("Unable to read the NASS raster " + mImageMapPath);
        }
    }

    @Override
    public void unload()
    {
        // Only the raster is released; the crop storage stays open.
        if (mImageMap != null)
        {
            mImageMap.unload();
        }
        mImageMap = null;
    }
}
