/* Stand-in for the host framework's map model: the display settings a map layer keeps for its glyph. */
package hec.map;

public class GlyphDataRecord {
    private String _name;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }
}
