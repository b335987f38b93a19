/* Stand-in for hec2.boundaries.model.BoundaryManager of the outside framework: a project manager holding named boundary polygons, kept in an XML file. */
package hec2.boundaries.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CoordinateReferenceSystem;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class BoundaryManager extends AbstractXMLManager implements MapObjectInterface {

    private final Map<String, WorldRegion> _boundaries = new LinkedHashMap<>();
    private MapIdentifier _mapId = new MapIdentifier();

    /** Boundary polygons by name, in the order they were added. */
    public Map<String, WorldRegion> getBoundaries() {
        return _boundaries;
    }

    public boolean saveData(RmaFile file) {
        Element root = new Element("Boundaries");
        root.setAttribute("Name", getName());
        saveDescription(root);
        for (Map.Entry<String, WorldRegion> b : _boundaries.entrySet()) {
            Element e = new Element("Boundary").setAttribute("Name", b.getKey());
            for (Object o : b.getValue().pts) {
                WorldPt p = (WorldPt) o;
                e.addContent(new Element("Pt").setAttribute("E", Double.toString(p.e)).setAttribute("N", Double.toString(p.n)));
            }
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
        _boundaries.clear();
        for (Object o : root.getChildren("Boundary")) {
            Element e = (Element) o;
            WorldRegion r = new WorldRegion();
            for (Object p : e.getChildren("Pt")) {
                Element pt = (Element) p;
                r.pts.add(new WorldPt(Double.parseDouble(pt.getAttributeValue("E")), Double.parseDouble(pt.getAttributeValue("N"))));
            }
            _boundaries.put(e.getAttributeValue("Name"), r);
        }
        setModified(false);
        return true;
    }

    public MapIdentifier getMapIdentifier() {
        return _mapId;
    }

    public void setMapIdentifier(MapIdentifier mapId) {
        _mapId = mapId;
    }

    /** The bounds of all boundaries. */
    public WorldRect getExtent() {
        WorldRect bounds = null;
        for (WorldRegion r : _boundaries.values()) {
            if (r.pts.isEmpty()) {
                continue;
            }
            if (bounds == null) {
                bounds = new WorldRect(r.getWorldRectBounds());
            } else {
                bounds.grow(r.getWorldRectBounds());
            }
        }
        return bounds != null ? bounds : new WorldRect();
    }

    /** The extent follows the boundaries, so a given one is not kept. */
    public void setExtent(WorldRect rc) {
    }

    public void load() {
    }

    public void unload() {
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return getProject() != null ? getProject().getCoordinateReferenceSystem() : null;
    }
}
