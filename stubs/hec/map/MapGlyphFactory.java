/* Stand-in for the host framework's map model: which glyph class draws which map class, and making glyphs. */
package hec.map;

import hec.map.osm.OsmMapGlyph;
import hec.map.osm.OsmMapObject;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapGlyphFactory {
    private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

    static {
        addMapping(OsmMapObject.class.getName(), OsmMapGlyph.class.getName());
    }

    private MapGlyphFactory() {
    }

    /** The glyph class needs a public (MapPanel, map class or a supertype of it) constructor. */
    public static void addMapping(String mapClassName, String glyphClassName) {
        MAPPINGS.put(mapClassName, glyphClassName);
    }

    /** The glyph class for the map class or its nearest mapped superclass, or null. */
    public static Class getGlyphClassFor(Class mapClass) {
        for (Class<?> c = mapClass; c != null; c = c.getSuperclass()) {
            String name = MAPPINGS.get(c.getName());
            if (name != null) {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException("Glyph class " + name + " is missing", ex);
                }
            }
        }
        return null;
    }

    /** A new glyph drawing the map on the panel, or null when no glyph class is mapped to it. */
    public static MapGlyph newMapGlyph(MapPanel panel, MapObjectInterface map) {
        Class<?> glyphClass = getGlyphClassFor(map.getClass());
        if (glyphClass == null) {
            return null;
        }
        for (Constructor<?> ctor : glyphClass.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            if (types.length == 2 && types[0] == MapPanel.class && types[1].isInstance(map)) {
                try {
                    return (MapGlyph) ctor.newInstance(panel, map);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Can't create " + glyphClass.getName(), ex);
                }
            }
        }
        throw new IllegalStateException(glyphClass.getName() + " has no (MapPanel, " + map.getClass().getName() + ") constructor");
    }
}
