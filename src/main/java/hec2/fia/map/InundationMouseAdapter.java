/*
 * Mouse adapter for the inundation tool. It reuses the elevation adapter's querying but limits it
 * to inundation grids and groups. On each mouse release it also samples every inundation
 * time-series layer on the map. For each time series, the grids with a valid value under the
 * cursor are shown in one elevation query dialog, together with the clicked world point. The
 * dialog is created once and reused for later clicks.
 */
package hec2.fia.map;

import com.rma.client.Browser;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;

import hec2.fia.editors.ElevationMapQueryDialog;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

public class InundationMouseAdapter extends ElevationAdapter
{

    public InundationMouseAdapter(MapPanel panel, MapCanvas canvas)
    {
        super(panel,canvas);
    }

    public Class getElevationGlyphClass()
    {
        return InundationGlyph.class;
    }

    @Override
    public boolean canQueryElevation(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        // Null and every other glyph type are refused, so the base elevation query considers only
        // inundation grids and groups.
        return InundationGlyph.class.isInstance(obj)  || InundationGroupGlyph.class.isInstance(obj);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        super.mouseReleased(e);
        // After the base handling of the release, each time-series layer is queried in turn.
        List inundationTSGlyphs = this.getInundationTimeSeriesGlyphs();
        for (int i = 0; i < inundationTSGlyphs.size(); i++)
        {
            query(e.getX(),e.getY(),(InundationTimeSeriesGlyph)inundationTSGlyphs.get(i));
        }
    }

    public List getInundationTimeSeriesGlyphs()
    {
        List glyphList = new ArrayList();

        for (int i = 0; i < _mapPanel.managerGlyphList().size(); i++)
        {
            Object obj = _mapPanel.managerGlyphList().get(i);
            if (obj instanceof InundationTimeSeriesGlyph)
            {
                glyphList.add(obj);
            }
        }

        return glyphList;
    }

    private void query(int x, int y, InundationTimeSeriesGlyph glyph)
    {
        List<InundationGlyph> inundationGlyphs = glyph.getGlyphs();
        List<InundationGlyph> selectedGlyphs = new ArrayList<InundationGlyph>();
        List<WorldPt> points = new ArrayList<WorldPt>();
        // Screen pixels are converted to easting and northing for the point shown in the dialog,
        // while each grid below is sampled with the raw pixel coordinates.
        WorldPt wp = new WorldPt(_mapPanel.scale().x2e(x),_mapPanel.scale().y2n(y));
        points.add(wp);

        for (int i =0; i < inundationGlyphs.size(); i++)
        {
            InundationGlyph g = inundationGlyphs.get(i);
            double value = g.getElevationAt(x,y);
            // A grid is kept only if its value is valid and differs from that grid's own no-data
            // marker.
            if ( RMAConst.isValidValue(value) && (value != g.getNoDataValue()))
            {
                selectedGlyphs.add(g);
            }
        }

        // When no grid has data at the point, no dialog is created or shown.
        if (selectedGlyphs.size() == 0)
        {
            return;
        }

        if (mDialog == null)
        {
            mDialog = new ElevationMapQueryDialog(Browser.getBrowserFrame(),false);
        }
        InundationGlyph[] eGlyphs = selectedGlyphs.toArray(new InundationGlyph[0]);
        mDialog.setGlyphs(eGlyphs);
        // Every selected grid gets the same one-point list.
        for (int i = 0; i < selectedGlyphs.size(); i++)
        {
            mDialog.addShapes(selectedGlyphs.get(i),points);
        }
        if(!mDialog.isVisible())
        {
            mDialog.setVisible(true);
        }
    }
}
