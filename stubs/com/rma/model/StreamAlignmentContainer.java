/* Stand-in for the host framework's com.rma.model.StreamAlignmentContainer: the project's stream alignment, a manager of stream elements (name, id, points) kept in an XML file and shown on the map by StreamAlignmentGlyph. */
package com.rma.model;

import com.rma.io.RmaFile;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import java.awt.geom.Point2D;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

public class StreamAlignmentContainer extends AbstractXMLManager implements StreamAlignmentIfc, MapObjectInterface {

    static {
        MapGlyphFactory.addMapping(StreamAlignmentContainer.class.getName(), StreamAlignmentGlyph.class.getName());
    }

    private final Vector<StreamElement> _elements = new Vector<>();
    private MapIdentifier _mapId = new MapIdentifier();

    public MapIdentifier getMapIdentifier() {
        return _mapId;
    }

    public void setMapIdentifier(MapIdentifier mapId) {
        _mapId = mapId;
    }

    /** The bounds of the streams' points (null while there are none). */
    @Override
    public WorldRect getExtent() {
        WorldRect r = null;
        for (StreamElement element : _elements) {
            for (Point2D p : element.getPoints()) {
                WorldRect pt = new WorldRect(p.getX(), p.getY(), p.getX(), p.getY());
                if (r == null) {
                    r = pt;
                } else {
                    r.grow(pt);
                }
            }
        }
        return r;
    }

    public void setExtent(WorldRect extent) {
    }

    public void load() {
    }

    public void unload() {
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return getProject() != null ? getProject().getCoordinateReferenceSystem() : null;
    }

    @Override
    public Vector getElementVector() {
        return _elements;
    }

    /** The name of the stream whose id is streamId, "" if there is none. */
    @Override
    public String findReach(int streamId) {
        for (StreamElement element : _elements) {
            if (element.getId() == streamId) {
                return element.getName();
            }
        }
        return "";
    }

    @Override
    public boolean loadDocument(Document document) {
        Element root = document.getRootElement();
        if (!loadElement(root)) {
            return false;
        }
        _elements.clear();
        for (Object child : root.getChildren("Stream")) {
            Element stream = (Element) child;
            StreamElement element = new StreamElement();
            element.setId(Long.parseLong(stream.getAttributeValue("Id")));
            element.setName(stream.getAttributeValue("Name"));
            for (Object point : stream.getChildren("Point")) {
                Element xy = (Element) point;
                element.getPoints().add(new Point2D.Double(Double.parseDouble(xy.getAttributeValue("X")),
                        Double.parseDouble(xy.getAttributeValue("Y"))));
            }
            element.setModified(false);
            _elements.add(element);
        }
        return true;
    }

    @Override
    public boolean saveData(RmaFile file) {
        Element root = new Element(getRootNodeName());
        root.setAttribute(getNameAttributeName(), getName());
        root.setAttribute(getDescriptionAttributeName(), getDescription() == null ? "" : getDescription());
        for (StreamElement element : _elements) {
            Element stream = new Element("Stream");
            stream.setAttribute("Id", Long.toString(element.getId()));
            stream.setAttribute("Name", element.getName() == null ? "" : element.getName());
            for (Point2D point : element.getPoints()) {
                stream.addContent(new Element("Point").setAttribute("X", Double.toString(point.getX()))
                        .setAttribute("Y", Double.toString(point.getY())));
            }
            root.addContent(stream);
        }
        return writeXMLFile(new Document(root), file);
    }
}
