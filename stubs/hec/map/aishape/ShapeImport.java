/* Stand-in for the host framework's shape import row: the shapes that share one name, and whether to import them. */
package hec.map.aishape;

import hec.map.importer.ImportObject;

import java.util.ArrayList;
import java.util.List;

public class ShapeImport {

    private final String name;
    private final List<ImportObject> shapes = new ArrayList<>();
    private boolean importShapes = true;

    public ShapeImport(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImportObject> getShapes() {
        return shapes;
    }

    public void addShape(ImportObject shape) {
        shapes.add(shape);
    }

    public boolean getImportShapes() {
        return importShapes;
    }

    public void setImportShapes(boolean importShapes) {
        this.importShapes = importShapes;
    }
}
