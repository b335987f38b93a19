/* Stand-in for the host framework's com.rma.model.Project: the current project, its folder and paths, its managers (through proxies) and maps, saved to and read from the project file. */
package com.rma.model;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectManagerListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.data.Units;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import rma.util.RMAIO;

public class Project {

    private static final Project NO_PROJECT = new Project(null);
    private static Project _currentProject = NO_PROJECT;
    private static final List<ProjectListener> STATIC_LISTENERS = new CopyOnWriteArrayList<>();

    private final RmaFile _location;
    private String _name;
    private String _description = "";
    private int _unitSystem = Units.ENGLISH_UNITS;
    private CoordinateReferenceSystem _crs;
    private int _gmtOffset = TimeZone.getDefault().getRawOffset() / 3600000;
    private final List<ManagerProxy> _proxies = new ArrayList<>();
    private final List<ProjectManagerListener> _managerListeners = new CopyOnWriteArrayList<>();
    private final Map<String, MapObject> _maps = new LinkedHashMap<>();
    private FileLock _lock;
    private File _lockFile;

    /**
     * projectFile is the project file ("name.prj") or the folder that holds it; for a folder the file
     * is named after the project.
     */
    public Project(RmaFile projectFile) {
        _location = projectFile;
    }

    // ---- the current project ----

    public static Project getCurrentProject() {
        return _currentProject;
    }

    /** The stand-in for "no project open". */
    public static Project getNoProject() {
        return NO_PROJECT;
    }

    public boolean isNoProject() {
        return this == NO_PROJECT;
    }

    /** Makes project the current one (null: none): the previous one is closed, the new one opened. */
    public static void setCurrentProject(Project project) {
        Project next = project == null ? NO_PROJECT : project;
        if (next == _currentProject) {
            return;
        }
        if (!_currentProject.isNoProject()) {
            _currentProject.close();
        }
        _currentProject = next;
        if (!next.isNoProject()) {
            next.opened();
        }
    }

    public static void addStaticProjectListener(ProjectListener listener) {
        STATIC_LISTENERS.add(listener);
    }

    private void fireIfCurrent(Consumer<ProjectListener> event) {
        if (this == _currentProject) {
            STATIC_LISTENERS.forEach(event);
        }
    }

    /** Called when the project becomes the current one. */
    protected void opened() {
        addNewObjectFactories();
        fireIfCurrent(l -> l.projectOpened(new ProjectEvent(this)));
    }

    /** Hook for the new-object factories a kind of project offers; the plain project has none. */
    protected void addNewObjectFactories() {
    }

    public void close() {
        closing();
    }

    /** Releases the project file's lock; the current project tells its listeners and stops being current. */
    protected void closing() {
        unlockFile();
        if (this == _currentProject) {
            fireIfCurrent(l -> l.projectClosed(new ProjectEvent(this)));
            _currentProject = NO_PROJECT;
        }
    }

    // ---- name, folder and paths ----

    public String getName() {
        if (_name != null || _location == null) {
            return _name;
        }
        return isProjectFile(_location) ? RMAIO.getFileNameNoExtension(_location.getName()) : _location.getName();
    }

    public void setName(String name) {
        _name = name;
    }

