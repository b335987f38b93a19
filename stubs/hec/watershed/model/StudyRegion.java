/* Stand-in for hec.watershed.model.StudyRegion of the outside framework: a study object placed on the map by its points and on a stream by id and station. */
package hec.watershed.model;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.CommonDataList;
import hec.model.DataListLoader;

import org.jdom.Element;

public abstract class StudyRegion extends StudyData {

    private WorldRegion _region = new WorldRegion();
    private int _streamId = -1;
    private double _streamStation;

    public WorldRegion getRegion() {
        return _region;
    }

    public void setRegion(WorldRegion region) {
        _region = region != null ? region : new WorldRegion();
    }

    public WorldPt getReferencePt() {
        return _region.pts.isEmpty() ? null : _region.pts.get(0);
    }

    public int getStreamId() {
        return _streamId;
    }

    public void setStreamId(int id) {
        _streamId = id;
    }

    public double getStreamStation() {
        return _streamStation;
    }

    public void setStreamStation(double station) {
        _streamStation = station;
    }

    /** The computation point on the same stream next downstream (stations rise upstream). */
    public ComputationPoint getDownstreamNode() {
        CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList(ComputationPoint.class.getName());
        if (cdl == null || _streamId < 0) {
            return null;
        }
        ComputationPoint best = null;
        for (Object o : cdl.getObjectArray()) {
            ComputationPoint cp = (ComputationPoint) o;
            if (cp != this && cp.getStreamId() == _streamId && cp.getStreamStation() <= _streamStation
                    && (best == null || cp.getStreamStation() > best.getStreamStation())) {
                best = cp;
            }
        }
        return best;
    }

    @Override
    public void writeXML(Element e) {
        super.writeXML(e);
        e.setAttribute("StreamId", Integer.toString(_streamId));
        e.setAttribute("StreamStation", Double.toString(_streamStation));
        for (Object o : _region.pts) {
            WorldPt p = (WorldPt) o;
            e.addContent(new Element("Pt").setAttribute("E", Double.toString(p.e)).setAttribute("N", Double.toString(p.n)));
        }
    }

    @Override
    public void readXML(Element e) {
        super.readXML(e);
        _streamId = Integer.parseInt(e.getAttributeValue("StreamId"));
        _streamStation = Double.parseDouble(e.getAttributeValue("StreamStation"));
        _region = new WorldRegion();
        for (Object o : e.getChildren("Pt")) {
            Element p = (Element) o;
            _region.pts.add(new WorldPt(Double.parseDouble(p.getAttributeValue("E")), Double.parseDouble(p.getAttributeValue("N"))));
        }
    }
}
