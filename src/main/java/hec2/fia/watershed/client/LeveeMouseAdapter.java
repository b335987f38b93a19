package hec2.fia.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.watershed.client.StudyLeveeMouseAdapter;
import hec.watershed.client.StudySystemMapGlyph;

import hec2.fia.client.ProjectConfigurationsGlyph;

import java.util.List;

public class LeveeMouseAdapter extends StudyLeveeMouseAdapter {


	public LeveeMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel, mapCanvas);
	}
	
	/**
	 * Finds and caches the alignment and scheme most likely used to generate
	 * the map glyphs. Overridden to handle ProjectConfigurationsGlyph.
	 * 
	 * @return true when _sysglyph and _alignglyph are set.
	 */
	protected boolean findStudySystemGlyph() {
		_sysglyph = null;
		_alignglyph = null;
		// Must run first, since it fills _alignglyph, which the final check below needs.
		findStreamAlignmentGlyph();
		
		// Cleared again so that only a ProjectConfigurationsGlyph found below can count as the
		// system glyph.
		_sysglyph = null;
		java.util.List gvec = _mapPanel.managerGlyphList();
		for (int i=0; i<gvec.size(); i++) {
			MapGlyph g = (MapGlyph)gvec.get(i);
			if ((g!=null) && (g instanceof ProjectConfigurationsGlyph)) {
				_sysglyph = (StudySystemMapGlyph)g;
				break;
			}
		}
		// Both glyphs must be present. A missing alignment fails even when a configuration glyph
		// exists.
		if ((_sysglyph!=null) && (_alignglyph!=null))
			return true;
		return false;
	}
	
}
