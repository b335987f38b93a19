/* Stand-in for the host framework's street map glyph: draws web-mercator tiles fetched from the map's tile address; nothing when it can't be reached. */
package hec.map.osm;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class OsmMapGlyph extends MapGlyph {
    /** Half the width of the web-mercator world, in metres. */
    private static final double ORIGIN = 20037508.342789244;
    private static final int TILE_PIXELS = 256;
    private static final int MAX_TILES = 64;
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "OSM tile loader");
        t.setDaemon(true);
        return t;
    });

    private final Map<String, Image> _tiles = new ConcurrentHashMap<>();
    private final Set<String> _requested = ConcurrentHashMap.newKeySet();

    public OsmMapGlyph(MapPanel panel, OsmMapObject map) {
        super(panel, map);
    }

    /** Draws the tiles of the zoom level nearest the scale, which the map panel gives in web-mercator metres (its map's system). */
    @Override
    public void draw(Graphics g, MapScale scl) {
        WorldRect view = scl.getWorldRect();
        double metresPerPixel = view.width() / Math.max(1, scl.getViewRect().width());
        int z = (int) Math.round(Math.log(2 * ORIGIN / TILE_PIXELS / metresPerPixel) / Math.log(2));
        z = Math.max(0, Math.min(19, z));
        int count = 1 << z;
        double size = 2 * ORIGIN / count;
        int x0 = tileIndex((Math.min(view.w, view.e) + ORIGIN) / size, count);
        int x1 = tileIndex((Math.max(view.w, view.e) + ORIGIN) / size, count);
        int y0 = tileIndex((ORIGIN - Math.max(view.n, view.s)) / size, count);
        int y1 = tileIndex((ORIGIN - Math.min(view.n, view.s)) / size, count);
        if ((x1 - x0 + 1) * (y1 - y0 + 1) > MAX_TILES) {
            return;
        }
        String template = ((OsmMapObject) getMap()).getTileUrl();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                Image img = tile(template.replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y));
                if (img != null) {
                    int left = scl.e2x(-ORIGIN + x * size);
                    int top = scl.n2y(ORIGIN - y * size);
                    g.drawImage(img, left, top, scl.e2x(-ORIGIN + (x + 1) * size) - left,
                            scl.n2y(ORIGIN - (y + 1) * size) - top, null);
                }
            }
        }
    }

    private static int tileIndex(double value, int count) {
        return Math.max(0, Math.min(count - 1, (int) Math.floor(value)));
    }

    /** The cached tile, or null while it is fetched (the map is redrawn when it arrives) or when it can't be had. */
    private Image tile(String url) {
        Image img = _tiles.get(url);
        if (img == null && _requested.add(url)) {
            LOADER.execute(() -> {
                try {
                    URLConnection c = new URL(url).openConnection();
                    c.setConnectTimeout(2000);
                    c.setReadTimeout(5000);
                    try (InputStream in = c.getInputStream()) {
                        Image tile = ImageIO.read(in);
                        if (tile != null) {
                            _tiles.put(url, tile);
                            getMapPanel().paintMap();
                        }
                    }
                } catch (IOException ex) {
                    // Unreachable tile server: the tile stays undrawn.
                }
            });
        }
        return img;
    }
}
