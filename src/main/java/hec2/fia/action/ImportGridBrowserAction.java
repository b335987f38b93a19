/*
 * Imports an elevation grid chosen by the user into the current project as an elevation map
 * manager. actionPerformed picks a file, and a .flt grid can be sent to convertMap instead.
 * convertMap writes a GeoTiff to the workspace maps folder on a background thread and adds the
 * result later on the Swing event thread, while any other choice is opened and loaded at once.
 * Both paths end in addMap, which builds a manager of the configured class, gives it a backing
 * file and a glyph data record carrying the colour contour and aspect angle, then saves and shows
 * it. Project open and close events enable and disable the action.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.aidem.AiDemBaseMap;
import hec.map.aidem.AiDemGlyphDataRecord;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.raster.RasterMap;
import hec.watershed.map.raster.dbf.RasterDbfGlyphDataRecord;

import hec2.fia.io.SimpleFileOpener;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.tif.TiffConversion;
import hec2.fia.util.GridFileTypesFactory;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.openide.util.Exceptions;

import rma.util.ColorContour;
import rma.util.RMAIO;

/**
 * Browser action that imports an elevation grid into the current project, optionally
 * converting ESRI grids to GeoTiff first.
 */
public class ImportGridBrowserAction extends BrowserAction implements ProjectListener {

    /**
     * The extension of the file we are looking for
     */
    private String extension = "";
    /**
     * Contour object held by this action; addMap sets its min and max in place for each imported
     * map before placing it on the record.
     */
    private ColorContour colorContour;
    /**
     * Instantiated reflectively through its no-argument constructor once for each imported map.
     */
    private Class<? extends ElevationMapManager> managerClass;

    /**
     * Set on every glyph data record that addMap fills in.
     */
    private int aspectAngle;

    /**
     * @param name The name of the action
     * @param icon The icon to show
     * @param methodContainer the container where the method is located
     * @param methodName the method to be run
     * @param colorContour the default colorContour for the map
     * @param aspectAngle the aspect angle stored on the map's glyph data record
     * @param managerClass the map manager class to create
     * @param extension the extension of the manager file
     */
    public ImportGridBrowserAction(String name, Icon icon, Object methodContainer, String methodName,
            ColorContour colorContour, int aspectAngle, Class<? extends ElevationMapManager> managerClass, String extension) {
        super(name, icon, methodContainer, methodName);
        //properties
        this.colorContour = colorContour;
        this.managerClass = managerClass;
        this.extension = extension;
        this.aspectAngle = aspectAngle;
        // local setup
        BrowserAction.getActionList().add(this);
        // Registered as a static project listener so the enabled state follows project open and
        // close events.
        Project.addStaticProjectListener(this);
        setNeedsProject(true);
    }

    /**
     * Directory part of the manager file path built in addMap; the empty default makes that path
     * begin with "/". Subclasses can override it.
     */
    protected String createFilePath() {
        return "";
    }

    protected String getExtension() {
        return extension;
    }

    @Override
    public void projectOpened(ProjectEvent evt) {
        // Enabled on open and disabled on close, in line with the project requirement set in the
        // constructor; the other project events are ignored.
        setEnabled(true);
    }

    @Override
    public void projectClosed(ProjectEvent evt) {
        setEnabled(false);
    }

    @Override
    public void childProjectOpened(ProjectEvent evt) {
        //not needed
    }

    @Override
    public void childProjectClosed(ProjectEvent evt) {
        //not needed
    }

    @Override
    public void projectLoaded(ProjectEvent evt) {
        //not needed
    }

