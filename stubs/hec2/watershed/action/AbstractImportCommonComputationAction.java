/* Stand-in for hec2.watershed.action.AbstractImportCommonComputationAction of the outside framework: imports computation points from a point shapefile into the study. */
package hec2.watershed.action;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.ComputationPoint;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.geotools.data.DataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;

/** Each point becomes a computation point named by its Name attribute (else "CP n"), with Desc, Stream and Station when present. */
public abstract class AbstractImportCommonComputationAction extends AbstractAction {

    public AbstractImportCommonComputationAction(String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Point shapefiles (*.shp)", "shp"));
        if (chooser.showOpenDialog(Browser.getBrowserFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            int count = importPoints(chooser.getSelectedFile());
            for (Object map : Browser.getBrowserFrame().getMapSchematicList()) {
                ((MapSchematic) map).paintMap();
            }
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), count + " computation points imported.");
        } catch (IOException | RuntimeException ex) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Import failed: " + ex.getMessage(), "Import", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Adds the file's points whose names the study does not hold yet; returns how many were added. */
    protected int importPoints(File file) throws IOException {
        CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList(ComputationPoint.class.getName());
        DataStore store = FileDataStoreFinder.getDataStore(file);
        SimpleFeatureIterator it = store.getFeatureSource(store.getTypeNames()[0]).getFeatures().features();
        int count = 0;
        try {
            for (int i = 1; it.hasNext(); i++) {
                SimpleFeature f = it.next();
                String name = text(f, "Name", "CP " + i);
                if (cdl.getObject(name) == null) {
                    ComputationPoint cp = (ComputationPoint) cdl.newDataObject(name, text(f, "Desc", ""));
                    Coordinate c = ((Geometry) f.getDefaultGeometry()).getCoordinate();
                    WorldRegion r = new WorldRegion();
                    r.pts.add(new WorldPt(c.x, c.y));
                    cp.setRegion(r);
                    cp.setStreamName(text(f, "Stream", ""));
                    cp.setStreamStation(Double.parseDouble(text(f, "Station", "0")));
                    cp.setSnapToStream(!cp.getStreamName().isEmpty());
                    cdl.addNewObject(cp);
                    count++;
                }
            }
        } finally {
            it.close();
            store.dispose();
        }
        return count;
    }

    private static String text(SimpleFeature f, String attribute, String dflt) {
        Object v = f.getAttribute(attribute);
        return v != null && !v.toString().trim().isEmpty() ? v.toString().trim() : dflt;
    }
}