    public String getTitleName() {
        return getName();
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    private static String extension() {
        return ProjectI18n.getI18n("Project.ProjectExtension").getText();
    }

    private static boolean isProjectFile(File file) {
        return file.getName().toLowerCase().endsWith("." + extension().toLowerCase());
    }

    public RmaFile getProjectFile() {
        if (_location == null || isProjectFile(_location)) {
            return _location;
        }
        return new RmaFile(new File(_location, RMAIO.userNameToFileName(getName()) + "." + extension()).getPath());
    }

    public String getProjectDirectory() {
        if (_location == null) {
            return null;
        }
        File directory = isProjectFile(_location) ? _location.getAbsoluteFile().getParentFile() : _location.getAbsoluteFile();
        return directory.getPath();
    }

    public String getWorkspacePath() {
        return getProjectDirectory();
    }

    /** A path relative to the project folder made absolute; absolute paths are returned as they are. */
    public String getAbsolutePath(String path) {
        if (path == null || path.isEmpty() || RMAIO.isFullPath(path) || _location == null) {
            return path;
        }
        return RMAIO.makeAbsolutePath(getProjectDirectory(), path);
    }

    /** A path inside the project folder made relative to it; other paths are returned as they are. */
    public String getRelativePath(String path) {
        return getRelativePath(path, false);
    }

    /** As getRelativePath(path), but with allowParentSteps a path outside the folder is reached with "../". */
    public String getRelativePath(String path, boolean allowParentSteps) {
        if (_location == null) {
            return path;
        }
        return RMAIO.getRelativePath(getProjectDirectory(), path, allowParentSteps, false);
    }

    /** Opens a file named by the identifier (relative to the project folder or absolute). */
    public Identifier openFile(Identifier id, boolean create) {
        id.setPath(getAbsolutePath(id.getPath()));
        return FileManagerImpl.getFileManager().openFile(id, create);
    }

    // ---- settings ----

    public int getUnitSystem() {
        return _unitSystem;
    }

    public void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return _crs;
    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        _crs = crs;
    }

    /** The map units: those of the coordinate system, else U.S. feet or metres by the unit system. */
    public CoordinateInfo getCoordSys() {
        if (_crs != null || _unitSystem != Units.ENGLISH_UNITS) {
            return new CoordinateInfo(_crs);
        }
        return new CoordinateInfo(null) {
            @Override
            public String getUnits() {
                return "U.S. Feet";
            }
        };
    }

    /** Hours from GMT of the project's times (the machine's zone when the project was made). */
    public int getGmtOffset() {
        return _gmtOffset;
    }

    // ---- maps ----

    /** The project's maps (those whose kind of file a map class is known for). */
    public List<MapObject> getMaps() {
        List<MapObject> maps = new ArrayList<>();
        for (MapObject map : _maps.values()) {
            if (map != null) {
                maps.add(map);
            }
        }
        return maps;
    }

    public void addMap(MapIdentifier id) {
        String path = getAbsolutePath(id.getPath());
        if (!_maps.containsKey(path)) {
            _maps.put(path, MapObjectFactory.newMapObject(this, new MapIdentifier(path)));
        }
    }

    // ---- managers ----

    /** Adds the manager (which gets this project and a number); false if it is already here. */
    public boolean addManager(Manager manager) {
        if (findProxy(manager) != null) {
            return false;
        }
        manager.setProject(this);
        if (manager instanceof AbstractManager && manager.getIndex() < 0) {
            ((AbstractManager) manager).setIndex(nextIndex());
        }
        ManagerProxy proxy = new ManagerProxy(manager.getClass().getName(), manager.getFile());
        proxy.setProject(this);
        proxy.setManager(manager);
        _proxies.add(proxy);
        fireManagerEvent(proxy, true);
        return true;
    }

    public boolean removeManager(Manager manager) {
        ManagerProxy proxy = findProxy(manager);
        if (proxy == null) {
            return false;
        }
        _proxies.remove(proxy);
        fireManagerEvent(proxy, false);
        return true;
    }

    /** Makes a manager of the class with name and description and this project; it is not added. Null if the class can't be made. */
    public Manager createManager(String className, String name, String description) {
        try {
            Manager manager = (Manager) Class.forName(className).getDeclaredConstructor().newInstance();
            manager.setProject(this);
            manager.setName(name);
            manager.setDescription(description);
            return manager;
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("Cannot create manager " + className + ": " + e);
            return null;
        }
    }

    private ManagerProxy findProxy(Manager manager) {
        for (ManagerProxy proxy : _proxies) {
            if (proxy.getLoadedManager() == manager) {
                return proxy;
            }
        }
        return null;
    }

    private int nextIndex() {
        int index = 0;
        for (ManagerProxy proxy : _proxies) {
            index = Math.max(index, proxy.getIndex() + 1);
        }
        return index;
    }

