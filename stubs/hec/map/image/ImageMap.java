/* Stand-in for the host framework's image layer: a georeferenced image (e.g. a land-cover GeoTIFF) whose band 0 is its value. */
package hec.map.image;

import hec.map.GridMap;

public class ImageMap extends GridMap {
    public ImageMap(String path) {
        super(path);
    }
}
