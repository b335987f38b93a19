/* Stand-in for the host framework's map model: makes the map layer for a file, by its extension. */
package hec.map;

import hec.io.Identifier;
import hec.map.aidem.AiDemMap;
import hec.map.osm.OsmMapObject;
import hec.map.raster.RasterMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MapObjectFactory {
    private static final Map<String, String> MAPPINGS = new HashMap<>();

    static {
        addMapping("flt", AiDemMap.class.getName());
        addMapping("hdr", AiDemMap.class.getName());
        addMapping("asc", AiDemMap.class.getName());
        addMapping("tif", RasterMap.class.getName());
        addMapping("tiff", RasterMap.class.getName());
        addMapping("osm", OsmMapObject.class.getName());
    }

    private MapObjectFactory() {
    }

    /** The class must extend MapObject and have a public (MapIdentifier) constructor. */
    public static void addMapping(String extension, String mapObjectClassName) {
        MAPPINGS.put(extension.toLowerCase(Locale.ROOT), mapObjectClassName);
    }

    /**
     * A new, unloaded map for the identifier's file, or null when no class is mapped to its
     * extension. The opener is not needed: files are read straight from their paths.
     */
    public static MapObject newMapObject(Object fileOpener, MapIdentifier id) {
        String path = id.getPath();
        String className = MAPPINGS.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        if (className == null) {
            return null;
        }
        try {
            return (MapObject) Class.forName(className).getConstructor(MapIdentifier.class).newInstance(id);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Can't create " + className + " for " + path, ex);
        }
    }

    public static MapObject newMapObject(Object fileOpener, Identifier id) {
        return newMapObject(fileOpener, new MapIdentifier(id));
    }

    public static MapObject newMapObject(Object fileOpener, String path) {
        return newMapObject(fileOpener, new MapIdentifier(path));
    }
}
