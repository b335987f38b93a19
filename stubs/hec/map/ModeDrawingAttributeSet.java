/* Stand-in for the host framework's map model: the drawing attribute sets of one map panel, one per model name. */
package hec.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModeDrawingAttributeSet {
    private static final Map<String, ModeDrawingAttributeSet> MODES = new ConcurrentHashMap<>();

    private final Map<String, ModelDrawingAttributeSet> _sets = new ConcurrentHashMap<>();

    /** The sets of the mode (a map panel's string form), made on first use. */
    public static ModeDrawingAttributeSet getModeAttributeSet(String mode) {
        return MODES.computeIfAbsent(mode, m -> new ModeDrawingAttributeSet());
    }

    /** The mode's set for the model name, made on first use; null when no set class is mapped to it. */
    public synchronized ModelDrawingAttributeSet getModelAttributeSet(String modelName) {
        ModelDrawingAttributeSet set = _sets.get(modelName);
        if (set == null) {
            set = ModelDrawingAttributeSetFactory.newAttributeSet(modelName);
            if (set != null) {
                _sets.put(modelName, set);
            }
        }
        return set;
    }
}
