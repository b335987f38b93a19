/*
 * Imports structures from a point shapefile into either a new structure inventory or an existing
 * one. runImport shows an import dialog with validators, opens a FastStructureWriter on the
 * inventory's file (freshly for a new inventory, in append mode for an existing one) and starts a
 * PointPolygonInventoryGenerator on its own thread. The generator asks a provider for new
 * structures and hands each one back to be written. When it finishes, one listener closes the
 * writer and reloads the inventory, and this action's generatorFinished registers a new inventory
 * with the project and displays it. mNewImportedStructureManager is the state shared by runImport,
 * the anonymous callbacks and generatorFinished.
 */
package hec2.fia.ui.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import hec2.fia.io.GeneratorListener;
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

import javax.swing.Action;
import javax.swing.ProgressMonitor;

import org.openide.util.Exceptions;

import rma.util.RMAIO;

/**
 * A subclass of the ImportInventoryFromShapefile class, this class specifically
 * imports from a point shapefile.
 */
public class PointShapefileInventoryImportAction extends ImportInventoryFromShapefileAction
{

    public PointShapefileInventoryImportAction()
    {
        // The empty first argument is replaced right away by the localized label put under
        // Action.NAME.
        super("", null, "PointShapefileInventoryImportAction");
        ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/client/FIA");
        String title = bundle.getString("Import.Inventory.PointShapefile.Action.label");
        putValue(Action.NAME, title);
    }
    /**
     * Null means the import creates a new inventory. When set, the import appends to this
     * inventory and its name cannot be edited in the dialog.
     */
    StructureManager mExistingStructureManager = null;
    /**
     * The inventory being written to, assigned in runImport before the generator starts. It is
     * either the existing manager or a newly built one, and it is read by the generator callbacks
     * and by generatorFinished.
     */
    StructureManager mNewImportedStructureManager;

    public PointShapefileInventoryImportAction(StructureManager sm)
    {
        // Runs the no-argument constructor first so the action label is set before the target
        // inventory is stored.
        this();
        mExistingStructureManager = sm;
    }

    /**
     * Get the type of shapefile glyphs this action operates on
     *
     * @return An int which should be one of the AiShapeGlyph type enum's
     */
    @Override
    protected int getShapefileGlyphType()
    {
        // point glyph type
        return 1;
    }

    /**
     * Get the error message to be used if the project has no map schematic
     * displayed.
     *
     * @return the error message
     */
    @Override
    protected String getNoMapSchematicErrorMessage()
    {
        return FiaI18n.getI18n("Import.Inventory.PointShapefile.NoMapSchematic").getText();
    }

    /**
     * Get the error message to be used if the project has no available shape
     * files
     *
     * @return the error message
     */
    @Override
    protected String getNoShapefileError()
    {
        return FiaI18n.getI18n("Import.Inventory.PointShapefile.NoShapefileError").getText();
    }

    /**
     * This is called when the parcel generator is finished, so we can make sure
     * to add the new inventory to the project.
     *
     * @param errors the errors reported by the generator
     */
    @Override
    public void generatorFinished(List errors)
    {
        super.generatorFinished(errors);
        if (errors.isEmpty()) // if no errors occurred
        {
            if (mExistingStructureManager == null) //if no existing inventory wa passed in
            {
                //add manager to project
                Project currentProject = Project.getCurrentProject();
                // Only a newly created inventory is added and the project saved; a manager passed
                // to the constructor is not added again.
                currentProject.addManager(mNewImportedStructureManager);
                //save project
                currentProject.saveProject();
            }
        }

        if (errors.isEmpty())
        {
            // Displayed for both new and existing inventories whenever the generator reports no
            // errors.
            DisplayObjectFactory.getDefault().displayObject(mNewImportedStructureManager);
        }
    }

