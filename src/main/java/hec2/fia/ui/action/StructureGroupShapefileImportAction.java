package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.StructureGroupShapefileAttributesMap;
import hec2.fia.io.StructureGroupShapefileGenerator;
import hec2.fia.model.IStructure;
import hec2.fia.model.StructureGroup;
import hec2.fia.model.StructureGroupManager;
import hec2.fia.model.StructureManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

/**
 * Menu action that puts the structures of the study's inventory into structure groups by the
 * polygons of a shapefile of the study's maps; the user picks the shapefile and the column that
 * names the groups.
 */
public class StructureGroupShapefileImportAction extends ImportFromShapefileAction {

	public StructureGroupShapefileImportAction() {
		super("", null, "StructureGroupShapefileImportAction");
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
		if (!actionPerformed()) {
			return;
		}
		Project project = Project.getCurrentProject();
		String title = (String) getValue(Action.NAME);
		StructureManager sm = (StructureManager) project.getManager("StructureManager", StructureManager.class);
		StructureGroupManager sgm = (StructureGroupManager) project.getManager(StructureGroupManager.NAME, StructureGroupManager.class);
		if (sm == null || sgm == null) {
			RMAIO.postError(Browser.getBrowserFrame(), "The study has no structure inventory or no structure group list.", title);
			return;
		}

		// The user picks the polygon shapefile and the column that names the groups.
		final JComboBox<AiShapeMap> shapefileCombo = new JComboBox<AiShapeMap>(getAvailableShapefileGlyphs().toArray(new AiShapeMap[0]));
		final JComboBox<AiShapeFieldDescriptor> fieldCombo = new JComboBox<AiShapeFieldDescriptor>();
		shapefileCombo.addActionListener(evt -> fillFields(shapefileCombo, fieldCombo));
		fillFields(shapefileCombo, fieldCombo);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel("Structure group shapefile:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(shapefileCombo, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		panel.add(new JLabel("Group name column:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(fieldCombo, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		AiShapeMap shapefile = (AiShapeMap) shapefileCombo.getSelectedItem();
		AiShapeFieldDescriptor nameField = (AiShapeFieldDescriptor) fieldCombo.getSelectedItem();
		if (shapefile == null || nameField == null) {
			return;
		}

		StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> attributes = new StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor>();
		attributes.putValue(StructureGroupShapefileAttributesMap.NAME, nameField);
		ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), title, "", 0, 100);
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
		Thread t = new Thread(generator);
		t.start();
	}

	private static void fillFields(JComboBox<AiShapeMap> shapefileCombo, JComboBox<AiShapeFieldDescriptor> fieldCombo) {
		fieldCombo.removeAllItems();
		AiShapeMap map = (AiShapeMap) shapefileCombo.getSelectedItem();
		if (map == null) {
			return;
		}
		for (AiShapeFieldDescriptor fd : map.getFieldDescriptors()) {
			fieldCombo.addItem(fd);
		}
	}

	/**
	 * Only polygon shapefiles (types 5, 15 and 25) can give groups.
	 */
	@Override
	protected List<ShapefileFilter> getShapefileFilters() {
		List<ShapefileFilter> filters = new ArrayList<ShapefileFilter>();
		filters.add(new ShapefileFilter() {
			@Override
			public boolean accept(AiShapeMap map) {
				return map.getType() == 5 || map.getType() == 15 || map.getType() == 25;
			}
		});
		return filters;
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

		public void saveStructureGroup(StructureGroup structureGroup) {
			mGroupManager.addNewObject(structureGroup);
		}
	}
}
