/*
 * Puts the inventory's structures into structure groups by the polygons of a shapefile from the
 * study's maps. actionPerformed runs the base check, which gathers the polygon shapefiles, and
 * requires a structure inventory. It then asks for a shapefile and a name column, and makes the
 * structure group list if the study has none. Finally it hands a StructureGroupShapefileGenerator
 * the two inner providers and a progress monitor and starts it on its own thread. The providers
 * give the generator the inventory's structures by position and the groups by name, and this
 * action, as the generator's listener, shows the errors it reports.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.StructureGroupShapefileAttributesMap;
import hec2.fia.io.StructureGroupShapefileGenerator;
import hec2.fia.model.IStructure;
import hec2.fia.model.StructureGroup;
import hec2.fia.model.StructureGroupManager;
import hec2.fia.model.StructureManager;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

/**
 * Menu action that puts the structures of the study's inventory into structure groups by the
 * polygons of a shapefile of the study's maps; the user picks the shapefile and the column that
 * names the groups.
 */
public class StructureGroupShapefileImportAction extends PolygonShapefileImportAction {

	/**
	 * The label from the action bundle replaces any name the base constructor gave, since putValue
	 * overwrites Action.NAME.
	 */
	public StructureGroupShapefileImportAction() {
		super("StructureGroupShapefileImportAction");
		ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/ui/action/Bundle");
		putValue(Action.NAME, bundle.getString("Import.StructureGroupShapefile.Action.label"));
		setNeedsProject(true);
	}

	@Override
	protected String getNoShapefileError() {
		return ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("Import.StructureGroupShapefile.NoShapefileError.label");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The base actionPerformed() also collects the polygon shapefiles that
		// createShapefileCombo lists; when it fails, nothing else happens.
		if (!actionPerformed()) {
			return;
		}
		Project project = Project.getCurrentProject();
		String title = (String) getValue(Action.NAME);
		StructureManager sm = (StructureManager) project.getManager("StructureManager", StructureManager.class);
		// The group list is looked up before the inventory check and may be null; that case is
		// handled after the dialog.
		StructureGroupManager sgm = (StructureGroupManager) project.getManager(StructureGroupManager.NAME, StructureGroupManager.class);
		if (sm == null) {
			RMAIO.postError(Browser.getBrowserFrame(), "The study has no structure inventory.", title);
			return;
		}

		// The user picks the polygon shapefile and the column that names the groups.
		JComboBox<AiShapeMap> shapefileCombo = createShapefileCombo();
		JComboBox<AiShapeFieldDescriptor> fieldCombo = createFieldCombo(shapefileCombo);
		JPanel panel = new JPanel(new GridBagLayout());
		addRow(panel, 0, "Structure group shapefile:", shapefileCombo);
		addRow(panel, 1, "Group name column:", fieldCombo);
		// Any answer but OK, including closing the dialog, ends the action without changing the
		// study.
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		AiShapeMap shapefile = (AiShapeMap) shapefileCombo.getSelectedItem();
		AiShapeFieldDescriptor nameField = (AiShapeFieldDescriptor) fieldCombo.getSelectedItem();
		// Either combo box is empty when no shapefile was found or the chosen shapefile has no
		// columns.
		if (shapefile == null || nameField == null) {
			return;
		}

		if (sgm == null) {
			// A new study has no structure group list: it is made with the first groups.
			sgm = new StructureGroupManager();
			// The new list's file lies under the project folder, in inventory, and the list joins
			// the study before the generator saves groups into it.
			sgm.setFile(FileManagerImpl.getFileManager().getFile(project.getProjectDirectory() + "/inventory/structure groups.dbf"));
			project.addManager(sgm);
		}

		StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> attributes = new StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor>();
		attributes.putValue(StructureGroupShapefileAttributesMap.NAME, nameField);
		ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), title, "", 0, 100);
		// With both delays at zero the monitor pops up at once; its range is 0 to 100.
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);

		StructureGroupShapefileGenerator generator = new StructureGroupShapefileGenerator();
		generator.setStructureGroupShapefile(shapefile);
		generator.setStructureGroupShapefileAttributesMap(attributes);
		generator.setStructureProvider(new StructureProviderImpl(sm));
		generator.setStructureGroupProvider(new StructureGroupProviderImpl(sgm));
		generator.setProgressMonitor(pm);
		// Errors come back to this action, which shows them.
		generator.addListener(this);
		// The generator runs off the event thread, so this method returns at once and results
		// arrive later through the listener.
		Thread t = new Thread(generator);
		t.start();
	}

	/**
	 * The inventory's structures, reached by position through their ids.
	 */
	private static class StructureProviderImpl implements StructureGroupShapefileGenerator.StructureProvider {

		private final StructureManager mStructureManager;

		StructureProviderImpl(StructureManager sm) {
			mStructureManager = sm;
		}

		public int getNumberStructures() {
			return mStructureManager.getObjectCount();
		}

		/**
		 * Positions run from 0 to getNumberStructures() - 1; getStructIdAt turns a position into
		 * an id, which getObject then looks up.
		 */
		public IStructure getStructureN(int num) {
			return (IStructure) mStructureManager.getObject(mStructureManager.getStructIdAt(num));
		}

		public void saveStructure(IStructure structure) {
			mStructureManager.saveObject(structure);
		}
	}

	/**
	 * The study's structure groups, found by name.
	 */
	private static class StructureGroupProviderImpl implements StructureGroupShapefileGenerator.StructureGroupProvider {

		private final StructureGroupManager mGroupManager;

		StructureGroupProviderImpl(StructureGroupManager sgm) {
			mGroupManager = sgm;
		}

		public StructureGroup getStructureGroup(String name) {
			return (StructureGroup) mGroupManager.getObject(name);
		}

		/**
		 * A saved group is passed to addNewObject.
		 */
		public void saveStructureGroup(StructureGroup structureGroup) {
			mGroupManager.addNewObject(structureGroup);
		}
	}
}
