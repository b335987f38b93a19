package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.io.DataStorage;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;

import hec2.fia.io.dbf.FiaDbfDataStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

/**
 * A project manager that keeps the data objects of one class (getObjectClass) in a dBASE table
 * beside its file (the file's path with the extension .dbf). The objects are read once and held
 * in memory; additions, changes and removals are written to the table as they happen. After the
 * file is changed (save as) the next save writes every object to the new table.
 */
public abstract class FiaManager extends AbstractManager implements CommonDataList {

    private transient DataStorage _dataStorage;
    /**
     * The table _dataStorage is open on. After a change of file it names the old table until
     * saveObjects opens the new one.
     */
    private String _storagePath;
    private final List<DataObject> _objects = new ArrayList<DataObject>();
    private final Map<Long, DataObject> _objectsById = new HashMap<Long, DataObject>();
    /**
     * Position by id, built on demand by findIndexForID and dropped (null) whenever positions
     * shift.
     */
    private Map<Long, Integer> _indexById;
    private boolean _loaded;
    /**
     * Some objects are held only in memory; the next save then writes every object.
     */
    private boolean _unsaved;
    private boolean _ignoreModifiedEvents;
    /**
     * Ids start at 1; add keeps this above every id seen, e.g. ids 1, 5 and 3 leave 6.
     */
    private long _nextId = 1;

    protected FiaManager() {
    }

    protected FiaManager(String name) {
        super(name);
    }

    /** The class name of the objects this manager keeps. */
    public abstract String getObjectClass();

    /** The table that keeps the objects of a manager whose file is at path. */
    protected static String getStoragePath(String path) {
        return RMAIO.getPathNoExtension(path) + ".dbf";
    }

    /** Opens (a new) storage for the objects of the class in the table that belongs to path. */
    public DataStorage createDataStorage(String path, String className) {
        if (_dataStorage != null) {
            // The old storage is closed before another is opened, even on the same table.
            _dataStorage.workspaceClosing();
        }
        _storagePath = getStoragePath(path);
        _dataStorage = newDataStorage(_storagePath, className);
        return _dataStorage;
    }

    protected DataStorage newDataStorage(String dbfPath, String className) {
        return new FiaDbfDataStorage(dbfPath, className, "");
    }

    /**
     * The storage of the objects; null while the manager has no file. After a change of file it is
     * still the old table until the manager is saved, unless that table has gone (moved with the
     * file).
     */
    public DataStorage getDataStorage() {
        RmaFile file = getFile();
        // A table that has gone is reopened at the current file's path.
        if (file != null && (_dataStorage == null || !new File(_storagePath).exists())) {
            createDataStorage(file.getAbsolutePath(), getObjectClass());
        }
        return _dataStorage;
    }

    /** The storage when it is the table of the current file, so changes can go straight to it. */
    private DataStorage getCurrentStorage() {
        DataStorage storage = getDataStorage();
        RmaFile file = getFile();
        // Null while the open table belongs to an earlier file; changes then stay in memory and
        // the next save writes them.
        if (storage == null || file == null || !getStoragePath(file.getAbsolutePath()).equals(_storagePath)) {
            return null;
        }
        return storage;
    }

    /** Closes the storage (so another writer may use the table); the objects are read again when next needed. */
    public void close() {
        if (_dataStorage != null) {
            _dataStorage.workspaceClosing();
        }
        clearObjects();
        _loaded = false;
    }

    @Override
    public boolean readData() {
        return readObjects();
    }

    @Override
    public boolean saveData() {
        return saveObjects();
    }

    /** Reads every object from the table of the manager's file; true also when there is no table yet. */
    protected boolean readObjects() {
        RmaFile file = getFile();
        if (file == null) {
            return false;
        }
        DataStorage storage = createDataStorage(file.getAbsolutePath(), getObjectClass());
        // Cleared before reading, so reading twice does not double the objects.
        clearObjects();
        // Marked loaded before the table check, so a manager with no table yet starts empty.
        _loaded = true;
        _unsaved = false;
        if (!new File(_storagePath).exists()) {
            return true;
        }
        if (!storage.init()) {
            return false;
        }
        for (DataStruct ds : storage.getObjectList("")) {
            if (ds instanceof DataObject) {
                add((DataObject) ds);
            }
        }
        return true;
    }

    /**
     * Makes sure the table of the current file holds every object: after a change of file to one
     * without a table, all of them are written to a new table.
     */
    protected boolean saveObjects() {
        RmaFile file = getFile();
        if (file == null) {
            return false;
        }
        // Read from the old table first, so objects not yet loaded are not lost when writing to
        // the new one.
        ensureLoaded();
        String path = getStoragePath(file.getAbsolutePath());
        if (_dataStorage == null || !path.equals(_storagePath)) {
            createDataStorage(file.getAbsolutePath(), getObjectClass());
            // A table already at the new file is kept as it is; a missing one needs every object
            // written.
            _unsaved |= !new File(path).exists();
        }
        if (!_dataStorage.init()) {
            return false;
        }
        boolean saved = true;
        if (_unsaved) {
            for (DataObject obj : _objects) {
                // Goes on after a failure; _unsaved stays set so the next save writes the whole
                // set again.
                saved &= _dataStorage.storeObject(obj);
            }
            _unsaved = !saved;
        }
        return saved;
    }

