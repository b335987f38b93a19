/* Stand-in for the host framework's shapefile export: a source of points with their attribute fields. */
package hec.map;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;

import java.util.List;

public interface WorldPointHolder {
    int getPointCount();

    WorldPt getPointAt(int index);

    List<AiShapeFieldDescriptor> getFieldDescriptors();

    List<Field> getFields(int index);
}
