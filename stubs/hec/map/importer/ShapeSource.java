/* Stand-in for the host framework's source of shapes to import (a loaded shapefile). */
package hec.map.importer;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeObject;
import hec.map.crs.CoordinateReferenceSystem;

import java.util.List;

public interface ShapeSource {

    String getName();

    CoordinateReferenceSystem getCoordinateReferenceSystem();

    List<AiShapeFieldDescriptor> getFieldDescriptors();

    List<AiShapeObject> getShapes();
}
