/* Stand-in for hec.watershed.client.StudySystemMapGlyph of the outside framework: draws a study's impact areas, computation points and the projects of its condition. */
package hec.watershed.client;

import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.map.MapToolsGlyph;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyIfc;
import hec.watershed.model.StudyRegion;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class StudySystemMapGlyph extends MapGlyph implements MapToolsGlyph {

    protected StreamAlignmentIfc _alignment;
    protected ModelDrawingAttributeSet _studyDas;

    public StudySystemMapGlyph(MapPanel panel, MapObjectInterface study) {
        super(panel, study);
    }

    public StudyIfc getStudy() {
        return (StudyIfc) getMap();
    }

    protected CommonDataList getCommonDataList(String objType) {
        return DataListLoader.getDataListLoader().getCommonDataList(objType);
    }

    /** Whether channel modifications are drawn. */
    protected boolean getChannelModList() {
        return true;
    }

    /** Whether levees are drawn. */
    protected boolean getLeveeList() {
        return true;
    }

    public void draw(Graphics g, MapScale scl) {
        StudyIfc study = getStudy();
        if (study == null) {
            return;
        }
        if (shows("Impact Areas")) {
            drawImpactAreas(g, scl, study);
        }
        if (shows("Computation Points")) {
            drawComputationPoints(g, scl, study);
        }
        Condition c = study.getCondition();
        for (Object p : c != null ? c.getProjects() : new Vector()) {
            if (p instanceof Reservoir && shows("Reservoirs")) {
                drawReservoir(g, scl, (Reservoir) p);
            } else if (p instanceof Levee && getLeveeList() && shows("Levees")) {
                drawLevee(g, scl, (Levee) p);
            } else if (p instanceof Diversion && shows("Diversions")) {
                drawDiversion(g, scl, (Diversion) p);
            } else if (p instanceof ChannelMod && getChannelModList() && shows("Channel Modifications")) {
                drawChannelMod(g, scl, (ChannelMod) p);
            } else if (p instanceof StoragePool && shows("Off-Channel Storage")) {
                drawStoragePool(g, scl, (StoragePool) p);
            } else if (p instanceof OtherProject && shows("Other Projects")) {
                drawOtherProject(g, scl, (OtherProject) p);
            }
        }
        for (int i = 0; i < _selectionVector.size(); i++) {
            MapGlyph.Selection sel = _selectionVector.get(i);
            if (sel.object instanceof ImpactArea) {
                drawSelectedArea(g, scl, (ImpactArea) sel.object, false, sel.editing);
            }
        }
    }

    /** Whether the glyph's attribute set draws the named kind of object (kinds it does not list are drawn). */
    private boolean shows(String attrName) {
        ModelDrawingAttributeSet das = getAttributeSet();
        return das == null || das.isAttributeShown(attrName);
    }

    protected void drawImpactAreas(Graphics g, MapScale scl, StudyIfc study) {
        for (Object o : study.getImpactAreaList()) {
            drawArea(g, scl, (ImpactArea) o);
        }
    }

    protected void drawComputationPoints(Graphics g, MapScale scl, StudyIfc study) {
        CommonDataList cdl = getCommonDataList(ComputationPoint.class.getName());
        for (Object o : cdl != null ? cdl.getObjectArray() : new Object[0]) {
            drawCompPt(g, scl, (ComputationPoint) o);
        }
    }

    public void drawArea(Graphics g, MapScale scl, ImpactArea iarea) {
        drawShape(g, scl, iarea, iarea.getColor(), true);
    }

    public void drawSelectedArea(Graphics g, MapScale scl, ImpactArea iarea, boolean isXOR, boolean editing) {
        if (isXOR) {
            g.setXORMode(Color.WHITE);
        }
        drawShape(g, scl, iarea, Color.YELLOW, true);
        g.setPaintMode();
    }

    public void drawCompPt(Graphics g, MapScale scl, ComputationPoint cpt) {
        drawShape(g, scl, cpt, Color.BLUE, false);
    }

    public void drawReservoir(Graphics g, MapScale scl, Reservoir reservoir) {
        drawShape(g, scl, reservoir, new Color(0, 0, 160), false);
    }

    public void drawLevee(Graphics g, MapScale scl, Levee levee) {
        drawShape(g, scl, levee, new Color(139, 69, 19), false);
    }

    public void drawDiversion(Graphics g, MapScale scl, Diversion diversion) {
        drawShape(g, scl, diversion, new Color(0, 139, 139), false);
    }

    public void drawChannelMod(Graphics g, MapScale scl, ChannelMod cm) {
        drawShape(g, scl, cm, new Color(0, 128, 0), false);
    }

    public void drawStoragePool(Graphics g, MapScale scl, StoragePool pool) {
        drawShape(g, scl, pool, new Color(70, 130, 180), true);
    }

    public void drawOtherProject(Graphics g, MapScale scl, OtherProject proj) {
        drawShape(g, scl, proj, Color.MAGENTA, false);
    }

    /** One point draws as a square, more as a polyline or, when closed, a polygon; the name goes beside the first point. */
    private void drawShape(Graphics g, MapScale scl, StudyRegion obj, Color color, boolean closed) {
        Vector pts = obj.getRegion().pts;
        int n = pts.size();
        if (n == 0) {
            return;
        }
        int[] x = new int[n];
        int[] y = new int[n];
        for (int i = 0; i < n; i++) {
            WorldPt p = (WorldPt) pts.get(i);
            x[i] = scl.e2x(p.e);
            y[i] = scl.n2y(p.n);
        }
        g.setColor(color);
        if (n == 1) {
            g.fillRect(x[0] - 3, y[0] - 3, 7, 7);
        } else if (closed) {
            g.drawPolygon(x, y, n);
        } else {
            g.drawPolyline(x, y, n);
        }
        g.drawString(obj.getName(), x[0] + 5, y[0] - 5);
    }

    public void addMapMouseHandlers(MapWindow map) {
        MapMouseHandler handler = getStudyMapMouseHandler(map);
        if (handler != null) {
            map.addMapMouseHandler(getClass(), handler);
        }
    }

    public void removeMapMouseHandlers(MapWindow map) {
        map.removeMapMouseHandler(getClass());
    }

    /** The handler for clicks on this glyph's objects; none by default. */
    protected MapMouseHandler getStudyMapMouseHandler(MapWindow window) {
        return null;
    }
}
