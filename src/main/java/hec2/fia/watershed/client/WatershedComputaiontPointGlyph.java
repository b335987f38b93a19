/*
 * Draws the computation points of a study on a map panel, and nothing else. The constructor makes
 * one StudyDrawingAttributeSet and stores it both in its own field and in the inherited _studyDas,
 * so getAttributeSet and the inherited drawing code read the same settings. draw hands the current
 * study to the inherited drawComputationPoints. Every other feature hook, impact areas included,
 * is overridden with an empty body. Mouse input is wired by registering a new
 * FiaWatershedProjectsMouseHandler under the ImpactArea class.
 */
package hec2.fia.watershed.client;

import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;

import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.watershed.client.StudyDrawingAttributeSet;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyIfc;
import hec.watershed.model.StudyRegion;

import hec2.fia.client.FiaWatershedProjectsMouseHandler;
import hec2.watershed.client.AbstractAlternativeGlyph;

import java.awt.Color;
import java.awt.Graphics;

/*
 * Glyph that draws only the computation points of a study.
 */
public class WatershedComputaiontPointGlyph extends AbstractAlternativeGlyph {

    /**
     * Created once per glyph and never replaced, so _studyDas and getAttributeSet stay the same
     * object.
     */
    private StudyDrawingAttributeSet _alternativeDas;

    public WatershedComputaiontPointGlyph(MapPanel panel, WatershedComputationPointManager map) {
        super(panel, map);
        // Copies the manager's stream alignment into the inherited _alignment field before any
        // drawing happens.
        _alignment = map.getAlignment();
        _alternativeDas = new StudyDrawingAttributeSet();
        _studyDas = _alternativeDas;
    }

    @Override
    public boolean isShown() {
        // Always true, so this layer can't be hidden through isShown; the impact area glyph
        // instead asks its attribute set.
        return true;
    }

    /**
     * The cast assumes the map is the WatershedComputationPointManager given to the constructor;
     * the list is looked up by object type in that manager's container.
     */
    protected CommonDataList getCommonDataList(String objType) {
        WatershedComputationPointManager mgr = (WatershedComputationPointManager) getMap();
        return mgr.getCommonDataListContainer().getCommonDataList(objType);
    }

    /**
     * Gives a fixed false to the base class's channel-modification list query; getLeveeList
     * answers the same way for levees.
     */
    protected boolean getChannelModList() {
        return false;
    }

    protected boolean getLeveeList() {
        return false;
    }

    /**
     * This empty body, like the other empty draw overrides in this class, keeps its feature type
     * off this layer.
     */
    public void drawChannelMod(Graphics g, MapScale scl, ChannelMod cm) {
    }

    /**
     * Returns without painting when no manager is attached; otherwise only computation points are
     * drawn, from whatever study getStudy returns.
     */
    public void draw(Graphics g, MapScale scl) {

        if(getMap() == null) {
            return;
        }

        StudyIfc study = getStudy();
        drawComputationPoints(g, scl, study);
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
     * Impact areas are left out here; WatershedImpactAreaGlyph draws them on its own layer.
     */
    public void drawArea(Graphics g, MapScale scl, ImpactArea iarea) {
    }

    @Override
    protected void drawImpactAreas(Graphics g, MapScale scl, StudyIfc study) {
    }

    public void drawRegion(Graphics g, MapScale scl, StudyRegion region, Color fill, Color outLine) {
    }

    @Override
    public void drawSelectedArea(Graphics g, MapScale scl, ImpactArea iarea, boolean isXOR, boolean editing) {
    }

    /**
     * Returns the set built in the constructor, the same object held in _studyDas.
     */
    public ModelDrawingAttributeSet getAttributeSet() {
        return _alternativeDas;
    }

    /**
     * When getStudyMapMouseHandler returns null, nothing is registered and the window keeps its
     * existing handlers.
     */
    public void addMapMouseHandlers(MapWindow map) {
        MapMouseHandler projectsMapMouseHandler = getStudyMapMouseHandler(map);
        if (projectsMapMouseHandler == null) {
            return;
        }

        map.addMapMouseHandler(ImpactArea.class, projectsMapMouseHandler);
    }

    /**
     * Builds a new handler on each call, bound to the window's map panel.
     */
    protected MapMouseHandler getStudyMapMouseHandler(MapWindow window) {
        //add new FiaWatershedProjectsMouseHandler
        return new FiaWatershedProjectsMouseHandler(window.getMapPanel());
    }
}
