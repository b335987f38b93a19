package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class ProjectConfigurationGlyphSelection extends AbstractManagerGlyphSelection {

	/**
	 * Constructor.
	 * 
	 * @param parent The parent layer manager tree.
	 * @param parentFrame The parent frame that owns the Layer Manager.
	 * @param mapPanel The mappanel.
	 * @param glyph The glyph being selected in the layer manager.
	 */
	public ProjectConfigurationGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame,
											MapPanel mapPanel, MapGlyph glyph) {
		
		// The layer is bound to the "StructureManager" attribute set name, not to
		// ProjectConfigurationAttributeSet.NAME.
		super(parent, parentFrame, mapPanel, glyph, "StructureManager");
	}

	@Override
	public String toString() {
		return getGlyph().getName();
	}
	
	// - overridden to handle attribute change
	public void attributeChanged(String model, String attrName, boolean shown) {
		if (attrName.equals("shown")) {
			boolean somethingShown = _modelDas.isShown();
			// Nothing happens when the event's state and the model's overall shown state disagree.
			if ((!shown && somethingShown) || (shown && !somethingShown))
				return;
		
			// The checkbox is synced only when event and model agree and it differs, which avoids
			// toggle loops.
			if (!shown && !somethingShown && shown != _layerShown.isSelected()) {
				_layerShown.doClick();
			} else if (shown && somethingShown && shown != _layerShown.isSelected()) {
				_layerShown.doClick();	
			}
		} 
	}

}
