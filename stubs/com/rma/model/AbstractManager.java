/* Stand-in for the host framework's com.rma.model.AbstractManager: name, description, file, project and modified state of a manager; subclasses read and write the file. */
package com.rma.model;

import com.rma.io.RmaFile;

import hec.io.Identifier;
import hec.lang.NamedType;
import hec.map.WorldRect;
import hec.model.CommonDataListContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractManager extends NamedType implements Manager {

    private RmaFile _file;
    private Project _project;
    private long _lastModifiedTime = System.currentTimeMillis();
    private int _index = -1;
    private Identifier _identifier;

    protected AbstractManager() {
    }

    protected AbstractManager(String name) {
        _name = name;
    }

    protected AbstractManager(String name, String description) {
        super(name, description);
    }

    @Override
    public RmaFile getFile() {
        return _file;
    }

    @Override
    public void setFile(RmaFile file) {
        _file = file;
    }

    @Override
    public Project getProject() {
        return _project;
    }

    @Override
    public void setProject(Project project) {
        _project = project;
    }

    @Override
    public int getIndex() {
        return _index;
    }

    void setIndex(int index) {
        _index = index;
    }

    /** Setting true stamps the modified time; a change of state is told to the modifiable listeners. */
    @Override
    public void setModified(boolean modified) {
        if (modified) {
            _lastModifiedTime = System.currentTimeMillis();
        }
        super.setModified(modified);
    }

    public long getLastModifiedTime() {
        return _lastModifiedTime;
    }

    public void setLastModifiedTime(long time) {
        _lastModifiedTime = time;
    }

    /** The later of time and the modified time of the manager (or else the file) at path. */
    protected long getModTime(String path, String managerClassName, long time) {
        if (path == null || path.isEmpty()) {
            return time;
        }
        Manager manager = null;
        if (_project != null) {
            try {
                manager = _project.getManagerByPath(path, Class.forName(managerClassName));
            } catch (ClassNotFoundException e) {
                manager = null;
            }
        }
        long other = manager instanceof AbstractManager ? ((AbstractManager) manager).getLastModifiedTime()
                : new File(path).lastModified();
        return Math.max(time, other);
    }

    /** A manager without a file format of its own has nothing to read. */
    @Override
    public boolean readData() {
        return true;
    }

    @Override
    public boolean saveData() {
        return saveData(getFile());
    }

    /** A manager without a file format of its own has nothing to write. */
    public boolean saveData(RmaFile file) {
        return true;
    }

    @Override
    public boolean saveManager() {
        boolean saved = saveData();
        if (saved) {
            setModified(false);
        }
        return saved;
    }

    public boolean isReadOnly() {
        return _file != null && _file.exists() && !_file.canWrite();
    }

    @Override
    public List getDependentManagers() {
        return new ArrayList();
    }

    public Identifier getIdentifier() {
        if (_identifier == null) {
            _identifier = new Identifier();
        }
        _identifier.setName(getName());
        _identifier.setDescription(getDescription());
        _identifier.setIndex(getIndex());
        if (_file != null) {
            _identifier.setPath(_file.getAbsolutePath());
            _identifier.setFile(_file);
        }
        return _identifier;
    }

    /** The area the manager's data covers on a map; a manager with nothing to draw has none. */
    public WorldRect getExtent() {
        return null;
    }

    public CommonDataListContainer getCommonDataListContainer() {
        return (CommonDataListContainer) _project;
    }

    public String getAbsolutePath(String path) {
        return _project == null ? path : _project.getAbsolutePath(path);
    }

    public String getRelativePath(String path) {
        return _project == null ? path : _project.getRelativePath(path);
    }

    public void addMessage(String message) {
        System.out.println(getName() + ": " + message);
    }

    protected void managerSavedMessage(boolean saved) {
        managerSavedMessage(saved, _file == null ? "" : _file.getPath());
    }

    protected void managerSavedMessage(boolean saved, String path) {
        addMessage((saved ? "saved to " : "could not be saved to ") + path);
    }

}
