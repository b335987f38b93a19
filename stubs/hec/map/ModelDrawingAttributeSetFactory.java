/* Stand-in for the host framework's map model: makes drawing attribute sets by model name. */
package hec.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelDrawingAttributeSetFactory {
    private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

    private ModelDrawingAttributeSetFactory() {
    }

    /** The class must extend ModelDrawingAttributeSet and have a public no-argument constructor. */
    public static void addMapping(String modelName, String attributeSetClassName) {
        MAPPINGS.put(modelName, attributeSetClassName);
    }

    /** A new set for the model name, or null when none is mapped. */
    static ModelDrawingAttributeSet newAttributeSet(String modelName) {
        String cls = MAPPINGS.get(modelName);
        if (cls == null) {
            return null;
        }
        try {
            return (ModelDrawingAttributeSet) Class.forName(cls).getConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Can't create drawing attributes " + cls, ex);
        }
    }
}