    @Override
    public void projectSaved(ProjectEvent evt) {
        //not needed
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The chooser starts in the current project's directory, so a project has to be open here.
        String startinDirectory = Project.getCurrentProject().getProjectDirectory();
        JFileChooser fileChooser = new JFileChooser(startinDirectory);
        //use the filefilters and default filefilters
        GridFileTypesFactory gridFileTypesFactory = GridFileTypesFactory.getDefault();
        // Only the factory's filters are offered, because the accept-all filter is switched off
        // below.
        List<FileFilter> fileFilters = gridFileTypesFactory.getFileFilters();
        for (FileFilter ff : fileFilters) {
            fileChooser.addChoosableFileFilter(ff);
        }
        FileFilter defaultFilter = gridFileTypesFactory.getDefaultFileFilter();
        // When the factory has no default filter, the chooser keeps its own initial filter
        // selection.
        if (defaultFilter != null) {
            fileChooser.setFileFilter(defaultFilter);
        }
        fileChooser.setAcceptAllFileFilterUsed(false);
        //show the dialog and interpret the results
        int results = fileChooser.showOpenDialog(Browser.getBrowserFrame());
        // Only an explicit cancel stops here; any other result goes on to read the selected file.
        if (results == JFileChooser.CANCEL_OPTION) {
            return;
        }
        File f = fileChooser.getSelectedFile();
        // The extension test is case-insensitive, so both dem.flt and DEM.FLT prompt for
        // conversion.
        if (f.getAbsolutePath().toLowerCase().endsWith(".flt")) {
            //ask if they want to convert to tif
            String msg = "<html><body>The Grid you are importing is a binary or ASCII "
                    + "ESRI Grid.<br>Would you like to convert this to the GeoTiff format? The GeoTiff"
                    + "<br>format provides better performance and will allow the grids to load"
                    + "<br>faster while using less memory.<br>Click "
                    + "<strong>YES</strong> to convert the grid, and <strong>NO</strong> "
                    + "to use the grid in its existing format";
            int option = RMAIO.postYesNoMessage(Browser.getBrowserFrame(), msg, "Message");
            // 0 is taken as the yes answer; conversion then runs asynchronously and this method
            // returns without loading the original grid.
            if (option == 0) {
                convertMap(f);
                return;
            }
        }

        Project p = Project.getCurrentProject();
        Identifier openId = p.openFile(new Identifier(f.getPath()), false);
        // Backup control exists only on RmaFile, so other file types are used exactly as returned.
        if (openId.getFile() instanceof RmaFile) {
            RmaFile df = (RmaFile) openId.getFile();
            df.setCreateBackups(false);
        }
        MapIdentifier mapId = new MapIdentifier(openId);
        // The cast relies on the factory building an ElevationMap for the grid's identifier.
        ElevationMap map = (ElevationMap) MapObjectFactory.newMapObject(p, mapId);
        // A load failure is printed and reported to the user, and no manager is added.
        try {
            map.load();
            addMap(map);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            Browser.getBrowser().postError(ex.getMessage(), "Map Load Error");
        }
    }

    /**
     * Wraps a loaded elevation map in a new manager, then saves it, registers it and shows it. The
     * manager file path is createFilePath() + "/" + the map file's base name + extension. For
     * example, a map at C:/data/dem.tif with extension ".elev" and the default empty directory
     * yields "/dem.elev".
     */
    protected void addMap(ElevationMap map) {
        ElevationMapManager aManager = createElevationMapManager();
        aManager.setElevationMap(map);
        // The manager's name is the map name with its extension removed.
        aManager.setName(RMAIO.getFileNameNoExtension(map.getName()));
        String fileName = createFilePath() + "/"
                + RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(map.getMapIdentifier().getPath()))
                + extension;
        RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(fileName);
        aManager.setFile(rmaFile);

        ElevationGlyphDataRecord glyphDataRecord = (ElevationGlyphDataRecord) aManager.getMapIdentifier().getGlyphDataRecord();
        // A record is made only when the identifier lacks one. AiDem maps and any unrecognised map
        // type get an AiDemGlyphDataRecord, and raster maps get a RasterDbfGlyphDataRecord. Both
        // are held as ElevationGlyphDataRecord and stored as GlyphDataRecord.
        if (glyphDataRecord == null) {
            if (map instanceof AiDemBaseMap) {
                glyphDataRecord = new AiDemGlyphDataRecord();
            } else if (map instanceof RasterMap) {
                glyphDataRecord = new RasterDbfGlyphDataRecord();
            } else {
                glyphDataRecord = new AiDemGlyphDataRecord();
            }
            aManager.getMapIdentifier().setGlyphDataRecord((GlyphDataRecord) glyphDataRecord);
        }

        // The contour range runs from the map's minimum to its maximum elevation, for example 12.5
        // to 340.0, so the colours span exactly the loaded data.
        ColorContour cc = getColorContour();
        cc.setMinValue(map.getMinimumElevation());
        cc.setMaxValue(map.getMaximumElevation());
        glyphDataRecord.setColorContour(cc);
        glyphDataRecord.setAspectAngle(aspectAngle);

        // The manager is saved and marked unmodified before it joins the project, so it starts out
        // with no pending changes.
        aManager.saveData();
        aManager.setModified(false);

