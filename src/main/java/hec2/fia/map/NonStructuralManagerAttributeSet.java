package hec2.fia.map;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

public class NonStructuralManagerAttributeSet extends ModelDrawingAttributeSet {
	/** The name of this glyph */
	public static final String NAME = "NonStructuralMeasure";

	/** Non Structural Model glyph */
	private NonStructuralManagerGlyph _glyph;
	
	/** Creates a new instance */
	public NonStructuralManagerAttributeSet() {
		setName(NAME);
	}

	/** The dialog class for this glyph */
	public String getDrawPropDialogClassname() {return null;}
	
	@Override
	public Icon getIcon(String attrName) {
		// Any non-empty attribute name gets no icon; only a null or empty name falls through to
		// the default icon.
		if (attrName != null && attrName.length() >= 1)
			return null;
		return super.getIcon(attrName);
	}

	/**
	 * Stores the glyph, which is never read in this class.
	 */
	public void setGlyph(NonStructuralManagerGlyph glyph) {
		_glyph = glyph;
	}
}
