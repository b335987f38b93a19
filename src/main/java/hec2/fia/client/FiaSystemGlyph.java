/*
 * Keeps its selection in the inherited _selectionVector, whose Selection entries each hold one
 * ImpactArea2. draw, both objectSelect methods and clearSelection all read or reset that list and
 * then repaint the map panel. draw makes two passes: first the unselected areas whose envelope
 * meets the view, in red, then every selected area in yellow over them. A click is resolved
 * through the set's findImpactRegion. A dragged region is tested in screen pixels against each
 * area's interior point. Both objectSelect methods report the change through
 * fireGlyphSelectionChanged before repainting.
 */
package hec2.fia.client;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;

/**
 * Draws the impact areas of an impact area set as polygons with their names, and selects them:
 * a click selects the area under the point, a region selects the areas whose centre lies in it.
 * Selected areas are drawn highlighted on top.
 */
public class FiaSystemGlyph extends MapGlyph
{
    private static final Color OUTLINE = new Color(200, 0, 0);
    /**
     * The fills carry alpha values of 50 and 90 out of 255, so the map beneath an area shows
     * through, more so for unselected areas.
     */
    private static final Color FILL = new Color(255, 120, 120, 50);
    private static final Color SELECTED_OUTLINE = Color.yellow;
    private static final Color SELECTED_FILL = new Color(255, 255, 0, 90);

    public FiaSystemGlyph(MapPanel panel, ImpactAreaSetManager impactAreaSet)
    {
        super(panel, impactAreaSet);
    }

    private ImpactAreaSetManager getImpactAreaSet()
    {
        return (ImpactAreaSetManager) getMap();
    }

    public String getName()
    {
        ImpactAreaSetManager ias = getImpactAreaSet();
        return ias == null ? null : ias.getName();
    }

    public void draw(Graphics g, MapScale scl)
    {
        ImpactAreaSetManager ias = getImpactAreaSet();
        // Nothing is drawn when the glyph is hidden or has no set.
        if (ias == null || !isShown())
            return;
        WorldRect view = scl.getWorldRect();
        List<ImpactArea2> areas = ias.getImpactAreas();
        // The loop stops as soon as the inherited _paintOk flag turns false.
        for (int i = 0; i < areas.size() && _paintOk; i++)
        {
            ImpactArea2 ia = areas.get(i);
            // Selected areas are skipped here and drawn in the second pass, so each appears once
            // and on top.
            if (!isSelected(ia) && intersects(ia.getGeometry(), view))
                drawArea(g, scl, ia, OUTLINE, FILL);
        }
        // This pass does not test the view, so a selected area outside it is still drawn.
        for (int i = 0; i < _selectionVector.size(); i++)
        {
            Object obj = _selectionVector.get(i).object;
            if (obj instanceof ImpactArea2)
                drawArea(g, scl, (ImpactArea2) obj, SELECTED_OUTLINE, SELECTED_FILL);
        }
    }

    /**
     * Tests envelope overlap only, with edges included, so an area whose envelope meets the view
     * but whose outline does not is still drawn. Null and empty geometries are never drawn.
     */
    private static boolean intersects(Geometry geometry, WorldRect view)
    {
        if (geometry == null || geometry.isEmpty())
            return false;
        Envelope env = geometry.getEnvelopeInternal();
        return env.getMaxX() >= view.w && env.getMinX() <= view.e && env.getMaxY() >= view.s && env.getMinY() <= view.n;
    }

