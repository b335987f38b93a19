/* Stand-in for hec2.watershed.model.AbstractStudyIfcManager of the outside framework: a map layer manager (with its drawing tools) that shows the study through one condition and one stream alignment. */
package hec2.watershed.model;

import com.rma.model.AbstractManager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataObject;
import hec.watershed.model.Condition;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.StudyIfc;
import hec.watershed.model.StudyRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alignment is kept by name and the condition by id, so both survive saving the manager. */
public abstract class AbstractStudyIfcManager extends AbstractManager implements StudyIfc, MapObjectInterface2 {

    protected String _streamAlignmentName;
    protected transient MapIdentifier _mapId;
    protected long _conditionId = -1;

    public StreamAlignmentIfc getAlignment() {
        Project p = getProject();
        return p != null && _streamAlignmentName != null
                ? (StreamAlignmentIfc) p.getManager(_streamAlignmentName, StreamAlignmentContainer.class) : null;
    }

    public void setAlignment(StreamAlignmentContainer alignment) {
        _streamAlignmentName = alignment != null ? alignment.getName() : null;
        setModified(true);
    }

    public Condition getCondition() {
        CommonDataList cdl = getList(Condition.class);
        return cdl != null && _conditionId >= 0 ? (Condition) cdl.getObject(_conditionId) : null;
    }

    public void setCondition(Condition condition) {
        _conditionId = condition != null ? condition.getId() : -1;
        setModified(true);
    }

    public void addProjectToCondition(DataObject project) {
        Condition c = getCondition();
        if (c != null) {
            c.addProject(project);
            getList(Condition.class).setModified(true);
        }
    }

    public Object[] getImpactAreaList() {
        CommonDataList cdl = getList(ImpactArea.class);
        return cdl != null ? cdl.getObjectArray() : new Object[0];
    }

    private CommonDataList getList(Class<?> dataClass) {
        CommonDataListContainer c = getCommonDataListContainer();
        return c != null ? c.getCommonDataList(dataClass.getName()) : null;
    }

    public MapIdentifier getMapIdentifier() {
        if (_mapId == null) {
            _mapId = new MapIdentifier();
        }
        return _mapId;
    }

    public void setMapIdentifier(MapIdentifier mapId) {
        _mapId = mapId;
    }

    /** The bounds of the impact areas and of the condition's projects. */
    public WorldRect getExtent() {
        List<Object> objs = new ArrayList<>(Arrays.asList(getImpactAreaList()));
        Condition c = getCondition();
        if (c != null) {
            objs.addAll(c.getProjects());
        }
        WorldRect bounds = null;
        for (Object o : objs) {
            WorldRect r = ((StudyRegion) o).getRegion().pts.isEmpty() ? null : ((StudyRegion) o).getRegion().getWorldRectBounds();
            if (r != null && bounds == null) {
                bounds = new WorldRect(r);
            } else if (r != null) {
                bounds.grow(r);
            }
        }
        return bounds != null ? bounds : new WorldRect();
    }

    /** The extent follows the study's objects, so a given one is not kept. */
    public void setExtent(WorldRect rc) {
    }

    public void load() throws IOException {
    }

    public void unload() {
    }
}
