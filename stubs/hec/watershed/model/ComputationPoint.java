/* Stand-in for hec.watershed.model.ComputationPoint of the outside framework: a named point on a stream where flows and stages are computed. */
package hec.watershed.model;

import hec.model.CommonDataList;
import hec.model.DataListLoader;

import java.util.Vector;

import org.jdom.Element;

public class ComputationPoint extends StudyRegion {

    private String _streamName = "";
    private boolean _snapToStream;

    public String getStreamName() {
        return _streamName;
    }

    public void setStreamName(String name) {
        _streamName = name;
    }

    public boolean getSnapToStream() {
        return _snapToStream;
    }

    public void setSnapToStream(boolean snap) {
        _snapToStream = snap;
    }

    /** The projects whose downstream node is this point. */
    public Vector getProjects() {
        Vector v = new Vector();
        for (String type : Condition.PROJECT_TYPES) {
            CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList(type);
            for (Object o : cdl != null ? cdl.getObjectArray() : new Object[0]) {
                ComputationPoint node = ((StudyRegion) o).getDownstreamNode();
                if (node != null && node.getId() == getId()) {
                    v.add(o);
                }
            }
        }
        return v;
    }

    @Override
    public void writeXML(Element e) {
        super.writeXML(e);
        e.setAttribute("StreamName", _streamName);
        e.setAttribute("SnapToStream", Boolean.toString(_snapToStream));
    }

    @Override
    public void readXML(Element e) {
        super.readXML(e);
        _streamName = e.getAttributeValue("StreamName");
        _snapToStream = Boolean.parseBoolean(e.getAttributeValue("SnapToStream"));
    }
}
