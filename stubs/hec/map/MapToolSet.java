/* Stand-in for the host framework's map model: the tool buttons a layer adds to the map window. */
package hec.map;

import java.util.ArrayList;
import java.util.List;

public class MapToolSet {
    private final List<ButtonGifStrings> _tools = new ArrayList<>();

    public void addMapTool(ButtonGifStrings tool) {
        _tools.add(tool);
    }

    public List<ButtonGifStrings> getMapTools() {
        return _tools;
    }
}
