/* Stand-in for the host framework's hec2.watershed.model.StudyProject: a project with project-tree containers, common data lists, a version and a study folder. */
package hec2.watershed.model;

import com.rma.io.RmaFile;
import com.rma.model.ManagerContainer;
import com.rma.model.Project;
import com.rma.ui.MapContainerNode;

import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;

import hec2.model.ProgramOrderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import rma.util.RMAIO;

public class StudyProject extends Project implements CommonDataListContainer {

    /** The version new projects get; a kind of study project sets its own. */
    protected static double CURRENT_VERSION = 1.0;

    private double _version = CURRENT_VERSION;
    private String _studyDirectory;
    private boolean _allowsManagerAtContainerLevel;
    private final List<ManagerContainer> _containers = new ArrayList<>();
    private MapContainerNode _mapContainer;
    private final Map<String, String> _managerClassByDataObject = new HashMap<>();
    private final ProgramOrderManager _programOrderManager = new ProgramOrderManager();

    public StudyProject(RmaFile projectFile) {
        super(projectFile);
        addDataObjectToManagerClassMapping("hec.watershed.model.ImpactArea", "hec2.watershed.model.ImpactAreaManager");
        addDataObjectToManagerClassMapping("hec.watershed.model.ComputationPoint", "hec2.watershed.model.ComputationPointManager");
        addDataObjectToManagerClassMapping("hec.watershed.model.Condition", "hec2.watershed.model.ConditionManager");
        addDataObjectToManagerClassMapping("hec.watershed.model.Study", "hec2.watershed.model.StudyStudyManager");
    }

    public void setVersion(double version) {
        _version = version;
    }

    public void setStudyDirectory(String studyDirectory) {
        _studyDirectory = studyDirectory;
    }

    public ProgramOrderManager getProgramOrderManager() {
        return _programOrderManager;
    }

    // ---- the project tree ----

    /** Whether managers may sit directly in a top-level container rather than only in its sub-folders. */
    public boolean getAllowsManagerAtContainerLevel() {
        return _allowsManagerAtContainerLevel;
    }

    public void setAllowsManagerAtContainerLevel(boolean allows) {
        _allowsManagerAtContainerLevel = allows;
    }

    public void addContainer(ManagerContainer container) {
        _containers.add(container);
    }

    /** The containers of the project tree, in the order they were added. */
    public List<ManagerContainer> getContainers() {
        return new ArrayList<>(_containers);
    }

    public void setMapContainer(MapContainerNode mapContainer) {
        _mapContainer = mapContainer;
    }

    public MapContainerNode getMapContainer() {
        return _mapContainer;
    }

    /** Hook where a kind of study project builds its containers; it runs when the project is opened. */
    protected void addContainerNodes() {
    }

    @Override
    protected void opened() {
        addContainerNodes();
        super.opened();
    }

    // ---- common data lists ----

    /** Data objects of the class are kept by managers of the class named. */
    public void addDataObjectToManagerClassMapping(String dataObjectClassName, String managerClassName) {
        _managerClassByDataObject.put(dataObjectClassName, managerClassName);
    }

    /** The project's manager that keeps the data objects of the class, or null if it has none. */
    @Override
    public CommonDataList getCommonDataList(String dataObjectClassName) {
        String managerClassName = _managerClassByDataObject.get(dataObjectClassName);
        List<?> managers = managerClassName == null ? new ArrayList<>() : getManagerListForType(managerClassName);
        return managers.isEmpty() ? null : (CommonDataList) managers.get(0);
    }

    // ---- the project file ----

    @Override
    protected void writeProperties(Properties properties) {
        super.writeProperties(properties);
        properties.setProperty("version", Double.toString(_version));
        if (_studyDirectory != null) {
            properties.setProperty("studyDirectory", _studyDirectory);
        }
    }

    @Override
    protected void readProperties(Properties properties) {
        super.readProperties(properties);
        _version = RMAIO.parseDouble(properties.getProperty("version"), _version);
        _studyDirectory = properties.getProperty("studyDirectory", _studyDirectory);
    }
}
