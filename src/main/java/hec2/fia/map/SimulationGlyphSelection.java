package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * Layer tree node for SimulationGlyph, bound to the "StructureManager" manager.
 */
public class SimulationGlyphSelection	extends AbstractManagerGlyphSelection
{
	
	public SimulationGlyphSelection(JLayerSelectionParent frame, JFrame parentFrame, MapPanel mapPanel, MapGlyph typical)
	{
		super(frame, parentFrame, mapPanel, typical, "StructureManager");
		
		
	}
	
	/**
	 * Called when an attribute is changed for this GlyphSelection's ModelDrawingAttributeSet
	 *
	 * @param modelName The name of the Model owning the attribute that changed
	 * @param attrName The name of the attribute that changed
	 * @param shown The boolean value of the attribute 
	 */
	public void attributeChanged(String modelName, String attrName, boolean shown)
	{
		if (attrName.equals("shown"))
		{
			boolean somethingShown = _modelDas.isShown();
			// Nothing is done when the changed value disagrees with the attribute set's current
			// shown state.
			if ( (!shown && somethingShown) || (shown && !somethingShown) )
				return;
			
			// The checkbox is clicked only when it differs from a shown value that the attribute
			// set agrees with, which keeps the two in step without a second toggle.
			if (!shown && !somethingShown && (shown != _layerShown.isSelected()))
				_layerShown.doClick();
			else if (shown && somethingShown && shown != _layerShown.isSelected())
				_layerShown.doClick();
		}
		else if (attrName.equals("ATTRIBUTE_CHANGED"))
		{
			// Any drawing attribute change repaints the whole map.
			getGlyph().getMapPanel().paintMap();
		}
	}
	
	/**
	 * Returns the name of this selection's glyph
	 *
	 * @return The name of the glyph
	 */
	public String toString()
	{
		return getGlyph().getName();
	}
	
}
