/*
 * Mouse adapter for other projects. Its study-system glyph lookup scans the map panel's manager
 * glyphs for a ProjectConfigurationsGlyph and caches the first one found in _sysglyph.
 */
package hec2.fia.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.watershed.client.StudyOtherProjectMouseAdapter;
import hec.watershed.client.StudySystemMapGlyph;

import hec2.fia.client.ProjectConfigurationsGlyph;

import java.util.List;

public class OtherProjectMouseAdapter extends StudyOtherProjectMouseAdapter {

	/**
	 * Creates a OtherProjectMouseAdapter
	 * @param mapPanel
	 * @param mapCanvas
	 */
	public OtherProjectMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel, mapCanvas);
	}

	/**
	 * Finds and caches the StudySystemMapGlyph 
	 * 
	 * @return true when _sysglyph is set.
	 */
	protected boolean findStudySystemGlyph() {
		// Reset before scanning so that a glyph found by an earlier call is not reported as found
		// when this search fails.
		_sysglyph = null;
		java.util.List gvec = _mapPanel.managerGlyphList();
		for (int i=0; i<gvec.size(); i++) {
			MapGlyph g = (MapGlyph)gvec.get(i);
			// A null entry never passes the instanceof test. The scan stops at the first match.
			if ((g!=null) && (g instanceof ProjectConfigurationsGlyph)) {
				_sysglyph = (StudySystemMapGlyph)g;
				break;
			}
		}
		// With no match, the message goes to standard output and false is returned.
		if (_sysglyph==null) {
			System.out.println("findStudySystemGlyph:failed to find StudySystemMapGlyph");
			return false;
		}
		return true;
	}	
}
