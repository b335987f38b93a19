/* Stand-in for the host framework's map model: a map layer read from a file. */
package hec.map;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MapObject implements MapObjectInterface {
    private MapIdentifier _mapId;
    private WorldRect _extent;
    private CoordinateReferenceSystem _crs;

    protected MapObject() {
    }

    protected MapObject(MapIdentifier id) {
        _mapId = id;
    }

    protected MapObject(String path) {
        this(new MapIdentifier(path));
    }

    public String getName() {
        return getMapIdentifier().getName();
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        return _mapId;
    }

    @Override
    public void setMapIdentifier(MapIdentifier id) {
        _mapId = id;
    }

    @Override
    public WorldRect getExtent() {
        return _extent;
    }

    @Override
    public void setExtent(WorldRect extent) {
        _extent = extent;
    }

    /** The opener is not needed here: files are read straight from their paths. */
    public void setFileOpener(Object fileOpener) {
    }

    @Override
    public void unload() {
    }

    /** The system in the map's .prj file beside it, or null when there is none or it can't be read. */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        String path = getMapIdentifier() == null ? null : getMapIdentifier().getPath();
        if (_crs == null && path != null) {
            File prj = new File(path.replaceFirst("\\.[^./\\\\]*$", "") + ".prj");
            if (prj.isFile()) {
                try {
                    _crs = CRS.getDefault().parseWkt(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.ISO_8859_1));
                } catch (IOException | CRSException ex) {
                    Logger.getLogger(MapObject.class.getName()).log(Level.WARNING, prj + ": " + ex.getMessage(), ex);
                }
            }
        }
        return _crs;
    }

    @Override
    public String toString() {
        return getName();
    }
}
