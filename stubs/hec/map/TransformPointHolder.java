/* Stand-in for the host framework's shapefile export: another holder's points taken from the project's coordinate system into a chosen one. */
package hec.map;

import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.io.IOException;
import java.util.List;

public class TransformPointHolder implements WorldPointHolder {
    private final WorldPointHolder _source;
    private final Transform _transform;

    public TransformPointHolder(WorldPointHolder source, CoordinateReferenceSystem targetCrs) throws IOException {
        _source = source;
        try {
            _transform = CRS.getDefault().findTransform(Project.getCurrentProject().getCoordinateReferenceSystem(), targetCrs, true);
        } catch (CRSException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getPointCount() {
        return _source.getPointCount();
    }

    @Override
    public WorldPt getPointAt(int index) {
        WorldPt pt = _source.getPointAt(index);
        double[] x = {pt.e};
        double[] y = {pt.n};
        _transform.transform(x, y, 0, x, y, 0, 1);
        return new WorldPt(x[0], y[0]);
    }

    @Override
    public List<AiShapeFieldDescriptor> getFieldDescriptors() {
        return _source.getFieldDescriptors();
    }

    @Override
    public List<Field> getFields(int index) {
        return _source.getFields(index);
    }
}
