/*
 * Draws a ProjectConfiguration using the shared alternative-glyph behaviour. The alignment comes
 * from the configuration, and drawing settings come from the "Project Configuration" attribute set
 * of the panel's mode. Impact areas and computation points are left out by overriding their draw
 * methods with empty bodies. Mouse handling is done by a FiaWatershedProjectsMouseHandler.
 */
package hec2.fia.client;

import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;

import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.watershed.client.StudyDrawingAttributeSet;
import hec.watershed.model.StudyIfc;

import hec2.fia.model.ProjectConfiguration;
import hec2.watershed.client.AbstractAlternativeGlyph;

import java.awt.Graphics;

public class ProjectConfigurationsGlyph extends AbstractAlternativeGlyph {

	private StudyDrawingAttributeSet _alternativeDas;

	public ProjectConfigurationsGlyph(MapPanel panel, ProjectConfiguration map) {
		super(panel, map);
    	_alignment = map.getAlignment();
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet
				.getModeAttributeSet(panel.toString());
		// The lookup is keyed by the panel's toString(), and the cast assumes the set stored under
		// this name is a StudyDrawingAttributeSet.
		_alternativeDas = (StudyDrawingAttributeSet) modeDas
				.getModelAttributeSet("Project Configuration");
	}

	/**
	 * turn off drawing of impact areas
	 */
	protected void drawImpactAreas(Graphics g, MapScale scl, StudyIfc study) {		
	}
	
	/**
	 * turn off drawing of Computation Points
	 */
	protected void drawComputationPoints(Graphics g, MapScale scl, StudyIfc study) { 
	}
	
	public ModelDrawingAttributeSet getAttributeSet() {
		return _alternativeDas;
	}

	/**
	 * Each call builds a new handler bound to the schematic's map panel.
	 */
	protected MapMouseHandler getStudyMapMouseHandler(MapWindow schematic) {
		return new FiaWatershedProjectsMouseHandler(schematic.getMapPanel());
	}
}
