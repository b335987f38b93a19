/* Stand-in for the host framework's street map layer: the tile source of a street map, kept in the map's file. */
package hec.map.osm;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The map's file (e.g. maps/streetmaps.osm) holds the tile address as a "tileUrl" property; without
 * one it is the system property fia.osm.tileUrl, else http://localhost:8080/tiles/{z}/{x}/{y}.png.
 * {z}, {x} and {y} are the zoom level and the tile column and row of the usual web-mercator scheme.
 */
public class OsmMapObject extends MapObject {
    private static final String TILE_URL = "tileUrl";
    private static final CoordinateReferenceSystem WEB_MERCATOR;

    static {
        try {
            WEB_MERCATOR = CRS.getDefault().parseWkt("PROJCS[\"WGS 84 / Pseudo-Mercator\",GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\","
                    + "SPHEROID[\"WGS 84\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],"
                    + "PROJECTION[\"Mercator_1SP\"],PARAMETER[\"central_meridian\",0],PARAMETER[\"scale_factor\",1],"
                    + "PARAMETER[\"false_easting\",0],PARAMETER[\"false_northing\",0],UNIT[\"metre\",1],AUTHORITY[\"EPSG\",\"3857\"]]");
        } catch (CRSException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    private final Properties _properties = new Properties();

    public OsmMapObject(MapIdentifier id) {
        super(id);
    }

    @Override
    public void load() throws IOException {
        _properties.clear();
        if (getMapIdentifier().getFile().isFile()) {
            try (InputStream in = Files.newInputStream(getMapIdentifier().getFile().toPath())) {
                _properties.load(in);
            }
        }
    }

    /** The tiles' system: web Mercator, whatever the study's. */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return WEB_MERCATOR;
    }

    public String getTileUrl() {
        return _properties.getProperty(TILE_URL,
                System.getProperty("fia.osm.tileUrl", "http://localhost:8080/tiles/{z}/{x}/{y}.png"));
    }

    /** Sets the tile address and saves it in the map's file. */
    public void setTileUrl(String url) throws IOException {
        _properties.setProperty(TILE_URL, url);
        try (OutputStream out = Files.newOutputStream(getMapIdentifier().getFile().toPath())) {
            _properties.store(out, "Street map tile source");
        }
    }
}
