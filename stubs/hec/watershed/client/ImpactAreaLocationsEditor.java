/* Stand-in for hec.watershed.client.ImpactAreaLocationsEditor of the outside framework: a table of the impact areas with their names, descriptions and stream stations. */
package hec.watershed.client;

import hec.model.CommonDataList;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.StudyRegion;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

public class ImpactAreaLocationsEditor extends StudyObjectsDialog {

    private final CommonDataList _impactAreas;

    public ImpactAreaLocationsEditor(Frame parent, boolean modal, CommonDataList impactAreas) {
        super(parent, modal, "Impact Areas", new String[] {"Name", "Description", "Stream", "Station", "Area"}, 0, 1, 3);
        _impactAreas = impactAreas;
    }

    @Override
    protected List<StudyRegion> listObjects() {
        List<StudyRegion> l = new ArrayList<>();
        for (Object o : _impactAreas.getObjectArray()) {
            l.add((StudyRegion) o);
        }
        return l;
    }

    @Override
    protected Object[] toRow(StudyRegion obj) {
        return new Object[] {obj.getName(), obj.getDescription(), streamName(obj), obj.getStreamStation(), ((ImpactArea) obj).getArea()};
    }

    @Override
    protected void apply(StudyRegion obj, Object[] row) {
        obj.setName(String.valueOf(row[0]));
        obj.setDescription(String.valueOf(row[1]));
        obj.setStreamStation(parse(row[3], obj.getStreamStation()));
        _impactAreas.setModified(true);
    }
}
