/* Stand-in for hec.watershed.model.Condition of the outside framework: a watershed condition, the set of projects a configuration holds. */
package hec.watershed.model;

import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class Condition extends StudyData {

    /** The project classes a condition may hold, in report order. */
    public static final String[] PROJECT_TYPES = {Reservoir.class.getName(), Levee.class.getName(),
        Diversion.class.getName(), ChannelMod.class.getName(), StoragePool.class.getName(), OtherProject.class.getName()};

    private final List<ProjectRef> _projectRefs = new ArrayList<>();

    public List<ProjectRef> getProjectRefs() {
        return _projectRefs;
    }

    public Vector getProjects() {
        return getProjects(null);
    }

    /** The referenced projects of the given class (all when null) that still exist in their data lists. */
    public Vector getProjects(String className) {
        Vector v = new Vector();
        for (ProjectRef r : _projectRefs) {
            if (className == null || className.equals(r.getProjectType())) {
                CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList(r.getProjectType());
                Object o = cdl != null ? cdl.getObject(r.getProjectId()) : null;
                if (o != null) {
                    v.add(o);
                }
            }
        }
        return v;
    }

    public void addProject(DataObject project) {
        if (indexOf(project) < 0) {
            _projectRefs.add(new ProjectRef(project.getId(), project.getClass().getName(), ""));
        }
    }

    public void removeProject(DataObject project) {
        int i = indexOf(project);
        if (i >= 0) {
            _projectRefs.remove(i);
        }
    }

    private int indexOf(DataObject project) {
        for (int i = 0; i < _projectRefs.size(); i++) {
            ProjectRef r = _projectRefs.get(i);
            if (r.getProjectId() == project.getId() && r.getProjectType().equals(project.getClass().getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void writeXML(Element e) {
        super.writeXML(e);
        for (ProjectRef r : _projectRefs) {
            e.addContent(new Element("ProjectRef").setAttribute("Id", Long.toString(r.getProjectId()))
                    .setAttribute("Type", r.getProjectType()).setAttribute("Notes", r.getNotes()));
        }
    }

    @Override
    public void readXML(Element e) {
        super.readXML(e);
        _projectRefs.clear();
        for (Object o : e.getChildren("ProjectRef")) {
            Element r = (Element) o;
            _projectRefs.add(new ProjectRef(Long.parseLong(r.getAttributeValue("Id")), r.getAttributeValue("Type"), r.getAttributeValue("Notes")));
        }
    }
}
