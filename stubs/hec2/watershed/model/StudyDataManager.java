/* Stand-in for the host framework's study data lists: a project manager that holds the study's data objects of one class and keeps them in an XML file. */
package hec2.watershed.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.watershed.model.StudyData;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class StudyDataManager extends AbstractXMLManager implements CommonDataList {

    private String _dataClass;
    private final List<DataObject> _objects = new ArrayList<>();
    private long _nextId = 1;

    public StudyDataManager() {
    }

    public StudyDataManager(String dataClass) {
        _dataClass = dataClass;
    }

    public DataObject[] getObjectArray() {
        return _objects.toArray(new DataObject[0]);
    }

    /** A new object of this list's class with the next free id; it joins the list through addNewObject. */
    public DataObject newDataObject(String name, String description) {
        DataObject o = create();
        o.setName(name);
        o.setDescription(description);
        o.setId(_nextId++);
        return o;
    }

    public boolean addNewObject(DataObject obj) {
        if (_objects.contains(obj)) {
            return false;
        }
        if (obj.getId() <= 0 || getObject(obj.getId()) != null) {
            obj.setId(_nextId);
        }
        _nextId = Math.max(_nextId, obj.getId() + 1);
        _objects.add(obj);
        setModified(true);
        return true;
    }

    public DataObject addNewObject2(DataObject obj) {
        addNewObject(obj);
        return obj;
    }

    public boolean removeObject(long id) {
        boolean removed = _objects.remove(getObject(id));
        if (removed) {
            setModified(true);
        }
        return removed;
    }

    private DataObject create() {
        try {
            return (DataObject) Class.forName(_dataClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + _dataClass, e);
        }
    }

    public boolean saveData(RmaFile file) {
        Element root = new Element("StudyData");
        root.setAttribute("Name", getName());
        root.setAttribute("Class", _dataClass);
        root.setAttribute("NextId", Long.toString(_nextId));
        saveDescription(root);
        for (DataObject o : _objects) {
            Element e = new Element("Object");
            ((StudyData) o).writeXML(e);
            root.addContent(e);
        }
        boolean saved = writeXMLFile(new Document(root), file);
        if (saved) {
            setModified(false);
        }
        return saved;
    }

    public boolean loadDocument(Document document) {
        Element root = document.getRootElement();
        setName(root.getAttributeValue("Name"));
        setDescription(root);
        _dataClass = root.getAttributeValue("Class");
        _nextId = Long.parseLong(root.getAttributeValue("NextId"));
        _objects.clear();
        for (Object o : root.getChildren("Object")) {
            StudyData d = (StudyData) create();
            d.readXML((Element) o);
            _objects.add(d);
        }
        setModified(false);
        return true;
    }
}
