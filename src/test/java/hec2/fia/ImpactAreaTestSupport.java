package hec2.fia;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Component;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/** Small inputs and dialog answers for the impact area tests. */
public final class ImpactAreaTestSupport {

    private ImpactAreaTestSupport() {
    }

    /** A polygon shapefile with a NAME field and one 10 by 10 square per name, side by side from (0, 0). */
    public static File polygons(File shp, String... names) throws Exception {
        // Squares start at (0, 0), so the first one spans x 0 to 10 and y 0 to 10.
        return polygons(shp, new Coordinate(0, 0), names);
    }

    /** The same from the origin. */
    public static File polygons(File shp, Coordinate origin, String... names) throws Exception {
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName("zones");
        builder.add("the_geom", Polygon.class);
        builder.add("NAME", String.class);
        Map<String, Serializable> params = new HashMap<>();
        params.put("url", shp.toURI().toURL());
        DataStore store = new ShapefileDataStoreFactory().createDataStore(params);
        // The schema has to be created before the store can hand out an append writer for its one
        // type name.
        store.createSchema(builder.buildFeatureType());
        FeatureWriter<SimpleFeatureType, SimpleFeature> writer = store.getFeatureWriterAppend(store.getTypeNames()[0], Transaction.AUTO_COMMIT);
        GeometryFactory gf = new GeometryFactory();
        for (int i = 0; i < names.length; i++) {
            // Each square is laid 10 to the right of the last. With origin (0, 0), the third name
            // (i = 2) gets x 20 to 30 and y 0 to 10.
            double x = origin.x + 10 * i;
            double y = origin.y;
            SimpleFeature f = writer.next();
            // The ring repeats its first corner at the end because a JTS linear ring must be
            // closed.
            f.setAttribute("the_geom", gf.createPolygon(gf.createLinearRing(new Coordinate[] {new Coordinate(x, y),
                new Coordinate(x + 10, y), new Coordinate(x + 10, y + 10), new Coordinate(x, y + 10), new Coordinate(x, y)}), null));
            f.setAttribute("NAME", names[i]);
            writer.write();
        }
        // The writer is closed before the store is disposed, so every record is in the files once
        // this method returns.
        writer.close();
        store.dispose();
        return shp;
    }

    /**
     * On the next dialog that shows a component of the type: runs fill on it (on the EDT), then
     * presses the dialog's button with that text (none when button is null).
     */
    public static <T extends Component> void answerWhenShown(Class<T> type, Consumer<T> fill, String button) {
        // 400 looks at 25 ms each gives the dialog at most 10 s to appear. Only JDialogs are
        // answered.
        UserActions.whenShown(400, d -> d instanceof JDialog && InventoryFixture.find(d, type) != null, d -> {
            fill.accept(InventoryFixture.find(d, type));
            if (button != null) {
                InventoryFixture.press(d, button);
            }
        });
    }
}
