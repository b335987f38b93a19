package hec2.fia.ui.action;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Base of the structure inventory imports from shapefiles of the study's maps: when the maps
 * hold shapefiles of the kind the import takes, the import runs on them.
 */
public class ImportInventoryFromShapefileAction extends ImportFromShapefileAction {

	public ImportInventoryFromShapefileAction(String pName, Object pmethodContainer, String methodName) {
		super(pName, pmethodContainer, methodName);
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// runImport runs only when actionPerformed() gives true.
		if (actionPerformed()) {
			runImport(getAvailableShapefileGlyphs());
		}
	}

	/**
	 * Runs the import on the shapefiles found; each kind of import gives its own, and an action
	 * that starts its work in actionPerformed has none.
	 *
	 * @param availableShapeGlyphs the shape maps of the study that the filters accepted
	 */
	protected void runImport(List availableShapeGlyphs) {
		// A subclass that does not override this fails at once instead of quietly importing
		// nothing.
		throw new UnsupportedOperationException(getClass().getName() + " imports from no shapefile.");
	}
}
