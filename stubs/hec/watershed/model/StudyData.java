/* Stand-in for the host framework's watershed model: base of the study's data objects, which their managers keep as XML. */
package hec.watershed.model;

import com.rma.model.Manager;

import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;

import org.jdom.Element;

public abstract class StudyData extends DataObject {

    /** Writes the data list holding this object to its file. */
    public boolean save() {
        CommonDataList list = DataListLoader.getDataListLoader().getCommonDataList(getClass().getName());
        return list instanceof Manager && ((Manager) list).saveData();
    }

    public void writeXML(Element e) {
        e.setAttribute("Id", Long.toString(getId()));
        e.setAttribute("Name", getName());
        e.setAttribute("Description", getDescription() != null ? getDescription() : "");
    }

    public void readXML(Element e) {
        setId(Long.parseLong(e.getAttributeValue("Id")));
        setName(e.getAttributeValue("Name"));
        setDescription(e.getAttributeValue("Description"));
    }
}
