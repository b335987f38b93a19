/*
 * Opens the OSM map controls dialog on the OSM map object found in the browser's map panel.
 * Nothing happens when there is no map panel or the panel holds no OSM glyph.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.osm.OsmMapControlsDialog;
import hec.map.osm.OsmMapGlyph;
import hec.map.osm.OsmMapObject;

import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class EditOsmTileSource extends BrowserAction {

    public EditOsmTileSource() {
        super("", null, "EditOsmTileSource");
        putValue(Action.NAME, "Edit Tile Source");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame bf = Browser.getBrowserFrame();
        MapPanel mapPanel = bf.getMapPanel();
        if (mapPanel == null) {
            return;
        }
        // The glyph is looked up by the OsmMapGlyph class name string.
        MapGlyph mg = mapPanel.findGlyphOfClass(OsmMapGlyph.class.getName());
        if (mg == null) {
            return;
        }
        // The glyph's map is cast to OsmMapObject, the type the dialog is given to edit.
        OsmMapObject om = (OsmMapObject) mg.getMap();
        OsmMapControlsDialog dlg = new OsmMapControlsDialog(WindowManager.getDefault().getMainWindow(), false);
        dlg.setOsmMapObject(om);
        // A new dialog is built on each invocation, and pack runs before the dialog is centred on
        // the main window so that centring uses its final size.
        dlg.pack();
        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dlg.setVisible(true);
    }
}
