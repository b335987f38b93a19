/* Stand-in for hec2.watershed.client.AbstractAlternativeGlyph of the outside framework: the study glyph of a configuration or study layer manager. */
package hec2.watershed.client;

import hec.map.MapPanel;
import hec.watershed.client.StudySystemMapGlyph;

import hec2.watershed.model.AbstractStudyIfcManager;

public abstract class AbstractAlternativeGlyph extends StudySystemMapGlyph {

    public AbstractAlternativeGlyph(MapPanel panel, AbstractStudyIfcManager map) {
        super(panel, map);
    }
}
