/* Stand-in for the host framework's hec2.watershed.model.StudyProject: a project with project-tree containers, common data lists (made when first asked for), a version and a study folder. */
package hec2.watershed.model;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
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
        for (String project : new String[] {"Reservoir", "Levee", "Diversion", "ChannelMod", "StoragePool", "OtherProject"}) {
            addDataObjectToManagerClassMapping("hec.watershed.model." + project, "hec2.watershed.model." + project + "Manager");
        }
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

    /**
     * The managers of the type. A study data list of a mapped data class that the study lacks is made
     * first (empty, named after the data class, its file in the study's "watershed" folder), so a study
     * has its data lists whenever they are asked for.
     */
    @Override
    public <T> List<T> getManagerListForType(Class<T> type) {
        if (StudyDataManager.class.isAssignableFrom(type) && getProjectDirectory() != null
                && getManagerProxyListForType(type).isEmpty()) {
            for (Map.Entry<String, String> e : _managerClassByDataObject.entrySet()) {
                if (e.getValue().equals(type.getName())) {
                    String name = e.getKey().substring(e.getKey().lastIndexOf('.') + 1);
                    Manager manager = createManager(type.getName(), name, "");
                    manager.setFile(new RmaFile(getProjectDirectory() + "/watershed/" + name + ".xml"));
                    addManager(manager);
                }
            }
        }
        return super.getManagerListForType(type);
    }

    /**
     * The project's manager that keeps the data objects of the class, or null if the class is not
     * mapped. A data list the study lacks is made first (empty, named after its manager class, its
     * file in the study's "shared" folder).
     */
    @Override
    public CommonDataList getCommonDataList(String dataObjectClassName) {
        String managerClassName = _managerClassByDataObject.get(dataObjectClassName);
        List<?> managers = managerClassName == null ? new ArrayList<>() : getManagerListForType(managerClassName);
        if (managers.isEmpty() && managerClassName != null && getProjectDirectory() != null) {
            String name = managerClassName.substring(managerClassName.lastIndexOf('.') + 1);
            Manager manager = createManager(managerClassName, name, "");
            if (manager instanceof CommonDataList) {
                manager.setFile(new RmaFile(getProjectDirectory() + "/shared/" + name + ".dbf"));
                addManager(manager);
                return (CommonDataList) manager;
            }
        }
        return managers.isEmpty() ? null : (CommonDataList) managers.get(0);
    }

    /** The manager of the type with the name; a data list asked for by the name it is made with is made when missing. */
    @Override
    public Manager getManager(String name, Class type) {
        Manager manager = super.getManager(name, type);
        if (manager == null && type != null && type.getSimpleName().equals(name)) {
            for (Map.Entry<String, String> e : _managerClassByDataObject.entrySet()) {
                if (e.getValue().equals(type.getName()) && getManagerProxyListForType(type).isEmpty()) {
                    getCommonDataList(e.getKey());
                    return super.getManager(name, type);
                }
            }
        }
        return manager;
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