    private void drawArea(Graphics g, MapScale scl, ImpactArea2 ia, Color outline, Color fill)
    {
        Geometry geometry = ia.getGeometry();
        if (geometry == null)
            return;
        // Multi-part geometries are drawn part by part. Holes are only outlined, so they keep the
        // shell's fill. A part that is not a polygon is drawn as an open line through its
        // coordinates.
        for (int i = 0; i < geometry.getNumGeometries(); i++)
        {
            Geometry part = geometry.getGeometryN(i);
            if (part instanceof Polygon)
            {
                Polygon polygon = (Polygon) part;
                java.awt.Polygon shell = toScreen(scl, polygon.getExteriorRing().getCoordinates());
                g.setColor(fill);
                g.fillPolygon(shell);
                g.setColor(outline);
                g.drawPolygon(shell);
                for (int h = 0; h < polygon.getNumInteriorRing(); h++)
                {
                    g.drawPolygon(toScreen(scl, polygon.getInteriorRingN(h).getCoordinates()));
                }
            }
            else
            {
                g.setColor(outline);
                java.awt.Polygon line = toScreen(scl, part.getCoordinates());
                g.drawPolyline(line.xpoints, line.ypoints, line.npoints);
            }
        }
        // The label sits at JTS's interior point, which lies inside the geometry even for concave
        // shapes.
        Point centre = geometry.getInteriorPoint();
        if (ia.getName() != null && centre != null && !centre.isEmpty())
        {
            g.setColor(Color.black);
            g.drawString(ia.getName(), scl.e2x(centre.getX()), scl.n2y(centre.getY()));
        }
    }

    private static java.awt.Polygon toScreen(MapScale scl, Coordinate[] coords)
    {
        java.awt.Polygon p = new java.awt.Polygon();
        for (Coordinate c : coords)
        {
            p.addPoint(scl.e2x(c.x), scl.n2y(c.y));
        }
        return p;
    }

    private boolean isSelected(ImpactArea2 ia)
    {
        for (int i = 0; i < _selectionVector.size(); i++)
        {
            // Compares by identity, not by equals.
            if (_selectionVector.get(i).object == ia)
                return true;
        }
        return false;
    }

    private void select(ImpactArea2 ia)
    {
        // Ignores null and duplicates, so each area appears in the list at most once.
        if (ia == null || isSelected(ia))
            return;
        Selection sel = new Selection();
        sel.object = ia;
        _selectionVector.add(sel);
    }

    /** Selects the impact area under the point alone (none when there is none) and returns it. */
    public NamedType objectSelect(LocalPt pt)
    {
        ImpactAreaSetManager ias = getImpactAreaSet();
        if (ias == null)
            return null;
        WorldPt wp = getMapPanel().scale().lp2wp(pt);
        ImpactArea2 ia = ias.findImpactRegion(wp, 0.0);
        // Cleared first, so a click on empty map deselects everything. findImpactRegion gets a
        // tolerance of 0.0, and its result, possibly null, is what gets reported.
        _selectionVector.clear();
        select(ia);
        fireGlyphSelectionChanged(ia);
        getMapPanel().paintMap();
        return ia;
    }

    /** Selects the impact areas whose inner point lies in the region, replacing the selection. */
    public void objectSelect(LocalRegion region)
    {
        ImpactAreaSetManager ias = getImpactAreaSet();
        if (ias == null || region == null)
            return;
        // The region's pixel outline becomes an AWT polygon. Each area's interior point is
        // converted to pixels at the current scale and tested against it.
        java.awt.Polygon polygon = new java.awt.Polygon();
        for (LocalPt pt : region.pts)
        {
            polygon.addPoint(pt.x, pt.y);
        }
        MapScale scl = getMapPanel().scale();
        _selectionVector.clear();
        // Only the last matching area is reported to fireGlyphSelectionChanged, and null when none
        // matched.
        ImpactArea2 last = null;
        for (ImpactArea2 ia : ias.getImpactAreas())
        {
            Geometry geometry = ia.getGeometry();
            if (geometry == null || geometry.isEmpty())
                continue;
            Point centre = geometry.getInteriorPoint();
            if (polygon.contains(scl.e2x(centre.getX()), scl.n2y(centre.getY())))
            {
                select(ia);
                last = ia;
            }
        }
        fireGlyphSelectionChanged(last);
        getMapPanel().paintMap();
    }

    public void clearSelection()
    {
        // Repaints after the inherited clear so the yellow highlight disappears.
        super.clearSelection();
        getMapPanel().paintMap();
    }
}
