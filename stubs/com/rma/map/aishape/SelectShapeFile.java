/* Stand-in for the host framework's shapefile chooser: picks a .shp of the allowed shape types and loads it. */
package com.rma.map.aishape;

import hec.map.aishape.AiShapeMap;
import hec.map.importer.ShapeSelector;
import hec.map.importer.ShapeSource;

import java.awt.Component;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SelectShapeFile implements ShapeSelector {

    private final int[] shapeTypes;

    /** Shape types by their 2D code (1 point, 3 polyline, 5 polygon, 8 multipoint); Z and M variants are accepted too. */
    public SelectShapeFile(int[] shapeTypes) {
        this.shapeTypes = shapeTypes;
    }

    @Override
    public ShapeSource selectShapeSource(Component parent) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Shapefile (.shp)", "shp"));
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        AiShapeMap map = new AiShapeMap(chooser.getSelectedFile().getAbsolutePath());
        try {
            map.load();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), "Shapefile", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        if (Arrays.stream(shapeTypes).noneMatch(t -> t == map.getType() % 10)) {
            JOptionPane.showMessageDialog(parent, map + " does not hold the shape type needed here.", "Shapefile", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return map;
    }
}
