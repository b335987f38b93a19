/* Stand-in for the host framework's study drawing adapters: clicks on the map become a new study object of the configuration the map shows. */
package hec.watershed.client;

import com.rma.client.Browser;

import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.CommonDataList;
import hec.watershed.model.Condition;
import hec.watershed.model.StudyRegion;

import hec2.watershed.model.AbstractStudyIfcManager;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** A point object takes one click; a line or polygon takes single clicks and ends with a double click; a right click cancels. */
public abstract class StudyMouseAdapter extends MapMouseAdapter {

    protected static final int POINT = 1;
    protected static final int LINE = 2;
    protected static final int POLYGON = 3;

    protected StudySystemMapGlyph _sysglyph;
    protected StreamAlignmentGlyph _alignglyph;
    private final Class<? extends StudyRegion> _type;
    private final int _shape;
    private final Vector<WorldPt> _pts = new Vector<>();

    protected StudyMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas, Class<? extends StudyRegion> type, int shape) {
        super(mapPanel, mapCanvas);
        _type = type;
        _shape = shape;
    }

    protected boolean findStudySystemGlyph() {
        _sysglyph = (StudySystemMapGlyph) findGlyph(StudySystemMapGlyph.class);
        return _sysglyph != null;
    }

    protected boolean findStreamAlignmentGlyph() {
        _alignglyph = (StreamAlignmentGlyph) findGlyph(StreamAlignmentGlyph.class);
        return _alignglyph != null;
    }

    private Object findGlyph(Class<?> type) {
        for (Object g : _mapPanel.managerGlyphList()) {
            if (type.isInstance(g)) {
                return g;
            }
        }
        return null;
    }

    public void mouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            _pts.clear();
            _mapPanel.paintMap();
            return;
        }
        if (e.getClickCount() == 1) {
            _pts.add(new WorldPt(_mapPanel.scale().x2e(e.getX()), _mapPanel.scale().y2n(e.getY())));
            Graphics g = _mapCanvas.getGraphics();
            WorldPt prev = _pts.size() > 1 ? _pts.get(_pts.size() - 2) : _pts.lastElement();
            g.drawLine(_mapPanel.scale().e2x(prev.e), _mapPanel.scale().n2y(prev.n), e.getX(), e.getY());
            g.drawRect(e.getX() - 2, e.getY() - 2, 4, 4);
        }
        if (_shape == POINT || (e.getClickCount() == 2 && _pts.size() >= _shape)) {
            finish();
        }
    }

    private void finish() {
        WorldRegion region = new WorldRegion();
        region.pts = new Vector<>(_pts);
        _pts.clear();
        if (!findStudySystemGlyph()) {
            return;
        }
        String name = JOptionPane.showInputDialog(Browser.getBrowserFrame(), "Name of the new " + _type.getSimpleName() + ":");
        CommonDataList cdl = _sysglyph.getCommonDataList(_type.getName());
        if (name != null && !name.trim().isEmpty() && cdl.getObject(name.trim()) != null) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), name.trim() + " already exists.");
        } else if (name != null && !name.trim().isEmpty()) {
            StudyRegion obj = (StudyRegion) cdl.newDataObject(name.trim(), "");
            obj.setRegion(region);
            cdl.addNewObject(obj);
            if (Arrays.asList(Condition.PROJECT_TYPES).contains(_type.getName()) && _sysglyph.getMap() instanceof AbstractStudyIfcManager) {
                ((AbstractStudyIfcManager) _sysglyph.getMap()).addProjectToCondition(obj);
            }
        }
        _mapPanel.paintMap();
    }
}
