/*
 * Exports the structure damage results of one simulation alternative, plus any life-loss results,
 * to a shapefile. When the action fires it picks the alternative. A single alternative is used
 * directly, and with several the user chooses one from a dialog. It then requires
 * `structureCompute.dbf` in that alternative's folder, loads `LifeSimResults.dbf` only if present,
 * and hands both to an `InventoryShapefileResultsExport` together with the inventory's
 * `StructureManager`. `setSimulation` and `setInvenory` must be called before the action fires,
 * because both fields are dereferenced without a null check.
 */
package hec2.fia.ui.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.io.inventory.InventoryShapefileResultsExport;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Inventory;
import hec2.fia.model.Simulation;
import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.LifeSimResultsManager;
import hec2.fia.model.structDamComp.StructDamageDataList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public class ExportInventoryResultsToShapefileAction extends AbstractAction {

    /**
     * Replaced with a fresh list on every run of the action, so it only holds the results of the
     * most recent export.
     */
    StructDamageDataList mStructureDamage = null;
    Inventory mInventory = null;
    Component mParent = null;
    Simulation mSimulation = null;

    public ExportInventoryResultsToShapefileAction() {
        putValue(Action.NAME, "Export Structure Results to Shapefile");
    }

    public void setInvenory(Inventory inventory) {
        this.mInventory = inventory;
    }

    public void setParent(Component parent) {
        mParent = parent;
    }

    public void setSimulation(Simulation simulation) {
        mSimulation = simulation;
    }

    public void actionPerformed(ActionEvent e) {
        // get the results path (determine if we have 1 or many alternatives)
        List alternatives = mSimulation.getAlternatives();
        FiaAlternative selectedAlternative = null;
        // A null or empty alternative list skips both branches and leaves `selectedAlternative`
        // null, which leads to the warning below.
        if (alternatives != null && alternatives.size() == 1) {
            selectedAlternative = (FiaAlternative) alternatives.get(0);
        } else if (alternatives != null && alternatives.size() > 1) {
            Object[] values = alternatives.toArray();
            // `showInputDialog` returns null when the user cancels, so a cancelled choice also
            // ends at the no-alternatives warning.
            FiaAlternative selectedItem = (FiaAlternative) JOptionPane.showInputDialog(mParent, "Select Alternative.", "Select Alternative", JOptionPane.QUESTION_MESSAGE, null, values, values[0]);
            selectedAlternative = selectedItem;
        }
        if (selectedAlternative == null) {
            RMAIO.postWarning(mParent, "This simulation does not have any alternatives to export");
            return;
        }
        String simulationDirectory = mSimulation.getSimulationDirectory();

        // Example: simulation directory `/proj/sim1` and alternative `Alt1` give
        // `/proj/sim1/Alt1/structureCompute.dbf` and `/proj/sim1/Alt1/LifeSimResults.dbf`.
        simulationDirectory += "/" + selectedAlternative.getName();
        String resultsFilePath = simulationDirectory + "/" + "structureCompute.dbf";
        RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
        if (!resultsFile.exists()) {
            String msg = "Results file does not exist.\nTry running the compute again.";
            RMAIO.postError(mParent, msg);
            return;
        }
        mStructureDamage = new StructDamageDataList();
        mStructureDamage.setFile(resultsFile);
        // The storage is initialized only after `setFile`, so it is set up against the results
        // file just located.
        mStructureDamage.getDataStorage().init();

        // load Life Sim Results results manager
        String lifeSimResultsFileStr = simulationDirectory + "/" + "LifeSimResults.dbf";
        RmaFile lifeSimResultsFile = FileManagerImpl.getFileManager().getFile(lifeSimResultsFileStr);
        LifeSimResultsManager lifeSimResultsStorage = null;
        // Life-loss results are optional; without the file the manager stays null and null is
        // passed to the export.
        if (lifeSimResultsFile.exists()) {
            lifeSimResultsStorage = new LifeSimResultsManager();
            lifeSimResultsStorage.setFile(lifeSimResultsFile);
            lifeSimResultsStorage.close();
        }

        ProgressMonitor pm = new ProgressMonitor(mParent, "", "", 0, 100);
        // The structure manager is looked up in the inventory's own project under the inventory's
        // name.
        StructureManager sm = (StructureManager) mInventory.getProject().getManager(mInventory.getName(), StructureManager.class);

        InventoryShapefileResultsExport export = new InventoryShapefileResultsExport();
        export.setParent(mParent);
        export.setProgressMonitor(pm);
        export.setStructureManager(sm);
        export.setLifeSimResultsManager(lifeSimResultsStorage);
        export.setStructureDamage(mStructureDamage);
        // Any exception from the export is shown as an error dialog with its message and goes no
        // further.
        try {
            export.runExport();
        } catch (Exception ex) {
            RMAIO.postError(mParent, ex.getMessage());
        }
        

    }
}
