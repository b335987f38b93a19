/*
 * Builds a structure inventory from a parcel shapefile. The structures are either appended to an
 * existing StructureManager given through the second constructor, or written into a new manager
 * backed by a .dbf file. runImport runs the dialog with its validators, opens a
 * FastStructureWriter on the manager's file and starts a ParcelMapInventoryGenerator on its own
 * thread. The generator creates structures through the manager and saves each one through the
 * writer. When it ends, an anonymous listener closes the writer, turns modified events back on and
 * rereads the data. This action's generatorFinished then adds the manager to the project, saves it
 * and displays it, but only when there were no errors.
 */
package hec2.fia.ui.action;

import com.rma.client.BrowserAction;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import hec2.fia.io.GeneratorListener;
import hec2.fia.io.ParcelMapInventoryGenerator;
import hec2.fia.io.PointPolygonInventoryGenerator;
import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.FastStructureWriter;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ProgressMonitor;

import org.openide.util.Exceptions;

import rma.util.RMAIO;

public class ParcelMapImportAction extends ImportInventoryFromShapefileAction {

	public ParcelMapImportAction() {
		super("", null, "ParcelMapImportAction");
		String title = FiaI18n.getI18n("Import.Inventory.ParcelShapefile.Action").getText();
		FiaI18n.getI18n("Import.Inventory.ParcelShapefile.Action").getIcon();
		this.putValue(BrowserAction.NAME, title);
	}
	/**
	 * Null when a new inventory is being created; when set, runImport appends to this manager
	 * instead of making a new one.
	 */
	StructureManager mExistingStructureManager = null;
	/**
	 * The manager the generator fills: either the existing manager or a fresh one. The listeners
	 * use it after the generator thread finishes.
	 */
	StructureManager mNewImportedStructureManager;

	public ParcelMapImportAction(StructureManager sm) {
		this();
		mExistingStructureManager = sm;				
	}

	@Override
	public void generatorFinished(List errors) {
		super.generatorFinished(errors);
		if (errors.isEmpty()	) {
			Project currentProject = Project.getCurrentProject();
			currentProject.addManager(mNewImportedStructureManager);
			currentProject.saveProject();
			DisplayObjectFactory.getDefault().displayObject(mNewImportedStructureManager);
		}
	}

	@Override
	protected void runImport(List availableShapeGlyphs) {
		ParcelMapImportDialog dialog = new ParcelMapImportDialog(WindowManager.getDefault().getMainWindow(), true);	
		String title = FiaI18n.getI18n("Import.Inventory.ParcelShapefile.Window").getText();
		dialog.setTitle(title);
		dialog.setParcelShapefiles(availableShapeGlyphs);

		List<ParcelMapImportDialog.Validator> validators = new ArrayList<ParcelMapImportDialog.Validator>();

		// With an existing manager, the name is fixed and InventoryNameValidator is left out,
		// because that validator throws whenever a StructureManager with the chosen name already
		// exists, which would reject every append.
		if (mExistingStructureManager != null) {
			dialog.setSelectedInventoryName(mExistingStructureManager.getName());
			dialog.setInnventoryNameTextFieldEnabled(false);
		}
		else{
			validators.add(new InventoryNameValidator());
		}
		// Duplicate structure ids are rejected for appends and new inventories alike.
		validators.add(new UniqueStructreNameValidator());
		dialog.setValidators(validators);

		dialog.fillForm();
		dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.isCanceled()) {
			return;
		}

		// Declared final so the listener and structure provider below can use it; one of the two
		// branches opens it before generation starts.
		final FastStructureWriter writer = new FastStructureWriter();

		if (mExistingStructureManager != null) {
			mNewImportedStructureManager = mExistingStructureManager;
			// The existing manager is closed before its file is opened for appending; the listener
			// rereads the data from that file once generation ends.
			mNewImportedStructureManager.close();
			RmaFile f = mNewImportedStructureManager.getFile();
			writer.setFile(f);
			try {
				// If the file cannot be opened, the error is posted and the import stops before
				// any generator or thread is created.
				writer.openFileForAppend();
			} catch (IOException ex) {
				RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
				Exceptions.printStackTrace(ex);
				return;
			}
		}
		else{
			mNewImportedStructureManager = new StructureManager(dialog.getSelectedInventoryName());
			Project currentProject = Project.getCurrentProject();
			String directory = currentProject.getProjectDirectory();
			// Falls back to the user's home directory when the project has no directory.
			directory = (directory != null) ? directory : (new File(System.getProperty("user.home"))).getAbsolutePath();			
			// The name plus ".dbf" passes through RMAIO.userNameToFileName, so the file name can
			// differ from the typed name.
			String path = directory + "/inventory/structure inventories/" + RMAIO.userNameToFileName(mNewImportedStructureManager.getName() + ".dbf");
			RmaFile f = FileManagerImpl.getFileManager().getFile(path);
			mNewImportedStructureManager.setFile(f);

			writer.setFile(f);
			try {
				// A new inventory opens its file with openFile, whereas an existing one uses
				// openFileForAppend.
				writer.openFile();
			} catch (IOException ex) {
				RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
				Exceptions.printStackTrace(ex);
				return;
			}	

		}

