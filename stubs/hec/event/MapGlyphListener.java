/* Stand-in for hec.event.MapGlyphListener of the outside framework: told when a map panel's glyph list changes. */
package hec.event;

public interface MapGlyphListener {
    void mapGlyphsChanged();
}
