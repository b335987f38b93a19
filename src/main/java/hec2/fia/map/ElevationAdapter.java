package hec2.fia.map;

import com.rma.client.Browser;

import hec.map.ElevationGlyph;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;

import hec2.fia.editors.ElevationMapQueryDialog;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import rma.util.RMAConst;

/**
 * Map tool adapter that reads grid values: a left click on the map queries every shown grid layer
 * this adapter can query (by default every ElevationGlyph) at the clicked point, and the layers
 * with data there are shown with the point in the elevation query dialog. The dialog is kept and
 * reused, so the points of later clicks are added to it.
 */
public class ElevationAdapter extends MapMouseAdapter
{
    /** The query window, shared with the inundation tool's time series queries: one click, one window. */
    ElevationMapQueryDialog mDialog;

    public ElevationAdapter(MapPanel panel, MapCanvas canvas)
    {
        super(panel, canvas);
    }

    /** The class of the glyphs this adapter queries. */
    public Class getElevationGlyphClass()
    {
        return ElevationGlyph.class;
    }

    /** Whether the object (a glyph of the map) is a grid this adapter queries. */
    public boolean canQueryElevation(Object obj)
    {
        return obj != null && getElevationGlyphClass().isInstance(obj);
    }

    public void mouseReleased(MouseEvent e)
    {
        if (!SwingUtilities.isLeftMouseButton(e))
            return;
        int x = e.getX();
        int y = e.getY();
        List<ElevationGlyph> glyphs = new ArrayList<ElevationGlyph>();
        for (MapGlyph glyph : _mapPanel.managerGlyphList())
        {
            // The instanceof test also holds when an overriding canQueryElevation accepts glyphs
            // that are not ElevationGlyphs.
            if (!glyph.isShown() || !canQueryElevation(glyph) || !(glyph instanceof ElevationGlyph))
                continue;
            ElevationGlyph eg = (ElevationGlyph) glyph;
            float value = eg.getElevationAt(x, y);
            // Only layers with data at the click go to the dialog. A click with none leaves the
            // dialog as it was.
            if (RMAConst.isValidValue(value) && value != eg.getNoDataValue())
                glyphs.add(eg);
        }
        if (glyphs.isEmpty())
            return;

        List<WorldPt> points = new ArrayList<WorldPt>();
        // One world point, shared by every layer queried.
        points.add(new WorldPt(_mapPanel.scale().x2e(x), _mapPanel.scale().y2n(y)));
        // Made on the first click that finds data and then reused, so later clicks add their
        // points to the same window.
        if (mDialog == null)
            mDialog = new ElevationMapQueryDialog(Browser.getBrowserFrame(), false);
        mDialog.setGlyphs(glyphs.toArray(new ElevationGlyph[0]));
        for (ElevationGlyph glyph : glyphs)
        {
            mDialog.addShapes(glyph, points);
        }
        // Shows the window again if it was closed. A window already shown is left as it is.
        if (!mDialog.isVisible())
            mDialog.setVisible(true);
    }
}
