/* Stand-in for the host framework's map layer list: which layer-list row class shows which glyph class. */
package hec.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LayerSelectionFactory {
    private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

    private LayerSelectionFactory() {
    }

    public static void addMapping(String glyphClassName, String selectionClassName) {
        MAPPINGS.put(glyphClassName, selectionClassName);
    }

    /** The row class name for the glyph's class or its nearest mapped superclass, or null. */
    public static String getSelectionClassName(MapGlyph glyph) {
        for (Class<?> c = glyph.getClass(); c != null; c = c.getSuperclass()) {
            String name = MAPPINGS.get(c.getName());
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
