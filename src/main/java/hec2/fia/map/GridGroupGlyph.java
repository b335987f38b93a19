package hec2.fia.map;

import hec.map.ElevationGlyph;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GridGroupManager;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import rma.util.ColorContour;
import rma.util.RMAConst;

/**
 * Draws a grid group (one grid per event) on the map: every grid of the group is drawn in the
 * group's order, so the last event lies on top, and a value under the mouse is taken from the
 * topmost grid that has data there. The member glyphs are made again when the group changes its
 * grids.
 */
public abstract class GridGroupGlyph extends MapGlyph implements ElevationGlyph
{
    /**
     * Member glyphs in the group's order. Index 0 is drawn first and the last is drawn on top.
     */
    private final List<GridGlyph> _glyphs = new ArrayList<GridGlyph>();
    /**
     * The grid list the glyphs were made for, compared on every call to see a change.
     */
    private List<ElevationMapManager> _grids;

    protected GridGroupGlyph(MapPanel panel, GridGroupManager group)
    {
        super(panel, group);
    }

    /** The colour contour the grids of this kind of group get before the user picks one. */
    protected abstract ColorContour createColorContour();

    /** The glyphs of the group's grids, in the group's order, made again when the grids change. */
    private List<GridGlyph> getGlyphs()
    {
        GridGroupManager group = (GridGroupManager) getMap();
        List<ElevationMapManager> grids = group == null ? null : group.getElevationMapManagerList();
        if (grids == null)
            grids = new ArrayList<ElevationMapManager>();
        // Compared with List.equals, so a new list holding the same managers in the same order
        // keeps the glyphs and their cached images.
        if (!grids.equals(_grids))
        {
            // Copied, so later changes to the group's own list still count as a change.
            _grids = new ArrayList<ElevationMapManager>(grids);
            _glyphs.clear();
            for (ElevationMapManager grid : grids)
            {
                _glyphs.add(new MemberGlyph(getMapPanel(), grid));
            }
        }
        return _glyphs;
    }

    public String getName()
    {
        return getMap() == null ? null : ((GridGroupManager) getMap()).getName();
    }

    public WorldRect getBounds()
    {
        WorldRect bounds = null;
        for (GridGlyph glyph : getGlyphs())
        {
            WorldRect r = glyph.getBounds();
            if (r == null)
                continue;
            if (bounds == null)
                bounds = new WorldRect(r);
            else
                bounds.grow(r);
        }
        return bounds;
    }

    protected void init()
    {
        super.init();
        // Drops the cached image of every member.
        for (GridGlyph glyph : getGlyphs())
        {
            glyph.init();
        }
    }

    public void draw(Graphics g, MapScale scl)
    {
        if (!isShown())
            return;
        List<GridGlyph> glyphs = getGlyphs();
        // Stops between grids when the paint is asked to stop.
        for (int i = 0; i < glyphs.size() && _paintOk; i++)
        {
            glyphs.get(i).draw(g, scl);
        }
    }

    public float getElevationAt(int ix, int iy)
    {
        List<GridGlyph> glyphs = getGlyphs();
        // Walks from the last grid to the first, so the grid drawn on top answers first when it
        // has data.
        for (int i = glyphs.size() - 1; i >= 0; i--)
        {
            GridGlyph glyph = glyphs.get(i);
            float value = glyph.getElevationAt(ix, iy);
            if (RMAConst.isValidValue(value) && value != glyph.getNoDataValue())
                return value;
        }
        return (float) getNoDataValue();
    }

    public void drawElevationStats(Graphics g, LocalRegion region)
    {
        for (GridGlyph glyph : getGlyphs())
        {
            glyph.drawElevationStats(g, region);
        }
    }

    public double getNoDataValue()
    {
        // Fixed for the group, because each member's own no-data value is already handled in
        // getElevationAt.
        return -Float.MAX_VALUE;
    }

    public double getMaximumElevation()
    {
        double max = Double.NaN;
        for (GridGlyph glyph : getGlyphs())
        {
            double v = glyph.getMaximumElevation();
            // !(v <= max) is true while max is still NaN, so the first valid value is taken. The
            // result is NaN when no member has one.
            if (RMAConst.isValidValue(v) && !(v <= max))
                max = v;
        }
        return max;
    }

    public double getMinimumElevation()
    {
        double min = Double.NaN;
        for (GridGlyph glyph : getGlyphs())
        {
            double v = glyph.getMinimumElevation();
            // Same as the maximum: the first valid value replaces NaN.
            if (RMAConst.isValidValue(v) && !(v >= min))
                min = v;
        }
        return min;
    }

    /** One grid of the group, drawn with the group's kind of colour contour. */
    private class MemberGlyph extends GridGlyph
    {
        MemberGlyph(MapPanel panel, ElevationMapManager grid)
        {
            super(panel, grid);
        }

        protected ColorContour createColorContour()
        {
            // Each member gets its own instance of the group's kind of contour.
            return GridGroupGlyph.this.createColorContour();
        }
    }
}
