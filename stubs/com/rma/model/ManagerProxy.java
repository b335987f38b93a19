/* Stand-in for the host framework's com.rma.model.ManagerProxy: what a project knows of a manager (class, name, file) before it is loaded; loads it when asked. */
package com.rma.model;

import com.rma.io.RmaFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ManagerProxy {

    private final String _className;
    private RmaFile _file;
    private String _name;
    private String _description = "";
    private Project _project;
    private int _index = -1;
    private Manager _manager;
    private final List<Observer> _observers = new ArrayList<>();

    public ManagerProxy(String className, RmaFile file) {
        _className = className;
        _file = file;
    }

    public String getClassName() {
        return _className;
    }

    /** The manager's class, or null if it can't be found. */
    public Class<?> getManagerClass() {
        if (_manager != null) {
            return _manager.getClass();
        }
        try {
            return Class.forName(_className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public RmaFile getFile() {
        return _manager != null ? _manager.getFile() : _file;
    }

    public String getName() {
        return _manager != null ? _manager.getName() : _name;
    }

    public void setName(String name) {
        _name = name;
        if (_manager != null) {
            _manager.setName(name);
        }
    }

    public String getDescription() {
        return _manager != null ? _manager.getDescription() : _description;
    }

    public void setDescription(String description) {
        _description = description;
        if (_manager != null) {
            _manager.setDescription(description);
        }
    }

    public Project getProject() {
        return _project;
    }

    public void setProject(Project project) {
        _project = project;
    }

    int getIndex() {
        return _manager != null ? _manager.getIndex() : _index;
    }

    void setIndex(int index) {
        _index = index;
    }

    public void setManager(Manager manager) {
        _manager = manager;
        if (manager != null) {
            _name = manager.getName();
            _description = manager.getDescription();
            _file = manager.getFile();
            _observers.forEach(this::observe);
        }
    }

    /** The manager if it is loaded, else null. */
    Manager getLoadedManager() {
        return _manager;
    }

    /** The manager, loaded first if it isn't yet. */
    public Manager getManager() {
        return loadManager();
    }

    /**
     * Makes the manager from its class, gives it project, file, name, description and index, and lets
     * it read its file. Null if the class can't be made.
     */
    public Manager loadManager() {
        if (_manager != null) {
            return _manager;
        }
        Manager manager;
        try {
            manager = (Manager) Class.forName(_className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("Cannot create manager " + _className + ": " + e);
            return null;
        }
        manager.setProject(_project);
        manager.setFile(_file);
        manager.setName(_name);
        manager.setDescription(_description);
        if (manager instanceof AbstractManager) {
            ((AbstractManager) manager).setIndex(_index);
        }
        if (_file != null && _file.exists() && !manager.readData()) {
            System.out.println("Cannot read " + _file.getPath() + " for " + _name);
        }
        manager.setModified(false);
        setManager(manager);
        return manager;
    }

    public void setModified(boolean modified) {
        if (_manager != null) {
            _manager.setModified(modified);
        }
    }

    /** The observer watches the manager from now on (from its loading if it isn't loaded yet). */
    public void addManagerObserver(Observer observer) {
        _observers.add(observer);
        observe(observer);
    }

    public void removeManagerObserver(Observer observer) {
        _observers.remove(observer);
        if (_manager instanceof Observable) {
            ((Observable) _manager).deleteObserver(observer);
        }
    }

    private void observe(Observer observer) {
        if (_manager instanceof Observable) {
            ((Observable) _manager).addObserver(observer);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
