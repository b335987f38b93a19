/*
 * A browser action tied to one impact area set. When the inherited no-argument actionPerformed
 * check passes and the study has a terrain model, it asks for a crop shapefile, a crop name
 * column, a terrain model and a sampling resolution. It then configures a
 * CropAreaElevationGenerator for every impact area of the set and runs it on a new thread. The
 * action listens for the finish, and after an error-free run it marks the set modified when the
 * set is a Manager.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.fia.model.IImpactAreaSet;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.CropAreaElevationGenerator;
import hec2.fia.model.TerrainModelMap;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ProgressMonitor;
import javax.swing.SpinnerNumberModel;

/**
 * Imports the crop area-elevation data of the impact areas of an impact area set: the crop
 * polygons of a shapefile of the study's maps are sampled against a terrain model, giving each
 * impact area the area of each crop by elevation.
 */
public class CropAreaElevationImportAction extends PolygonShapefileImportAction {

	/**
	 * The impact area set whose areas receive the generated tables; the action does nothing when
	 * it is null.
	 */
	private final IImpactAreaSet mImpactAreaSet;

	public CropAreaElevationImportAction(IImpactAreaSet impactAreaSet) {
		super("CropAreaElevationImportAction");
		putValue(Action.NAME, "Import Crop Area-Elevation Data...");
		mImpactAreaSet = impactAreaSet;
		setNeedsProject(true);
	}

	@Override
	protected String getNoShapefileError() {
		return "There are no crop polygon shapefiles loaded in the study's maps.";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The inherited check runs first, and a false result ends the action before any dialog is
		// shown.
		if (mImpactAreaSet == null || !actionPerformed()) {
			return;
		}
		Project project = Project.getCurrentProject();
		String title = (String) getValue(Action.NAME);
		List<TerrainModelMap> terrains = project.getManagerListForType(TerrainModelMap.class);
		// A study with at least one terrain model is required, because the generator samples
		// against the one chosen here.
		if (terrains.isEmpty()) {
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "The study has no terrain model.", title, JOptionPane.ERROR_MESSAGE);
			return;
		}

		JComboBox<AiShapeMap> shapefileCombo = createShapefileCombo();
		// The column combo is built from the shapefile combo, so it offers the columns of the
		// chosen shapefile.
		JComboBox<AiShapeFieldDescriptor> fieldCombo = createFieldCombo(shapefileCombo);
		JComboBox<TerrainModelMap> terrainCombo = new JComboBox<TerrainModelMap>(terrains.toArray(new TerrainModelMap[0]));
		// 0 keeps the terrain model's own cell size.
		JSpinner resolution = new JSpinner(new SpinnerNumberModel(0, 0, 100000, 1));
		// The SpinnerNumberModel above is built with int values, so getValue returns an Integer
		// and the cast when the generator is configured holds.
		JPanel panel = new JPanel(new GridBagLayout());
		addRow(panel, 0, "Crop shapefile:", shapefileCombo);
		addRow(panel, 1, "Crop name column:", fieldCombo);
		addRow(panel, 2, "Terrain model:", terrainCombo);
		addRow(panel, 3, "Sampling resolution (0 = terrain cell size):", resolution);
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// Without a shapefile or a column there is nothing to sample, so the action stops even
		// after OK.
		if (shapefileCombo.getSelectedItem() == null || fieldCombo.getSelectedItem() == null) {
			return;
		}

		// The monitor runs from 0 to 100 and is handed to the generator, which drives it.
		ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), title, "", 0, 100);
		CropAreaElevationGenerator generator = new CropAreaElevationGenerator();
		generator.setCropShapeMap((AiShapeMap) shapefileCombo.getSelectedItem());
		generator.setCropFieldDescriptor((AiShapeFieldDescriptor) fieldCombo.getSelectedItem());
		generator.setTerrainModel((TerrainModelMap) terrainCombo.getSelectedItem());
		generator.setElevationResolution((Integer) resolution.getValue());
		generator.setImpactAreaSet(mImpactAreaSet);
		// All impact areas of the set get their tables.
		generator.setSelectedImpactAreas(null);
		generator.setProgressMonitor(pm);
		// The listener is registered before the thread starts, so the finish callback cannot be
		// missed.
		generator.addListener(this);
		Thread t = new Thread(generator);
		t.start();
	}

	/**
	 * Marks the impact area set changed once its tables are filled.
	 */
	@Override
	public void generatorFinished(List errors) {
		super.generatorFinished(errors);
		// A null or empty error list counts as success; only a set that is a Manager can be
		// flagged as modified.
		if ((errors == null || errors.isEmpty()) && mImpactAreaSet instanceof Manager) {
			((Manager) mImpactAreaSet).setModified(true);
		}
	}
}
