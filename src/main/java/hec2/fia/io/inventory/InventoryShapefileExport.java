/*
 * Exports the structure inventory to a point shapefile. runExport shows a modal dialog to get the
 * target file, coordinate system and fields, and builds a chain of point holders. It then writes
 * the shapefile on a new thread. The holder written is the one createWorldPointHolder supplies, or
 * an InventoryPointHolder when that returns null, and it is wrapped in a TransformPointHolder when
 * a coordinate system is chosen. The progress monitor, when present, is sized to the point count
 * on the worker thread. finishedExport also runs on that thread after the write, so subclasses can
 * release resources once the file is done.
 */
package hec2.fia.io.inventory;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.aishape.WorldPointToShapefile;

import hec.io.Identifier;
import hec.map.TransformPointHolder;
import hec.map.WorldPointHolder;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.ui.inventory.InventoryShapefileExportDialog;
import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import rma.util.RMAFilenameFilter;

public class InventoryShapefileExport extends AbstractInventoryExport {

    /**
     * Coordinate system picked in the dialog. When it is null, no TransformPointHolder wraps the
     * points, and null is passed to the shapefile writer.
     */
    private CoordinateReferenceSystem _coordinateReferencSystem;
    String tempFilePath;

    /**
     * @{inheritDoc}
     *
     */

    @Override
    public boolean runExport() throws IOException {

        if (mProgressMonitor != null) {
            mProgressMonitor.setMinimum(0);
        }

        // get the chosen file from the user
        final JFrame frame = WindowManager.getDefault().getMainWindow();
        InventoryShapefileExportDialog dialog = new InventoryShapefileExportDialog(frame, true);
        String windowTitle = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.InventoryShapefileExport.Window.label");
        dialog.setTitle(windowTitle);
        dialog.fillForm();
        dialog.setFileFilters(this.getFileFilters());
        dialog.setLocationRelativeTo(frame);
        dialog.pack();
        dialog.setVisible(true);

        // Check for cancel chosen
        if (dialog.isCanceled()) {
            return false;
        }

        File shapeFile = dialog.getShapeFile();
        this._coordinateReferencSystem = dialog.getCRS();

        // Having no file chosen still counts as success, but nothing is written and no worker
        // thread starts.
        if (shapeFile == null) {
            return true;
        }

        int[] exportFieldIds = dialog.getSelectedExportFields();
        String tempFilePath = shapeFile.getAbsolutePath();

        // The check is case-sensitive: "out" becomes "out.shp", and "out.SHP" becomes
        // "out.SHP.shp".
        if (!tempFilePath.endsWith(".shp")) {
            tempFilePath += ".shp";
        }

        final String filePath = tempFilePath;

        final InventoryPointHolder ipg = new InventoryPointHolder();
        WorldPointHolder wph = createWorldPointHolder();
        // When no holder is supplied, the inventory holder itself is exported. Either way ipg gets
        // the field ids and the inventory, and it is closed after the write.
        if (wph == null) {
            wph = ipg;
        }
        ipg.setExportFieldIdx(exportFieldIds);
        ipg.setStructureInventory(mStructureManager);

        // The same coordinate system is also handed to the writer below, as well as wrapping the
        // holder here.
        if (_coordinateReferencSystem != null) {
            TransformPointHolder tph = new TransformPointHolder(wph,
                    _coordinateReferencSystem);
            wph = tph;
        }

        final WorldPointHolder inventoryHolder = wph;

        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (mProgressMonitor != null) {
                    mProgressMonitor.setMaximum(inventoryHolder.getPointCount());
                }

                Identifier id = new Identifier(filePath);
                RmaFile f = FileManagerImpl.getFileManager().getFile(filePath);
                id.setFile(f);
                WorldPointToShapefile writer = new WorldPointToShapefile();
                writer.setProgressMonitor(mProgressMonitor);
                writer.exportToShapefile(frame, inventoryHolder, id, _coordinateReferencSystem);
                if (mProgressMonitor != null) {
                    mProgressMonitor.setProgress(mProgressMonitor.getMaximum());
                }
                ipg.close();
                finishedExport();
            }
        };

        // The write runs off the calling thread, so runExport returns true before the file exists.
        // Completion shows only through finishedExport and the progress monitor.
        Thread t = new Thread(r);

        t.start();

        return true;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public FileFilter[] getFileFilters() {
        RMAFilenameFilter shapeFileFilter = new RMAFilenameFilter("shp", "Arc Shapefile (.shp)");

        FileFilter[] filters = {shapeFileFilter};

        return filters;
    }
}
