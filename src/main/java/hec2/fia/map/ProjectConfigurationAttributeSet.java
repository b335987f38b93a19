/*
 * Drawing attribute set for the project configuration map layer: it keeps the inherited study
 * attributes except impact areas and computation points, offers no properties dialog, and returns
 * an icon only for a null or empty attribute name.
 */
package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.watershed.client.StudyDrawingAttributeSet;

import hec2.fia.client.ProjectConfigurationsGlyph;

import javax.swing.Icon;

public class ProjectConfigurationAttributeSet extends StudyDrawingAttributeSet {
	/** The name of this glyph */
	public static final String NAME = "Project Configuration";
	
	/** image icon */
	private static RmaLayerIcon _inventoryIcon;
	
	private ProjectConfigurationsGlyph _glyph;
	
	/** Creates a new instance */
	public ProjectConfigurationAttributeSet() {
		setName("Project Configuration");
		removeAttribute("Impact Areas");
		removeAttribute("Computation Points");
	}

	/** The dialog class for this glyph */
	public String getDrawPropDialogClassname() {return null;}
	
	@Override
	public Icon getIcon(String attrName) {
		// For example "Structures" has length 10, so it gets null, while "" falls through to the
		// parent's icon.
		if (attrName != null && attrName.length() >= 1)
			return null;
		return super.getIcon(attrName);
	}

	public void setGlyph(ProjectConfigurationsGlyph glyph) {
		_glyph = glyph;
	}
}