        // displayManager runs after addManager, so the manager already belongs to the project when
        // it is shown.
        Project.getCurrentProject().addManager(aManager);
        BrowserFrame frame = Browser.getBrowserFrame();
        frame.displayManager(aManager);
    }

    /**
     * Bridges TiffConversion progress callbacks to a Swing ProgressMonitor with a 0 to 100 range.
     * Each update is posted to the event thread with invokeLater, because the callbacks arrive on
     * the conversion's worker thread.
     */
    private class ProgressService implements TiffConversion.ProgressMonitor {

        ProgressMonitor pm;

        public ProgressService() {
            super();
            pm = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), "Converting into TIFF", "Reading", 0, 100);
            // Both popup delays are zero so the monitor appears at once; it starts at 5 of 100.
            pm.setMillisToDecideToPopup(0);
            pm.setMillisToPopup(0);
            pm.setProgress(5);
        }

        @Override
        public void setProgress(final int progress) {
            Runnable rt = new Runnable() {

                @Override
                public void run() {
                    pm.setProgress(progress);
                }
            };
            SwingUtilities.invokeLater(rt);

        }

        @Override
        public void addProgressMessage(final String message) {
            Runnable rt = new Runnable() {

                @Override
                public void run() {
                    pm.setNote(message);
                }
            };
            SwingUtilities.invokeLater(rt);

        }
    }

    /**
     * Converts the grid to GeoTiff in the workspace maps folder on a background thread
     * and adds the result to the project.
     *
     * @param aiDemMap - The grid file (non tif) to convert.
     */
    private void convertMap(File aiDemMap) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                String filepath = aiDemMap.getAbsolutePath();

                // Destination file path
                String convertedTifFileName = RMAIO.getFileFromPath(filepath);
                // Only the last extension is replaced: dem.flt becomes dem.tif and a.b.flt becomes
                // a.b.tif, while a name with no dot is kept unchanged.
                int idx = convertedTifFileName.lastIndexOf(".");
                if (idx >= 0) {
                    convertedTifFileName = convertedTifFileName.substring(0, idx) + ".tif";
                }
                // Output goes to the maps folder under the workspace path, not beside the source
                // grid.
                String destinationTifFile = AppDaddy.getWorkspace().getWorkspacePath() + "/maps/" + convertedTifFileName;

                CoordinateReferenceSystem projCrs = Project.getCurrentProject().getCoordinateReferenceSystem();
                // The current project's coordinate reference system is passed to the conversion.
                TiffConversion conversion = new TiffConversion(new File(filepath), new File(destinationTifFile), projCrs);

                ProgressService ps = new ProgressService();

                try {
                    // On a conversion failure the error is shown and nothing is added to the
                    // project.
                    conversion.runConversion(ps);
                } catch (IOException e) {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), e.getMessage());
                    return;
                }

                // The converted file is opened through SimpleFileOpener rather than through the
                // project.
                final MapObject finalRaster = MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(destinationTifFile));
                // Loading and addMap run on the event thread via invokeLater, because addMap
                // updates the browser frame.
                Runnable r2 = new Runnable() {

                    @Override
                    public void run() {
                        BrowserFrame frame = Browser.getBrowserFrame();
                        try {
                            finalRaster.load();
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                            RMAIO.postError(frame, ex.getMessage());
                            return;
                        }
                        // The cast assumes the factory produced an ElevationMap for the tif.
                        addMap((ElevationMap) finalRaster);
                        // Map extents are refreshed only when the browser has a map panel.
                        if (frame.getMapPanel() != null) {
                            frame.getMapPanel().updateExtents();
                        }
                    }
                };

                SwingUtilities.invokeLater(r2);

            }
        };
        // A separate thread runs the conversion so the event thread stays free to repaint the
        // progress monitor.
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * @param colorContour the colorContour to set
     */
    public void setColorContour(ColorContour colorContour) {
        this.colorContour = colorContour;
    }

    /**
     * @return the colorContour
     */
    public ColorContour getColorContour() {
        // Returns the stored instance itself, which addMap then adjusts in place.
        return colorContour;
    }

    /**
     * @param managerClass the managerClass to set
     */
    public void setManagerClass(Class<? extends ElevationMapManager> managerClass) {
        this.managerClass = managerClass;
    }

    /**
     * @return the managerClass
     */
    public Class<? extends ElevationMapManager> getManagerClass() {
        return managerClass;
    }

    /**
     * Returns null after logging at SEVERE when the manager class cannot be instantiated or its
     * no-argument constructor is not accessible.
     */
    private ElevationMapManager createElevationMapManager() {
        ElevationMapManager newInstance = null;
        try {
            newInstance = managerClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return newInstance;
    }
}
