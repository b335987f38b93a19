/*
 * Base map mouse adapter that takes a clicked point or a region, selects structures on the
 * inventory or non-structural layer, and opens an inundation report for them. The report uses the
 * simulation and alternative currently on the map. The map panel supplies the glyphs: the
 * structure glyph is cached once found, while the simulation and alternative are looked up again
 * on every use. Errors in the report path are caught and shown in an error dialog on the browser
 * frame. Helpers also build a results dialog and open or close the structureCompute.dbf damage
 * table of the selected alternative.
 */
package hec2.fia.map;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;

import hec2.fia.client.InventoryGlyph;
import hec2.fia.editors.reports.StructDamageResultsDialog;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;
import hec2.fia.ui.InundationReportAction;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;

import rma.util.RMAIO;

/**
 * Map mouse adapter that shows the inundation report for selected structures.
 */
public abstract class AbstractStructDamageMouseAdapter extends MapMouseAdapter
{
    StructDamageResultsDialog _structDamageDialog;
    /**
     * Cached structure layer glyph. Each showDamageWindow call reassigns it through
     * getStructureDamageGlyph.
     */
    IStructureDamageGlyph _structureDamageGlyph;
    Simulation _simulation;
    /**
     * Damage table for the simulation's alternative. It is null until initializeDamageDatabase
     * creates it, and it is then kept for later lookups.
     */
    StructDamageDataList _structDl = null;

    /**
     * Constructs a MapMouseAdapter for a MapPanel
     *
     * @param panel This is the MapPanel receiving notification of Canvas
     * events.
     * @param canvas This is the Canvas that contains the objects on the map.
     */
    public AbstractStructDamageMouseAdapter(MapPanel panel, MapCanvas canvas)
    {
        super(panel, canvas);
    }

    /**
     * getSimulation
     *
     * @return Simulation
     */
    public Simulation getSimulation()
    {
        // Not cached, as getAlternative(), so the simulation now on the map is always used.
        SimulationGlyph simGlyph = (SimulationGlyph) _mapPanel.findGlyphOfClass(SimulationGlyph.class.getName());
        if (simGlyph == null)
        {
            return null;
        }
        // The simulation field is updated as a side effect, so other methods that read _simulation
        // see the last one fetched.
        _simulation = (Simulation) simGlyph.getMap();
        return _simulation;
    }

    /**
     * getAlternative
     *
     * @return FiaAlternative
     */
    public FiaAlternative getAlternative()
    {
        SimulationGlyph simGlyph = (SimulationGlyph) _mapPanel.findGlyphOfClass(SimulationGlyph.class.getName());
        if (simGlyph == null)
        {
            return null;
        }

        // This is the alternative selected on the simulation glyph, not the simulation's own
        // selected alternative, which initializeDamageDatabase reads instead.
        return simGlyph.getSelectedAlternative();
    }


    /**
     * getStructureDamageGlyph
     *
     * @return IStructureDamageGlyph
     */
    public IStructureDamageGlyph getStructureDamageGlyph()
    {
        // The inventory layer is preferred, and the non-structural layer is tried only when no
        // inventory glyph is cached or found. If neither exists the field stays null and the
        // search repeats on the next call.
        if (_structureDamageGlyph == null)
        {
            _structureDamageGlyph = (IStructureDamageGlyph) _mapPanel.findGlyphOfClass(InventoryGlyph.class.getName());
        }

        if (_structureDamageGlyph != null)
        {
            return _structureDamageGlyph;
        }

        _structureDamageGlyph = (IStructureDamageGlyph) _mapPanel.findGlyphOfClass(NonStructuralManagerGlyph.class.getName());
        return _structureDamageGlyph;
    }


    /**
     * showDamageWindow
     *
     * @param localRegion LocalRegion
     */
    protected void showDamageWindow(LocalRegion localRegion)
    {
        try
        {
            _structureDamageGlyph = getStructureDamageGlyph();
            if (_structureDamageGlyph == null)
            {
                return;
            }

            // objectSelect is called before the ids are read back. A null id array ends the call
            // with no report and no message.
            _structureDamageGlyph.objectSelect(localRegion);
            long[] ids = _structureDamageGlyph.getSelectedStructureIds();
            if (ids == null)
            {
                return;
            }

            _simulation = getSimulation();
            if (_simulation == null)
            {
                // Exceptions thrown here are caught below and shown only as their message in an
                // error dialog, so a missing simulation or alternative never reaches the caller.
                throw new RuntimeException("Simulation is undefined. Select a simulation in the map and try again.");
            }

            FiaAlternative alt = getAlternative();
            if (alt == null)
            {
                throw new RuntimeException("Alternative is undefined. Select an alternative in the map and try again.");
            }

            // The report is started directly with a null event and covers every selected id for
            // the single map alternative.
            InundationReportAction reportAction = new InundationReportAction(
                _simulation, new FiaAlternative[] {alt}, ids);
            reportAction.actionPerformed(null);

        }
        catch (Exception ex)
        {
            RMAIO.postError(Browser.getBrowserFrame(), ex.getMessage());
        }

    }

