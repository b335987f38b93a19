package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * The Layer Manager glyph selection for the non structural measures.
 *
 */
public class NonStructuralManagerGlyphSelection extends AbstractManagerGlyphSelection {

	/**
	 * Constructor.
	 * 
	 * @param parent The parent layer manager tree.
	 * @param parentFrame The parent frame that owns the Layer Manager.
	 * @param mapPanel The mappanel.
	 * @param glyph The glyph being selected in the layer manager.
	 */
	public NonStructuralManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame,
			MapPanel mapPanel, MapGlyph glyph) {
		
		super(parent, parentFrame, mapPanel, glyph, NonStructuralManagerAttributeSet.NAME);
	}

	// - overridden to handle attribute change
	public void attributeChanged(String model, String attrName, boolean shown) {
		// Only the "shown" attribute is handled; attrName must not be null.
		if (attrName.equals("shown")) {
			boolean somethingShown = _modelDas.isShown();
			// When the new state differs from the model's overall shown state, the layer checkbox
			// is left alone.
			if ((!shown && somethingShown) || (shown && !somethingShown))
				return;
		
			// The checkbox is clicked only when it disagrees with a state that both the event and
			// the model agree on, so repeat events do not toggle it back.
			if (!shown && !somethingShown && shown != _layerShown.isSelected()) {
				_layerShown.doClick();
			} else if (shown && somethingShown && shown != _layerShown.isSelected()) {
				_layerShown.doClick();	
			}
		} 
	}

	@Override
	public String toString() {
		return getGlyph().getName();
	}
}
