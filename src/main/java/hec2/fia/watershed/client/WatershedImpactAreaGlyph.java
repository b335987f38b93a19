/*
 * Draws the impact area polygons of a study and their selection highlights, and keeps their
 * derived fields in step with stream alignment edits. The constructor fetches this panel's
 * attribute set under the key "WatershImpactArea", which WatershedImpactAreaManager's static block
 * maps to WatershedImpactAreaAttributeSet, then links that set back to the glyph. isShown and
 * setShown pass through to that set. init registers the glyph as a map glyph listener and as a
 * modifiable listener on the manager of each StreamAlignmentGlyph. mapGlyphsChanged repeats that
 * registration whenever the panel's glyph list changes, and close removes it. A change to any
 * alignment makes modifiedStateChanged refresh each impact area's region-dependent fields.
 */
package hec2.fia.watershed.client;

import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.map.MapToolsGlyph;

import hec.event.MapGlyphListener;
import hec.event.ModifiableListener;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyIfc;
import hec.watershed.model.StudyRegion;

import hec2.fia.client.FiaWatershedProjectsMouseHandler;
import hec2.fia.map.WatershedImpactAreaAttributeSet;
import hec2.watershed.client.AbstractAlternativeGlyph;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;

import rma.lang.Modifiable;

public class WatershedImpactAreaGlyph extends AbstractAlternativeGlyph implements MapGlyphListener, ModifiableListener,
        MapToolsGlyph {

    /**
     * Assigned in the constructor from the panel's mode attribute set; getAttributeSet, isShown
     * and setShown all read it.
     */
    WatershedImpactAreaAttributeSet _drawingAttributes = null;

    public WatershedImpactAreaGlyph(MapPanel panel, WatershedImpactAreaManager map) {
        super(panel, map);
        _alignment = map.getAlignment();

        // The lookup key is panel.toString(), so each panel has its own mode set. The cast throws
        // ClassCastException if the "WatershImpactArea" mapping yields any other class.
        _drawingAttributes = (WatershedImpactAreaAttributeSet)
                ModeDrawingAttributeSet.getModeAttributeSet(panel.toString()).getModelAttributeSet("WatershImpactArea");
        // The back-link lets the attribute set reach the glyph that uses it.
        _drawingAttributes.setGlyph(this);
    }

    @Override
    public WorldRect getBounds() {
        // Without a study the base bounds are used; the same fallback applies below when no impact
        // area yields a rectangle.
        StudyIfc study = getStudy();
        if (study == null) {
            return super.getBounds();
        }

        WorldRect bounds = null;
        Object[] iaList = study.getImpactAreaList();
        int size = iaList.length;
        ImpactArea iarea = null;

        // The first non-null rectangle seeds bounds as a new WorldRect, and each later one is
        // passed to grow on it. Null areas, null regions and null rectangles are skipped, so a
        // study whose areas all lack regions falls back to super.getBounds().
        for (int i = 0; i < size; i++) {
            iarea = (ImpactArea) iaList[i];

            if (iarea != null) {
                WorldRegion region = iarea.getRegion();

                if (region != null) {
                    WorldRect rect = region.getWorldRectBounds();

                    if (rect != null) {
                        if (bounds == null) {
                            bounds = new WorldRect(rect);
                        } else {
                            bounds.grow(rect);
                        }
                    }
                }
            }
        }

        if (bounds == null) {
            return super.getBounds();
        }

        return bounds;
    }

    /**
     * Called by the stream alignment managers registered in init and mapGlyphsChanged. It ignores
     * which object changed and whether it is now modified, and refreshes every non-null impact
     * area of the manager.
     */
    public void modifiedStateChanged(Modifiable obj, boolean modified) {

        WatershedImpactAreaManager mgr = (WatershedImpactAreaManager) getMap();
        Object[] iaList = mgr.getImpactAreaList();
        int size = iaList.length;
        for (int i = 0; i < size; i++) {
            ImpactArea iarea = (ImpactArea) iaList[i];
            if (iarea != null) {
                iarea.updateWorldRegionDependentFields();
            }
        }
    }

    /**
     * Runs when the panel's glyph list changes, so alignments added after init also get this glyph
     * as a listener.
     */
    public void mapGlyphsChanged() {
        MapPanel mapPanel = getMapPanel();

        List glyphs = mapPanel.managerGlyphList();

        for (int i = 0; i < glyphs.size(); i++) {
            Object obj = glyphs.get(i);

            if (obj instanceof StreamAlignmentGlyph) {
                //re-register so this glyph listens to each alignment only once
                ((StreamAlignmentIfc) ((StreamAlignmentGlyph) obj).getMap()).removeModifiableListener(this);

                ((StreamAlignmentIfc) ((StreamAlignmentGlyph) obj).getMap()).addModifiableListener(this);
            }
        }
    }

    public void draw(Graphics g, MapScale scl) {

        if(getMap() == null) {
            return;
        }

        //assures us we have it, or SHOULD have it
        _studyDas = getAttributeSet();

        StudyIfc study = getStudy();

        // Every impact area is drawn first, so the selection highlights below are painted over the
        // plain areas.
        drawImpactAreas(g, scl, study);

        int size = _selectionVector.size();

        // The size is read once before the loop, and the loop stops early as soon as _paintOk
        // turns false.
        for (int i = 0; _paintOk && i < size; i++) {
            MapGlyph.Selection sel = (MapGlyph.Selection) _selectionVector.get(i);

            // Selections that are not ImpactArea objects are skipped; each highlight is drawn with
            // isXOR false and the selection's own editing flag.
            if (sel.object != null && sel.object instanceof ImpactArea) {
                ImpactArea iarea = (ImpactArea) sel.object;
                drawSelectedArea(g, scl, iarea, false, sel.editing);
            }
        }
    }

    /**
     * Undoes the registrations made in init; when there is no map panel it does nothing beyond
     * printing.
     */
    public void close() {

        // Remove self as a listener too all the glyphs.
        MapPanel mapPanel = getMapPanel();
        System.out.println("===================================================================================");
        
        
        System.out.println("Removal of Glyph Listener");
        System.out.println("===================================================================================");


        if (mapPanel != null) {
            mapPanel.removeMapGlyphListener(this);

            List glyphs = mapPanel.managerGlyphList();
            for (int i = 0; i < glyphs.size(); i++) {
                Object obj = glyphs.get(i);

                if (obj instanceof StreamAlignmentGlyph) {
                    ((StreamAlignmentIfc) ((StreamAlignmentGlyph) obj).getMap()).removeModifiableListener(this);
                }
            }
        }

    }

    /**
     * super.init runs first. The glyph listener is removed before it is added, so calling init
     * again leaves one registration with the panel.
     */
    @Override
    public void init() {
        super.init();
        MapPanel mapPanel = getMapPanel();
        mapPanel.removeMapGlyphListener(this);
        mapPanel.addMapGlyphListener(this);

        List glyphs = mapPanel.managerGlyphList();
        for (int i = 0; i < glyphs.size(); i++) {
            Object obj = glyphs.get(i);

            if (obj instanceof StreamAlignmentGlyph) {

                ((StreamAlignmentIfc) ((StreamAlignmentGlyph) obj).getMap()).addModifiableListener(this);
            }
        }
    }

    /**
     * Returns the set fetched in the constructor; it is also copied into _studyDas at the start of
     * each draw.
     */
    public ModelDrawingAttributeSet getAttributeSet() {
        return _drawingAttributes;
    }

    /**
     * Visibility lives in the attribute set; super is asked only when no set was found.
     */
    @Override
    public boolean isShown() {
        ModelDrawingAttributeSet aset = getAttributeSet();

        if (aset == null) {
            return super.isShown();
        } else {
            return aset.isShown();
        }
    }

    /**
     * Uses the same choice as isShown, so a value set here is the one isShown later reports.
     */
    @Override
    public void setShown(boolean shown) {
        ModelDrawingAttributeSet aset = getAttributeSet();

        if (aset == null) {
            super.setShown(shown);
        } else {
            aset.setShown(shown);
        }
    }

    /**
     * The cast assumes the map is the WatershedImpactAreaManager given to the constructor.
     */
    protected CommonDataList getCommonDataList(String objType) {
        WatershedImpactAreaManager mgr = (WatershedImpactAreaManager) getMap();
        return mgr.getCommonDataListContainer().getCommonDataList(objType);
    }

    /**
     * This empty body, like the other empty overrides through drawStoragePool, keeps computation
     * points and every other project feature off this layer.
     */
    public void drawChannelMod(Graphics g, MapScale scl, ChannelMod cm) {
    }

    public void drawCompPt(Graphics g, MapScale scl, ComputationPoint cpt) {
    }

    @Override
    protected void drawComputationPoints(Graphics g, MapScale scl, StudyIfc study) {
    }

    public void drawDiversion(Graphics g, MapScale scl, Diversion diversion) {
    }

    public void drawEndArrow(Graphics g, MapScale scl, WorldPt loc, WorldPt wslope, boolean selected, boolean connected) {
    }

    public void drawLevee(Graphics g, MapScale scl, Levee levee) {
    }

    public void drawOtherProject(Graphics g, MapScale scl, OtherProject proj) {
    }

    public void drawReservoir(Graphics g, MapScale scl, Reservoir reservoir) {
    }

    public void drawSelectedChannelMod(Graphics g, MapScale scl, ChannelMod cm, boolean isXOR, boolean editing) {
    }

    public void drawSelectedCompPt(Graphics g, MapScale scl, ComputationPoint compPt, boolean isXOR, boolean editing) {
    }

    public void drawSelectedDiversion(Graphics g, MapScale scl, Diversion diversion, boolean isXOR, boolean editing) {
    }

    public void drawSelectedLevee(Graphics g, MapScale scl, Levee levee, boolean isXOR, boolean editing) {
    }

    public void drawSelectedOtherProject(Graphics g, MapScale scl, OtherProject proj, boolean isXOR, boolean editing) {
    }

    public void drawSelectedRegion(Graphics g, MapScale scl, StudyRegion sr, boolean isXOR, boolean editing, Color outLine) {
    }

    public void drawSelectedReservoir(Graphics g, MapScale scl, Reservoir lreg, boolean isXOR, boolean editing) {
    }

    public void drawSelectedReservoir(Graphics g, MapScale scl, Reservoir lreg, boolean isXOR, boolean editing, boolean fillRegion) {
    }

    public void drawSelectedStoragePool(Graphics g, MapScale scl, StoragePool pool, boolean isXOR, boolean editing) {
    }

    public void drawSelectedTSNode(Graphics g, MapScale scl, WorldPt pt, String name, boolean isXOR, boolean editing, int labelPosition) {
    }

    public void drawStoragePool(Graphics g, MapScale scl, StoragePool pool) {
    }

    /**
     * When getStudyMapMouseHandler returns null, nothing is registered.
     */
    public void addMapMouseHandlers(MapWindow map) {

        MapMouseHandler projectsMapMouseHandler = getStudyMapMouseHandler(map);
        if (projectsMapMouseHandler == null) {
            return;
        }

        map.addMapMouseHandler(ImpactArea.class, projectsMapMouseHandler);
    }

    /**
     * Builds a new handler on each call, bound to the given window's map panel.
     */
    protected MapMouseHandler getStudyMapMouseHandler(MapWindow schematic) {
        //add new FiaWatershedProjectsMouseHandler
        return new FiaWatershedProjectsMouseHandler(schematic.getMapPanel());
    }

    /**
     * Removes whichever handler the window holds under the ImpactArea class key.
     */
    public void removeMapMouseHandlers(MapWindow map) {
        map.removeMapMouseHandler(ImpactArea.class);
    }


}