    /**
     * The dialog is filled and shown, and nothing more happens if it was canceled. Otherwise the
     * writer and inventory are prepared and the generator thread is started, so this method
     * returns before any structure is written.
     */
    @Override
    protected void runImport(List availableShapeGlyphs)
    {

        // create, set-up editor 
        ParcelMapImportDialog dialog = new ParcelMapImportDialog(WindowManager.getDefault().getMainWindow(), true);
        dialog.setTitle(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.PointShapefile.EditorTitle.label"));
        dialog.setParcelShapefiles(availableShapeGlyphs);
        List<ParcelMapImportDialog.Validator> validators = new ArrayList<ParcelMapImportDialog.Validator>();
        // With an existing inventory the name is fixed in the dialog, so the name validator is
        // only added for a new one; the structure ID check is added in both cases.
        if (mExistingStructureManager != null)
        {
            dialog.setSelectedInventoryName(mExistingStructureManager.getName());
            dialog.setInnventoryNameTextFieldEnabled(false);
        }
        else
        {
            validators.add(new InventoryNameValidator());
        }

        validators.add(new UniqueStructreNameValidator());

        dialog.setValidators(validators);
        dialog.fillForm();
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dialog.pack();
        dialog.setVisible(true);

        // Checked right after setVisible returns and before any file is opened, so a canceled
        // dialog leaves the inventory files untouched.
        if (dialog.isCanceled())
        {
            return;
        }
        //setup
        FastStructureWriter writer = new FastStructureWriter();

        //open writer
        if (mExistingStructureManager != null)
        {
            mNewImportedStructureManager = mExistingStructureManager;
            // The existing manager is closed before its file is opened for appending, and it is
            // reloaded with readData once the writer has been closed.
            mNewImportedStructureManager.close();
            RmaFile f = mNewImportedStructureManager.getFile();
            writer.setFile(f);

            try
            {
                writer.openFileForAppend();
            }
            catch (IOException ex)
            {
                // If the file cannot be opened, the error is shown and the import ends before any
                // generator is created.
                RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                Exceptions.printStackTrace(ex);
                return;
            }
        }
        else
        {
            mNewImportedStructureManager = new StructureManager(dialog.getSelectedInventoryName());
            Project currentProject = Project.getCurrentProject();
            String directory = currentProject.getProjectDirectory();
            // Falls back to the user's home directory when the project reports no directory.
            directory =  (directory != null) ? directory : new File(System.getProperty("user.home")).getAbsolutePath();
            // Example: project directory P and inventory name N give P/inventory/structure
            // inventories/ followed by N.dbf as converted by RMAIO.userNameToFileName; the same
            // RmaFile is then given to both the manager and the writer.
            String path = directory + "/inventory/structure inventories/" + RMAIO.userNameToFileName(mNewImportedStructureManager.getName() + ".dbf");
            RmaFile f = FileManagerImpl.getFileManager().getFile(path);
            mNewImportedStructureManager.setFile(f);
            writer.setFile(f);

            try
            {
                // A new inventory uses openFile, while the existing-inventory branch uses
                // openFileForAppend on the manager's own file.
                writer.openFile();
            }
            catch (IOException ex)
            {
                RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                Exceptions.printStackTrace(ex);
                return;
            }
        }

        //setup progress monitor
        ProgressMonitor pm = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), "Generating from Point Shapefile.", "", 0, 100);

        //setup generator
        PointPolygonInventoryGenerator generator = new PointPolygonInventoryGenerator();
        // The shapefile and field assignments come from the dialog, and the output coordinate
        // system comes from the current project.
        AiShapeMap selectedParcelShapeFile = dialog.getSelectedParcelShapeFile();
        generator.setShapeFileMap(selectedParcelShapeFile);
        generator.setOutputCoordinateReferenceSystem(Project.getCurrentProject().getCoordinateReferenceSystem());
        generator.setFieldAssignmentMap(dialog.getDataAssignmentMaps());
        // Progress is reported to a monitor whose range is 0 to 100.
        generator.setProgressMonitor(pm);
        // Modified events on the inventory are suppressed while structures are created through it.
        // They are turned back on in the finish listener just before the inventory is reloaded
        // from the file the writer produced.
        mNewImportedStructureManager.setIgnoreModifiedEvents(true);

