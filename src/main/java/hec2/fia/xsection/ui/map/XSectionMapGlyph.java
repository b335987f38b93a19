/*
 * Draws each cross section of the manager as a polyline through its vertices, labelled with its
 * name and station, and picks one on a click. The draw call tests each section's bounding box
 * against the view and draws the ones in sight in blue. The selected section is drawn last, wider
 * and in yellow. objectSelect measures the click against every section, stores the nearest one
 * within the pick radius in _selected and repaints. clearSelection empties _selected and repaints,
 * so the highlight lasts until the next pick or clear.
 */
package hec2.fia.xsection.ui.map;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.model.XSectionManager.XSection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.List;

/**
 * Draws the cross sections of a cross section manager as their cut lines, labelled with name and
 * river station; a click picks the cross section nearest the point (within a few pixels), which
 * is drawn highlighted.
 */
public class XSectionMapGlyph extends MapGlyph
{
    /**
     * Pick radius in screen pixels; objectSelect turns it into a world distance at the current
     * scale, so the reach on the ground shrinks as the user zooms in.
     */
    private static final int PICK_PIXELS = 5;
    /**
     * Section drawn highlighted; null when none. Only objectSelect and clearSelection change it.
     */
    private XSection _selected;

    public XSectionMapGlyph(MapPanel panel, XSectionManager manager)
    {
        super(panel, manager);
    }

    public String getName()
    {
        return getMap() == null ? null : ((XSectionManager) getMap()).getName();
    }

    public void draw(Graphics g, MapScale scl)
    {
        XSectionManager manager = (XSectionManager) getMap();
        if (manager == null || !isShown())
            return;
        WorldRect view = scl.getWorldRect();
        List<XSection> sections = manager.getXSections();
        // The loop also stops as soon as the inherited _paintOk turns false, leaving the remaining
        // sections undrawn for this pass.
        for (int i = 0; i < sections.size() && _paintOk; i++)
        {
            XSection xs = sections.get(i);
            // The selected section is skipped here so that it is drawn once, after all the others,
            // on top of them.
            if (xs != _selected && crosses(xs, view))
                drawSection(g, scl, xs, new Color(0, 90, 200), 1f);
        }
        // A selection that is no longer in the manager's list is not drawn.
        if (_selected != null && sections.contains(_selected))
            drawSection(g, scl, _selected, Color.yellow, 3f);
    }

    /**
     * Builds the bounding box of all vertices by growing a one-point box, so it needs at least one
     * vertex.
     */
    private static boolean crosses(XSection xs, WorldRect view)
    {
        double[] x = xs.getX();
        double[] y = xs.getY();
        WorldRect r = new WorldRect(x[0], y[0], x[0], y[0]);
        for (int i = 1; i < x.length; i++)
        {
            r.grow(new WorldRect(x[i], y[i], x[i], y[i]));
        }
        return r.intersects(view);
    }

    private static void drawSection(Graphics g, MapScale scl, XSection xs, Color color, float width)
    {
        double[] x = xs.getX();
        double[] y = xs.getY();
        int[] px = new int[x.length];
        int[] py = new int[x.length];
        for (int i = 0; i < x.length; i++)
        {
            px[i] = scl.e2x(x[i]);
            py[i] = scl.n2y(y[i]);
        }
        g.setColor(color);
        Stroke old = null;
        // The width can only be set on a Graphics2D; the previous stroke is put back afterwards so
        // that later drawing keeps it.
        if (g instanceof Graphics2D)
        {
            old = ((Graphics2D) g).getStroke();
            ((Graphics2D) g).setStroke(new BasicStroke(width));
        }
        g.drawPolyline(px, py, px.length);
        if (old != null)
            ((Graphics2D) g).setStroke(old);
        g.setColor(Color.black);
        // The label starts 4 pixels right of the last vertex, for example "XS1 (1200.0)".
        g.drawString(xs.getName() + " (" + xs.getStation() + ")", px[px.length - 1] + 4, py[py.length - 1]);
    }

    /** Picks the cross section nearest the point; the manager stands for it as the named map object. */
    public NamedType objectSelect(LocalPt pt)
    {
        XSectionManager manager = (XSectionManager) getMap();
        if (manager == null)
            return null;
        MapScale scl = getMapPanel().scale();
        WorldPt wp = scl.lp2wp(pt);
        // World length of 5 pixels; for example, at 2 world units per pixel the tolerance is 10.
        double tolerance = Math.abs(scl.x2e(PICK_PIXELS) - scl.x2e(0));
        XSection nearest = null;
        double best = tolerance;
        for (XSection xs : manager.getXSections())
        {
            double d = xs.distanceTo(wp.e, wp.n);
            // With <=, a section exactly at the tolerance still counts, and on a tie the later
            // section in the list wins.
            if (d <= best)
            {
                best = d;
                nearest = xs;
            }
        }
        _selected = nearest;
        getMapPanel().paintMap();
        // _selected is set even when nothing is in reach, which clears the highlight. The manager,
        // not the section, is returned as the named object.
        return nearest == null ? null : manager;
    }

    public void clearSelection()
    {
        super.clearSelection();
        _selected = null;
        getMapPanel().paintMap();
    }
}