    private static boolean isOfType(ManagerProxy proxy, Class<?> type) {
        Class<?> managerClass = proxy.getManagerClass();
        return managerClass != null && type.isAssignableFrom(managerClass);
    }

    private static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public List<ManagerProxy> getManagerProxyListForType(Class type) {
        List<ManagerProxy> list = new ArrayList<>();
        for (ManagerProxy proxy : _proxies) {
            if (isOfType(proxy, type)) {
                list.add(proxy);
            }
        }
        return list;
    }

    /** The managers of the type (loaded as needed), in the order they were added. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getManagerListForType(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ManagerProxy proxy : getManagerProxyListForType(type)) {
            Manager manager = proxy.getManager();
            if (manager != null) {
                list.add((T) manager);
            }
        }
        return list;
    }

    public List getManagerListForType(String className) {
        Class<?> type = classForName(className);
        return type == null ? new ArrayList() : getManagerListForType(type);
    }

    /** The proxy of the manager of the type with the name; an empty name takes the first of the type. */
    public ManagerProxy getManagerProxy(String name, Class type) {
        for (ManagerProxy proxy : getManagerProxyListForType(type)) {
            if (name == null || name.isEmpty() || name.equals(proxy.getName())) {
                return proxy;
            }
        }
        return null;
    }

    public ManagerProxy getManagerProxy(String name, String className) {
        Class<?> type = classForName(className);
        return type == null ? null : getManagerProxy(name, type);
    }

    public Manager getManager(String name, Class type) {
        ManagerProxy proxy = getManagerProxy(name, type);
        return proxy == null ? null : proxy.getManager();
    }

    public Manager getManager(String name, String className) {
        ManagerProxy proxy = getManagerProxy(name, className);
        return proxy == null ? null : proxy.getManager();
    }

