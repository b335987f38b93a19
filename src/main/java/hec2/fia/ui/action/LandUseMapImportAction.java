/*
 * Imports a structure inventory built from a land-use shapefile and a terrain model. runImport
 * shows a dialog filled with the available shape glyphs and the project's terrain model proxies,
 * and the dialog checks the inventory name. It then creates a new StructureManager backed by a
 * .dbf file under the project's inventory folder, registers it and saves the project, all before
 * generation starts. A LandUseMapInventoryGenerator runs on its own thread and reports back
 * through generatorFinished. The mNewImportedStructureManager field carries the new manager from
 * runImport to that callback.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.io.LandUseMapInventoryGenerator;
import hec2.fia.model.FiaProject;
import hec2.fia.model.IInventory;
import hec2.fia.model.Inventory;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.ui.LandUseShapefileImportDialog;
import hec2.fia.util.FiaI18n;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public class LandUseMapImportAction extends ImportInventoryFromShapefileAction {
	public LandUseMapImportAction() {
		// An empty name and a null icon go to the superclass; the shown name is set just below
		// from the localized action text.
		super("", null, "LandUseMapImportAction");

		String title = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Action").getText();
		this.putValue(BrowserAction.NAME, title);
		FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Action").getIcon();
	}


	@Override
	protected String getNoMapSchematicErrorMessage() {
		return FiaI18n.getI18n("Import.Inventory.LandUseShapefile.NoMapSchematic").getText();
	}

	@Override
	protected String getNoShapefileError() {
		return FiaI18n.getI18n("Import.Inventory.LandUseShapefile.NoShapefileError").getText();
	}

	/**
	 * Assigned in runImport before the generator thread is started, so it is already set when
	 * generatorFinished reads it.
	 */
	StructureManager mNewImportedStructureManager;

	@Override
	protected void runImport(List availableShapeGlyphs) {
		// These terrain model proxies are offered in the dialog, and the one the user picks is
		// handed to the generator.
		List terrainLayerProxy = FiaProject.getCurrentProject().getManagerProxyListForType(TerrainModelMap.class);

		LandUseShapefileImportDialog dialog = new LandUseShapefileImportDialog(Browser.getBrowserFrame(), true);
		dialog.setLandUseShapefiles(availableShapeGlyphs);
		dialog.setTerrainModels(terrainLayerProxy);
		dialog.fillForm();

		List<LandUseShapefileImportDialog.Validator> validators = new ArrayList<LandUseShapefileImportDialog.Validator>();
		validators.add(new InventoryNameValidator());
		dialog.setValidators(validators);

		dialog.setLocationRelativeTo(Browser.getBrowserFrame());
		dialog.pack();
		dialog.setVisible(true);
		// The dialog's selections are read as soon as setVisible returns; a cancelled dialog ends
		// the import before any manager or file is created.
		if (dialog.isCanceled()) {
			return;
		}

		mNewImportedStructureManager = new StructureManager(dialog.getSelectedInventoryName());
		Project currentProject = Project.getCurrentProject();
		String directory = currentProject.getProjectDirectory();
		// Falls back to the user's home directory when the project has no directory of its own.
		directory = (directory != null) ? directory : (new File(System.getProperty("user.home"))).getAbsolutePath();			
		// The inventory name plus ".dbf" passes through RMAIO.userNameToFileName before it is
		// appended, so the file name can differ from the name typed in the dialog.
		String path =  directory + "/inventory/structure inventories/" + RMAIO.userNameToFileName(mNewImportedStructureManager.getName() + ".dbf");
		RmaFile f = FileManagerImpl.getFileManager().getFile(path);
		mNewImportedStructureManager.setFile(f);
		// The manager is added and the project saved before generation begins, so the new
		// inventory stays in the project even when the generator later reports errors.
		currentProject.addManager(mNewImportedStructureManager);
		currentProject.saveProject();

		String inventoryName = FiaI18n.getI18n("Fia.Inventory.data.name").getText();
		// Looks up the project's Inventory manager by its localized data name; the generator
		// receives it as the structure inventory.
		IInventory inventory = (IInventory) Browser.getBrowserFrame().getCurrentProject().getManager(inventoryName, Inventory.class);

		ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), "Import", "Import", 0, 100);
		LandUseMapInventoryGenerator generator = new LandUseMapInventoryGenerator();
		generator.setStructureManager(mNewImportedStructureManager);
		generator.setLandUseShapeMap(dialog.getSelectedLandUseFile());
		generator.setTerrainModel(dialog.getSelectedTerrainModel());
		generator.setLandUseRecords(dialog.getSelectedLandUseRecords());
		generator.setDamageCategoryFieldDescriptor(dialog.getSelectedDamageCategoryFieldDescriptor());
		generator.setStructureInventory(inventory);
		generator.setProgressMonitor(pm);
		// Registering this action means generatorFinished below runs when the generator ends.
		generator.addListener(this);

		// The generator runs on a separate thread, so runImport returns while the import is still
		// in progress.
		Thread t = new Thread(generator);
		t.start();
	}

	/**
	 * The superclass handler always runs first; the new manager is displayed only when the error
	 * list is empty.
	 */
	public void generatorFinished(List errors) {
		super.generatorFinished(errors);

		if (errors.isEmpty()) {
			DisplayObjectFactory.getDefault().displayObject(mNewImportedStructureManager);
		}
	}

	/**
	 * Rejects a null or empty name, and any name already used by a StructureManager in the current
	 * project, by throwing an IOException with a localized message.
	 */
	private class InventoryNameValidator implements LandUseShapefileImportDialog.Validator {

		public void isValid(LandUseShapefileImportDialog dialog) throws IOException {
			String selectedInventoryName = dialog.getSelectedInventoryName();
			if (selectedInventoryName != null &&  !selectedInventoryName.isEmpty()) {
				Project proj = Project.getCurrentProject();
				Object sm = proj.getManager(selectedInventoryName, StructureManager.class);
				if (sm != null) {
					throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.NameAlreadyExists.label"));
				}
			} else {
				throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.EmptyName.label"));
			}
		}

	}


}