		ProgressMonitor pm = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), "Generating from Parcel Shapefile.", "", 0, 100);


		ParcelMapInventoryGenerator generator = new ParcelMapInventoryGenerator();
		generator.setShapeFileMap(dialog.getSelectedParcelShapeFile());
		generator.setOutputCoordinateReferenceSystem(Project.getCurrentProject().getCoordinateReferenceSystem());
		// The assignment map checked by UniqueStructreNameValidator is the one that drives the
		// generator's field mapping.
		generator.setFieldAssignmentMap(dialog.getDataAssignmentMaps());
		generator.setProgressMonitor(pm);
		// modified events stay off while the generator writes; the listener below turns them back on
		mNewImportedStructureManager.setIgnoreModifiedEvents(true);
		generator.addListener(new GeneratorListener() {

			// Closes the writer and then rereads the data, so the manager reflects every structure
			// written during the run; an IOException here is only printed.
			public void generatorFinished(List errors) {
				try {
					writer.closeFile();
					mNewImportedStructureManager.setIgnoreModifiedEvents(false);
					mNewImportedStructureManager.readData();
				} catch (IOException ex) {
					Exceptions.printStackTrace(ex);
				}
			}
		});


		// New structures come from the manager's newDataObject and are written one at a time to
		// the open file; a failed write is printed and not passed back to the generator.
		generator.setStructureProvider(new PointPolygonInventoryGenerator.StructureProvider() {

			public IStructure newDataObject(String name, String description) {
				return (IStructure) mNewImportedStructureManager.newDataObject(name, description);
			}

			public void saveStructure(IStructure structure) {
				try {
					writer.writeStructure((Structure) structure);
				} catch (IOException ex) {
					Exceptions.printStackTrace(ex);
				}
			}
		});
		// This second listener triggers generatorFinished above, which handles adding the manager
		// to the project.
		generator.addListener(this);

		// The generator runs on a new thread, so runImport returns while structures are still
		// being written.
		Thread t = new Thread(generator);
		t.start();
	}

	@Override
	protected String getNoMapSchematicErrorMessage() {
		return FiaI18n.getI18n("Import.Inventory.ParcelShapefile.NoMapSchematic").getText();
	}

	@Override
	protected String getNoShapefileError() {
		return FiaI18n.getI18n("Import.Inventory.ParcelShapefile.NoShapefileError").getText();
	}

	/**
	 * Same rule as the land-use import: a null or empty name, or one already used by a
	 * StructureManager in the project, throws an IOException.
	 */
	private class InventoryNameValidator implements ParcelMapImportDialog.Validator {

		public void isValid(ParcelMapImportDialog dialog) throws IOException {
			String selectedInventoryName = dialog.getSelectedInventoryName();
			if (selectedInventoryName != null && !selectedInventoryName.isEmpty()) {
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

	/**
	 * Finds the id column's index among the selected shapefile's field descriptors and walks every
	 * attribute row, adding each value's string form to a HashSet. The first add that returns
	 * false throws an IOException naming that row. For example, ids A, B, A pass rows 0 and 1 and
	 * fail at row 2 with name A. With no id column assigned, the check fails.
	 */
	private class UniqueStructreNameValidator implements ParcelMapImportDialog.Validator {

		public void isValid(ParcelMapImportDialog dialog) throws IOException {
			Map dataAssignmentMaps = dialog.getDataAssignmentMaps();
			// key 0 holds the structure id column
			AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) dataAssignmentMaps.get(0);
			if (fd != null) {
				AiShapeMap selectedParcelShapeFile = dialog.getSelectedParcelShapeFile();
				int fdIndex = selectedParcelShapeFile.getFieldDescriptors().indexOf(fd);
				Vector<Attribute> attributes = selectedParcelShapeFile.getAttributes();
				HashSet<String> uniqueValues = new HashSet<String>();
				// Zero-based, counting the rows that have already passed the check.
				int rowNumber = 0;
				for (Attribute attribute : attributes) {
					Field field = attribute.getField(fdIndex);
					Object value = field.getValue();
					// Values are compared by their toString form, not by their original objects.
					if (!uniqueValues.add(value.toString())) {
						String msg = "Duplicates found in selected structure id column : " +
								fd.toString() + ".\nThe first record with a duplicate id was at row " +
								rowNumber + " with a name of " + value.toString() + ".";
						throw new IOException(msg);
					}
					rowNumber++;
				}
			} else {
				throw new IOException("Invalid or undefined Structure ID column selected.");
			}
		}
	}
}