        //setup to readData() new inventory when finished
        generator.addListener(new GeneratorListener()
        {
            @Override
            public void generatorFinished(List errors)
            {
                try
                {

                    // The writer is closed before readData so that the inventory reloads from the
                    // file that was just written.
                    writer.closeFile();
                    mNewImportedStructureManager.setIgnoreModifiedEvents(false);
                    mNewImportedStructureManager.readData();
                }
                catch (IOException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            }
        });

        //connect up our writer to the generator
        generator.setStructureProvider(new PointPolygonInventoryGenerator.StructureProvider()
        {
            @Override
            public IStructure newDataObject(String name, String description)
            {
                // New structures are created through the inventory manager and cast to IStructure
                // for the generator.
                return (IStructure) mNewImportedStructureManager.newDataObject(name, description);
            }

            @Override
            public void saveStructure(IStructure structure)
            {
                try
                {
                    // Each structure the generator hands back is written through the shared writer
                    // after a cast to Structure. A write failure is only printed and is not passed
                    // back to the generator.
                    writer.writeStructure((Structure) structure);
                }
                catch (IOException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            }
        });

        //setup so we can let know user when this is complete
        generator.addListener(this);

        // This action was added as a listener after the writer-closing one. The generator then
        // runs on a new thread so the caller of runImport is not blocked.
        Thread t = new Thread(generator);
        t.start();

    }

    /**
     * This class will validate that the inventory name to be used for the new
     * inventory is valid.
     *
     */
    private class InventoryNameValidator implements ParcelMapImportDialog.Validator
    {

        public InventoryNameValidator()
        {
        }

        @Override
        public void isValid(ParcelMapImportDialog dialog) throws IOException
        {
            // Rejects a null or empty name and any name already used by a StructureManager in the
            // current project. Throwing IOException with a localized message is how a validator
            // reports failure.
            String selectedInventoryName = dialog.getSelectedInventoryName();
            if (selectedInventoryName == null || selectedInventoryName.isEmpty())
            {
                throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.EmptyName.label"));
            }

            Project proj = Project.getCurrentProject();
            Object sm = proj.getManager(selectedInventoryName, StructureManager.class);
            // make sure the manager doesn't already exist 
            if (sm != null)
            {

                throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle").getString("ImportInventoryFromShapefile.Error.NameAlreadyExists.label"));
            }
        }
    }

    /**
     * This will validate that there are no duplicate values in the field
     * selected for the inventory IDs.
     *
     */
    private class UniqueStructreNameValidator implements ParcelMapImportDialog.Validator
    {

        public UniqueStructreNameValidator()
        {
        }

        @Override
        public void isValid(ParcelMapImportDialog dialog) throws IOException
        {
            Map dataAssignmentMaps = dialog.getDataAssignmentMaps();

            //get the column assigned to the structure id
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) dataAssignmentMaps.get(0);
            // The field descriptor stored under key 0 of the assignment map is taken as the
            // structure ID column; without it, validation fails.
            if (fd == null)
            {
                throw new IOException("Invalid or undefined Structure ID column selected.");
            }
            AiShapeMap selectedParcelShapeFile = dialog.getSelectedParcelShapeFile();
            // The descriptor's position in the shapefile's field list gives the column index that
            // is read from each attribute row.
            int fdIndex = selectedParcelShapeFile.getFieldDescriptors().indexOf(fd);
            Vector<Attribute> attributes = selectedParcelShapeFile.getAttributes();
            HashSet<String> uniqueValues = new HashSet<String>();
            int rowNumber = 0;
            for (Attribute attribute : attributes)
            {
                Field field = attribute.getField(fdIndex);
                Object value = field.getValue();
                // HashSet.add returns false for a value already seen, and values are compared by
                // their string form. Example: IDs A, B, A fail at the third record, which is
                // reported as row 2 because rowNumber counts from 0.
                boolean result = uniqueValues.add(value.toString());
                if (result == false)
                {
                    String msg = "Duplicates found in selected structure id column : " + fd.toString() + ".\n"
                            + "The first record with a duplicate id was at row " + rowNumber + " with a name of " + value.toString() + ".";
                    throw new IOException(msg);
                }
                rowNumber++;
            }
        }
    }

    /**
     * Get the filters used to select point shapefiles.
     *
     */
    @Override
    protected List<ShapefileFilter> getShapefileFilters()
    {
        // Only one filter is offered, and it accepts point shapefiles.
        List<ShapefileFilter> filters = new ArrayList<ShapefileFilter>();
        filters.add(new PointShapefileFilter());
        return filters;
    }

    /**
     * Accepts point shapefiles.
     *
     */
    private class PointShapefileFilter implements ShapefileFilter
    {

        @Override
        public boolean accept(AiShapeMap map)
        {
            // Accepts only maps whose type is 1, 21 or 11; any other map type is rejected.
            return (map.getType() == 1 || 
                    map.getType() == 21 || 
                    map.getType() == 11);
        }
    }
}
