/* Stand-in for the host framework's point shapefile export: writes the points of a holder with their fields as a point shapefile. */
package com.rma.map.aishape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.io.Identifier;
import hec.map.WorldPointHolder;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.aishape.Shapefile;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

public class WorldPointToShapefile {

    private ProgressMonitor progressMonitor;

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    /** Writes the shapefile named by the identifier, with a .prj when a coordinate system is given. */
    public void exportToShapefile(JFrame frame, WorldPointHolder holder, Identifier id, CoordinateReferenceSystem crs) {
        List<AiShapeFieldDescriptor> fields = new ArrayList<>(holder.getFieldDescriptors());
        Shapefile shapefile = new Shapefile(1, fields);
        GeometryFactory factory = new GeometryFactory();
        for (int i = 0; i < holder.getPointCount(); i++) {
            WorldPt pt = holder.getPointAt(i);
            shapefile.geometries.add(factory.createPoint(new Coordinate(pt.e, pt.n)));
            shapefile.records.add(holder.getFields(i).stream().map(Field::getValue).toArray());
            if (progressMonitor != null) {
                progressMonitor.setProgress(i);
            }
        }
        shapefile.wkt = crs != null ? crs.toWKT() : null;
        try {
            shapefile.write(new File(id.getPath()));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, "Could not write " + id.getPath() + ":\n" + e.getMessage(), "Shapefile Export",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
