package hec2.fia.io.inventory;

import hec.map.WorldPointHolder;

import hec2.fia.model.StructureManager;

import java.awt.Component;
import java.io.IOException;

import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileFilter;

/**
 * Base of the exports that write a structure inventory to a file the user picks.
 */
public abstract class AbstractInventoryExport {

    /**
     * Subclasses read these; each stays null until its setter is called.
     */
    protected StructureManager mStructureManager = null;
    protected ProgressMonitor mProgressMonitor = null;
    protected Component mParent = null;

    public void setStructureManager(StructureManager structureManager) {
        mStructureManager = structureManager;
    }

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        mProgressMonitor = progressMonitor;
    }

    /**
     * The component the export's dialogs and messages are shown over.
     */
    public void setParent(Component parent) {
        mParent = parent;
    }

    /**
     * Asks for the file and writes the inventory to it; false when the user canceled.
     */
    public abstract boolean runExport() throws IOException;

    /**
     * The kinds of file this export writes, for the file chooser.
     */
    public abstract FileFilter[] getFileFilters();

    /**
     * The points and attributes to write; null writes the inventory's own attributes.
     */
    protected WorldPointHolder createWorldPointHolder() {
        // Null here; subclasses that write their own points or attributes override it.
        return null;
    }

    /**
     * Called once the file is written.
     */
    protected void finishedExport() {
    }
}
