/* Stand-in for the host framework's map model: a map layer that brings its own map tools. */
package hec.map;

public interface MapObjectInterface2 extends MapObjectInterface {
    MapToolSet getMapTools();
}