    /** Reads the objects the first time they are needed. */
    protected void ensureLoaded() {
        if (_loaded) {
            return;
        }
        // Set before reading, so a missing or failing table is not tried again on every call;
        // close resets it.
        _loaded = true;
        DataStorage storage = getDataStorage();
        if (storage == null || !new File(_storagePath).exists() || !storage.init()) {
            return;
        }
        for (DataStruct ds : storage.getObjectList("")) {
            // Of several records with one id, the first one read is kept.
            if (ds instanceof DataObject && !_objectsById.containsKey(ds.getId())) {
                add((DataObject) ds);
            }
        }
    }

    private void clearObjects() {
        _objects.clear();
        _objectsById.clear();
        _indexById = null;
        _nextId = 1;
    }

    private void add(DataObject obj) {
        obj.setDataList(this);
        _objects.add(obj);
        _objectsById.put(obj.getId(), obj);
        if (_indexById != null) {
            // Appending leaves earlier positions unchanged, so the index is extended rather than
            // dropped.
            _indexById.put(obj.getId(), _objects.size() - 1);
        }
        _nextId = Math.max(_nextId, obj.getId() + 1);
    }

    /** The position of the object with the id in getObjectArray(), -1 when there is none. */
    public int findIndexForID(long id) {
        ensureLoaded();
        if (_indexById == null) {
            _indexById = new HashMap<Long, Integer>();
            for (int i = 0; i < _objects.size(); i++) {
                _indexById.put(_objects.get(i).getId(), i);
            }
        }
        Integer idx = _indexById.get(id);
        return idx != null ? idx : -1;
    }

    /** The object at the position (0 to getObjectCount() - 1). */
    protected DataObject getObjectAt(int idx) {
        ensureLoaded();
        return _objects.get(idx);
    }

    @Override
    public DataObject[] getObjectArray() {
        return getObjects();
    }

    public DataObject[] getObjects() {
        ensureLoaded();
        return _objects.toArray(new DataObject[0]);
    }

    public int getObjectCount() {
        ensureLoaded();
        return _objects.size();
    }

    @Override
    public DataObject getObject(long id) {
        ensureLoaded();
        return _objectsById.get(id);
    }

    @Override
    public DataObject getObject(String name) {
        ensureLoaded();
        for (DataObject obj : _objects) {
            // The first object with the name; a null name never matches.
            if (obj.getName() != null && obj.getName().equals(name)) {
                return obj;
            }
        }
        return null;
    }

    /** A new object of the manager's class with the next free id; addNewObject adds it. */
    @Override
    public DataObject newDataObject(String name, String description) {
        ensureLoaded();
        DataObject obj;
        try {
            // The class needs an accessible no-argument constructor, else IllegalStateException.
            obj = (DataObject) Class.forName(getObjectClass()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create a " + getObjectClass(), ex);
        }
        obj.setName(name);
        obj.setDescription(description);
        // The id is used up even if the object is never added.
        obj.setId(_nextId++);
        obj.setDataList(this);
        return obj;
    }

    /**
     * Adds the object (an object with no id, or with the id of another object here, gets the next
     * free id) and writes it to the table; false if it is here already.
     */
    @Override
    public boolean addNewObject(DataObject obj) {
        ensureLoaded();
        if (obj == null || _objects.contains(obj)) {
            return false;
        }
        if (obj.getId() < 0 || _objectsById.containsKey(obj.getId())) {
            // _nextId is not raised here; add moves it past the new id.
            obj.setId(_nextId);
        }
        add(obj);
        // Written at once only to the current file's table; otherwise store marks the objects for
        // the next save.
        store(obj);
        setModified(true);
        return true;
    }

    /** Adds the object and hands it back as kept here (with the id it was given). */
    public DataObject addNewObject2(DataObject obj) {
        addNewObject(obj);
        return obj;
    }

    /** Keeps the changes of the object (which takes the place of the one with its id); adds it when new. */
    @Override
    public boolean saveObject(DataObject obj) {
        ensureLoaded();
        if (obj == null) {
            return false;
        }
        DataObject old = _objectsById.get(obj.getId());
        if (old == null) {
            return addNewObject(obj);
        }
        if (old != obj) {
            // Takes the old object's place, so positions and the index stay right.
            _objects.set(_objects.indexOf(old), obj);
            _objectsById.put(obj.getId(), obj);
            obj.setDataList(this);
        }
        boolean stored = store(obj);
        setModified(true);
        return stored;
    }

    private boolean store(DataObject obj) {
        DataStorage storage = getCurrentStorage();
        if (storage == null) {
            _unsaved = true;
            // Counts as stored: the object is in memory and the next save writes it.
            return true;
        }
        return storage.storeObject(obj);
    }

    @Override
    public boolean removeObject(long id) {
        ensureLoaded();
        DataObject obj = _objectsById.remove(id);
        if (obj == null) {
            return false;
        }
        _objects.remove(obj);
        _indexById = null;
        DataStorage storage = getCurrentStorage();
        if (storage != null) {
            storage.removeObject(id, getObjectClass());
        }
        setModified(true);
        return true;
    }

    /** While set, changes do not mark the manager modified (for long imports). */
    public void setIgnoreModifiedEvents(boolean ignore) {
        _ignoreModifiedEvents = ignore;
    }

    @Override
    public void setModified(boolean modified) {
        // Only marking modified is held back; clearing it after a save still goes through.
        if (modified && _ignoreModifiedEvents) {
            return;
        }
        super.setModified(modified);
    }

    /** The stream alignment of the project, or null. */
    public StreamAlignmentIfc getAlignment() {
        Project p = getProject();
        List<StreamAlignmentContainer> list = p != null ? p.getManagerListForType(StreamAlignmentContainer.class) : null;
        // The first stream alignment when the project has several.
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