    /**
     * showDamageWindow
     *
     * @param localPt LocalPt
     */
    protected void showDamageWindow(LocalPt localPt)
    {
        try
        {
            _structureDamageGlyph = getStructureDamageGlyph();
            if (_structureDamageGlyph == null)
            {
                return;
            }

            // The selected object is cast to Structure. A null result ends the call with no
            // message.
            Structure struct = (Structure) _structureDamageGlyph.objectSelect(localPt);
            if (struct == null)
            {
                return;
            }

            _simulation = getSimulation();
            if (_simulation == null)
            {
                throw new RuntimeException("Simulation is undefined. Select a simulation in the map and try again.");
            }

            FiaAlternative alt = getAlternative();
            if (alt == null)
            {
                throw new RuntimeException("Alternative is undefined. Select an alternative in the map and try again.");
            }

            // A one-element id array, so the report covers just the clicked structure.
            long ids[] = new long[] {struct.getId()};
            InundationReportAction reportAction = new InundationReportAction(
                _simulation, new FiaAlternative[] {alt}, ids);
            reportAction.actionPerformed(null);

        }
        catch (Exception ex)
        {
            RMAIO.postError(Browser.getBrowserFrame(), ex.getMessage());
        }
    }


    /**
     * buildDialog
     */
    private void buildDialog()
    {
        // Modeless results dialog centred on the browser frame and bound to the current structure
        // glyph, which is null when no structure layer is found.
        JFrame browserFrame = Browser.getBrowserFrame();
        _structDamageDialog = new StructDamageResultsDialog(browserFrame, false);
        _structDamageDialog.setGlyph(this.getStructureDamageGlyph());
        _structDamageDialog.pack();
        _structDamageDialog.setLocationRelativeTo(browserFrame);
    }

    /**
     * initializeDamageDatabase
     *
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void initializeDamageDatabase() throws FileNotFoundException,
            IOException
    {
        // The table is located and created only once. Later calls go straight to init, so they
        // keep the table of the simulation found the first time.
        if (_structDl == null)
        {
            _structureDamageGlyph = getStructureDamageGlyph();
            if (_structureDamageGlyph == null)
            {
                // With no structure layer the method returns without creating the table or calling
                // init.
                return;
            }

            _simulation = getSimulation();
            if (_simulation == null)
            {
                throw new IOException("Simulation is undefined. Select a simulation in the map and try again.");
            }

            Manager m = (Manager) _structureDamageGlyph.getMap();
            Project currentProject = m.getProject();
            String simulationDirectory = _simulation.getSimulationDirectory();
            FiaAlternative alt = _simulation.getSelectedAlternative();
            if (alt == null)
            {
                throw new IOException("Alternative is undefined. Select a alternative in the map and try again.");
            }
            // For a simulation directory "sims/run1" and an alternative named "Base", the table
            // path becomes "sims/run1/Base/structureCompute.dbf".
            simulationDirectory += "/" + alt.getName();

            String resultsFilePath = simulationDirectory + "/" +
                                     "structureCompute.dbf";
            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(
                resultsFilePath);
            // A missing table is reported twice: an error dialog is posted here, and the
            // FileNotFoundException still propagates to the caller.
            if (!resultsFile.exists())
            {
                String msg = "File " + resultsFilePath + ". \nDoes not exist!";
                RMAIO.postError(Browser.getBrowserFrame(), msg);
                throw new FileNotFoundException(msg);
            }

            _structDl = new StructDamageDataList();

            _structDl.setProject(currentProject);
            _structDl.setFile(resultsFile);
        }

        // init runs on every call, including repeat calls that reuse the existing table.
        _structDl.getDataStorage().init();
    }

    /**
     * closeDamageDatabase
     */
    private void closeDamageDatabase()
    {
        // Requires initializeDamageDatabase to have created the table first, otherwise _structDl
        // is null here. The cast assumes the storage is a DBFDataStorage.
        _structDl.getDataStorage().workspaceClosing();
        ((DBFDataStorage) _structDl.getDataStorage()).setInitialized(false);
    }

    /**
     * getStructDamage
     *
     * @param structId long
     * @return StructDamage
     */
    private StructDamage getStructDamage(long structId)
    {
        // Returns null until the damage table has been created; it does not open the table on
        // demand.
        if (_structDl == null)
        {
            return null;
        }

        StructDamage sd = _structDl.getStructureDamage(structId);

        return sd;
    }
}