    /** The manager of the type whose file is at path (absolute or relative to the project folder). */
    public Manager getManagerByPath(String path, Class type) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File wanted = new File(getAbsolutePath(path)).getAbsoluteFile().toPath().normalize().toFile();
        for (ManagerProxy proxy : getManagerProxyListForType(type)) {
            File file = proxy.getFile();
            if (file != null && wanted.equals(file.getAbsoluteFile().toPath().normalize().toFile())) {
                return proxy.getManager();
            }
        }
        return null;
    }

    public void addManagerListener(ProjectManagerListener listener) {
        _managerListeners.add(listener);
    }

    public void removeManagerListener(ProjectManagerListener listener) {
        _managerListeners.remove(listener);
    }

    private void fireManagerEvent(ManagerProxy proxy, boolean added) {
        for (ProjectManagerListener listener : _managerListeners) {
            Class<?> type = listener.getManagerClass();
            if (type == null || isOfType(proxy, type)) {
                if (added) {
                    listener.managerAdded(proxy);
                } else {
                    listener.managerDeleted(proxy);
                }
            }
        }
    }

    // ---- the project file ----

    /** Saves every loaded manager that is modified, then writes the project file; false if anything failed. */
    public boolean saveProject() {
        boolean saved = true;
        for (ManagerProxy proxy : _proxies) {
            Manager manager = proxy.getLoadedManager();
            if (manager != null && manager.isModified()) {
                saved &= manager.saveManager();
            }
        }
        Properties properties = new Properties();
        writeProperties(properties);
        try (BufferedWriter writer = getProjectFile().getBufferedWriter()) {
            if (writer == null) {
                return false;
            }
            properties.store(writer, "Project " + getName());
        } catch (IOException e) {
            return false;
        }
        fireIfCurrent(l -> l.projectSaved(new ProjectEvent(this)));
        return saved;
    }

    /** Reads the project file: settings, maps and the managers' proxies (the managers load when asked for). */
    public boolean loadProjectFile() {
        RmaFile file = getProjectFile();
        BufferedReader reader = file == null ? null : file.getBufferedReader();
        if (reader == null) {
            return false;
        }
        boolean read;
        try (BufferedReader in = reader) {
            read = readProjectFile(in);
        } catch (IOException e) {
            return false;
        }
        fireIfCurrent(l -> l.projectLoaded(new ProjectEvent(this)));
        return read;
    }

    protected boolean readProjectFile(BufferedReader reader) {
        Properties properties = new Properties();
        try {
            properties.load(reader);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        readProperties(properties);
        return true;
    }

    /** What the project file holds; subclasses add their own keys. */
    protected void writeProperties(Properties properties) {
        properties.setProperty("name", getName());
        properties.setProperty("description", _description == null ? "" : _description);
        properties.setProperty("unitSystem", Integer.toString(_unitSystem));
        properties.setProperty("gmtOffset", Integer.toString(_gmtOffset));
        if (_crs != null) {
            properties.setProperty("coordinateReferenceSystem", _crs.toWKT());
        }
        int i = 0;
        for (String path : _maps.keySet()) {
            properties.setProperty("map." + i++, getRelativePath(path, true));
        }
        i = 0;
        for (ManagerProxy proxy : _proxies) {
            String key = "manager." + i++ + ".";
            properties.setProperty(key + "class", proxy.getClassName());
            properties.setProperty(key + "name", proxy.getName() == null ? "" : proxy.getName());
            properties.setProperty(key + "description", proxy.getDescription() == null ? "" : proxy.getDescription());
            properties.setProperty(key + "index", Integer.toString(proxy.getIndex()));
            if (proxy.getFile() != null) {
                properties.setProperty(key + "file", getRelativePath(proxy.getFile().getAbsolutePath(), true));
            }
        }
    }

    protected void readProperties(Properties properties) {
        _name = properties.getProperty("name", _name);
        _description = properties.getProperty("description", _description);
        _unitSystem = RMAIO.parseInt(properties.getProperty("unitSystem"), _unitSystem);
        _gmtOffset = RMAIO.parseInt(properties.getProperty("gmtOffset"), _gmtOffset);
        String wkt = properties.getProperty("coordinateReferenceSystem");
        if (wkt != null) {
            try {
                _crs = CRS.getDefault().parseWkt(wkt);
            } catch (Exception e) {
                System.out.println("Cannot read the project's coordinate system: " + e.getMessage());
            }
        }
        _maps.clear();
        for (int i = 0; properties.containsKey("map." + i); i++) {
            addMap(new MapIdentifier(getAbsolutePath(properties.getProperty("map." + i))));
        }
        _proxies.clear();
        for (int i = 0; properties.containsKey("manager." + i + ".class"); i++) {
            String key = "manager." + i + ".";
            String path = properties.getProperty(key + "file");
            ManagerProxy proxy = new ManagerProxy(properties.getProperty(key + "class"),
                    path == null ? null : FileManagerImpl.getFileManager().getFile(getAbsolutePath(path)));
            proxy.setName(properties.getProperty(key + "name"));
            proxy.setDescription(properties.getProperty(key + "description"));
            proxy.setIndex(RMAIO.parseInt(properties.getProperty(key + "index"), -1));
            proxy.setProject(this);
            _proxies.add(proxy);
        }
    }

    /** Locks the project file (a ".lock" file beside it) against a second program; false if another holds it. */
    public boolean lockFile() {
        if (_lock != null) {
            return true;
        }
        _lockFile = new File(getProjectFile().getPath() + ".lock");
        try {
            RandomAccessFile lockFile = new RandomAccessFile(_lockFile, "rw");
            try {
                _lock = lockFile.getChannel().tryLock();
            } catch (IOException | RuntimeException e) {
                _lock = null;
            }
            if (_lock == null) {
                lockFile.close();
            }
            return _lock != null;
        } catch (IOException e) {
            return false;
        }
    }

    private void unlockFile() {
        if (_lock == null) {
            return;
        }
        try {
            _lock.release();
            _lock.channel().close();
        } catch (IOException e) {
            System.out.println("Cannot release the project lock: " + e.getMessage());
        }
        _lockFile.delete();
        _lock = null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
