/*
 * Imports polygon features from a shapefile as a new named impact area set. runImpactAreaImport
 * collects polygon layers from the MapsContainer as default choices and shows a modal dialog
 * around ImportImpactAreaPanel. On OK, OKListener runs each Validator, writes the selected
 * features to a new shapefile in the output directory using the output CRS, lets the dialog close
 * and notifies finished listeners. Callers read getOutputFile and getImpactAreaName once notified.
 */
package hec2.fia.impactarea.iaimport.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.impactarea.iaimport.ui.FileChooserShapefilePathProvider;
import hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel;
import hec2.fia.impactarea.iaimport.ui.ImportImpactAreaShapefile;
import hec2.fia.model.ImpactAreaColumns;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;

import rma.util.RMAIO;

public class ImportImpactAreaAction extends AbstractAction {

    MapsContainer mProject = null;
    private final CoordinateReferenceSystem mOutputCrs;
    private final RmaFile mOutputDirectory;
    /**
     * Set only after a successful write, so it keeps its earlier value when an import fails or is
     * cancelled.
     */
    private RmaFile mOutputFile;
    /**
     * Set on each OK press that passes validation, before the write is attempted.
     */
    private String mImpactAreaSetName;

    public ImportImpactAreaAction(RmaFile outputDirectory, MapsContainer p, CoordinateReferenceSystem outputCrs) {
        mProject = p;
        mOutputDirectory = outputDirectory;
        mOutputCrs = outputCrs;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runImpactAreaImport();
    }

    public void runImpactAreaImport() {
        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        I18n i18n = null;
        AiShapeMap shapeMap = null;

        // GET THE SHAPEFILES IN THIS PROJECT
        List<MapObject> shapeMaps = mProject.getMaps();
        final List<RmaFile> shapefiles = new ArrayList<RmaFile>();

        // Walks the layers from last to first, so the defaults are in reverse layer order; a layer
        // that fails to load is reported and skipped.
        for (int ii = shapeMaps.size() - 1; ii >= 0; ii--) {
            Object o = shapeMaps.get(ii);
            if (o instanceof AiShapeMap) {
                shapeMap = (AiShapeMap) o;
                try {
                    shapeMap.load();
                } catch (IOException ex) {
                    RMAIO.postError(mainWindow, ex.getMessage());
                    continue;
                }
                // Only shape maps of type 5 or 15 are offered. The path comes from the
                // identifier's File when present, otherwise from its path string.
                if (shapeMap.getType() == 5 || shapeMap.getType() == 15) {
                    MapIdentifier mapIdentifier = shapeMap.getMapIdentifier();
                    RmaFile file = mapIdentifier.getFile() != null ? new RmaFile(mapIdentifier.getFile().getPath()) : new RmaFile(mapIdentifier.getPath());
                    shapefiles.add(file);
                }
            } else if (o instanceof GtFeatureMapObject) {
                GtFeatureMapObject mapObject = (GtFeatureMapObject) o;
                try {
                    mapObject.load();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    continue;
                }
                try {
                    // Only the first feature type's schema is checked; the layer is offered when
                    // its geometry binding is a Polygonal type such as Polygon or MultiPolygon.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                    if (Polygonal.class.isAssignableFrom(binding)) {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        if (mapIdentifier != null) {
                            RmaFile file = mapIdentifier.getFile() != null ? new RmaFile(mapIdentifier.getFile().getPath()) : new RmaFile(mapIdentifier.getPath());
                            shapefiles.add(file);
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        final ImportImpactAreaPanel panel = new ImportImpactAreaPanel();
        panel.setSearchableShapefilePathsProvider(new FileChooserShapefilePathProvider());
        // The panel gets two sources: a file chooser for searching, and the layers collected above
        // as defaults.
        panel.setDefaultShapefilePaths(new ImportImpactAreaPanel.ShapefilePathProvider() {

            @Override
            public List<RmaFile> getShapeFiles() {
                return shapefiles;
            }
        });

        OKListener okListener = new OKListener(panel);
        String title = ResourceBundle.getBundle("hec2/fia/impactarea/iaimport/action/Bundle").getString("ImpactArea.Import.Title.label");
        // okListener needs this descriptor so it can change the closing options once an import
        // succeeds.
        DialogDescriptor dd = new DialogDescriptor(panel, title, true, okListener);
        okListener.setDialogDescriptor(dd);
        // Only Cancel closes the dialog by itself, so a rejected name or failed write leaves the
        // dialog open; OK closes it only after OKListener clears these options.
        dd.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setResizable(false);

        createDialog.setVisible(true);
    }

    public String getImpactAreaName() {
        return mImpactAreaSetName;
    }

    private class OKListener implements ActionListener {

        ImportImpactAreaPanel mPanel;
        DialogDescriptor mDd;
        List<Validator> mValidators;

        public OKListener(ImportImpactAreaPanel panel) {
            mPanel = panel;
            mValidators = new ArrayList<Validator>();
            mValidators.add(new ImpactAreaNameValidator());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                // A validator rejects input by throwing; the first failure is shown and ends this
                // press.
                for (Validator validator : mValidators) {
                    try {
                        validator.isValid(mPanel);
                    } catch (IOException ex) {
                        RMAIO.postError(mPanel, ex.getMessage());
                        return;
                    }
                }

                mImpactAreaSetName = mPanel.getImpactAreaName();
                RmaFile inputFile = mPanel.getImpactAreaShapefileName();
                final String impactAreaFieldName = mPanel.getImpactAreaField();
                final Map<String, Boolean> selectedFeatures = mPanel.getSelectedFeaturesToImport();
                Map<String, ImpactAreaColumns> columnMap = new HashMap<String, ImpactAreaColumns>();
                // The user-chosen feature field feeds the NAME column of the new set.
                columnMap.put(impactAreaFieldName, ImpactAreaColumns.NAME);

                // Output path is the output directory plus the set name as converted by
                // RMAIO.userNameToFileName plus ".shp".
                String shpPath = mOutputDirectory.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(mImpactAreaSetName) + ".shp";
                RmaFile outptuFile = FileManagerImpl.getFileManager().getFile(shpPath);
                ImportImpactAreaShapefile iasf = new ImportImpactAreaShapefile();
                ImportImpactAreaShapefile.FeatureFilter filter = new ImportImpactAreaShapefile.FeatureFilter() {

                    @Override
                    public boolean filter(SimpleFeature feature) {
                        // Returns true only when the feature's field value, as a string, maps to
                        // false in the selection map; a missing attribute or unlisted value gives
                        // false. With {"A"=true, "B"=false}, feature B gives true and A gives
                        // false.
                        Object value = feature.getAttribute(impactAreaFieldName);
                        if (value == null) {
                            return false;
                        }
                        Boolean b = selectedFeatures.get(value.toString());
                        return b != null ? !b.booleanValue() : Boolean.FALSE;
                    }
                };
                try {
                    // On IOException or FactoryException the error is shown and logged, and the
                    // dialog stays open since the closing options are unchanged.
                    iasf.writeData(inputFile, outptuFile, mOutputCrs, columnMap, Collections.singletonList(filter));
                } catch (IOException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    Exceptions.printStackTrace(ex);
                    return;
                } catch (FactoryException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    Exceptions.printStackTrace(ex);
                    return;
                }

                mOutputFile = outptuFile;
                if (mDd != null) {
                    // Null closing options let every option, OK included, close the dialog.
                    mDd.setClosingOptions(null);
                }
                // Runs after mOutputFile is set, so listeners can read the new file.
                fireActionFinished();
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }
    }

    /**
     * Listeners are notified in the order they were added.
     */
    protected void fireActionFinished() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).finished();
        }
    }

    public RmaFile getOutputFile() {
        return mOutputFile;
    }
    private final List<ActionFinishedListener> mListeners = new ArrayList<ActionFinishedListener>();

    /**
     * Manage an action listener to this dialogPanel.
     *
     */
    public void addFinishedListener(ActionFinishedListener al) {
        // Null is ignored; duplicates are kept, so a listener added twice is notified twice.
        if (al == null) {
            return;
        }
        mListeners.add(al);
    }

    /**
     * Removes a specified listener from this dialogPanel.
     *
     */
    public void removeFinishedListener(ActionFinishedListener al) {
        if (al == null) {
            return;
        }
        // Removes only the first matching entry.
        mListeners.remove(al);
    }

    public static interface MapsContainer {

        List<MapObject> getMaps();
    }

    public static interface ActionFinishedListener {

        void finished();
    }

    /**
     * Rejects a null or empty name, and any name already used by an ImpactAreaSetManager in the
     * current project, with a localized message as the exception text.
     */
    private class ImpactAreaNameValidator implements Validator {

        public ImpactAreaNameValidator() {
        }

        @Override
        public void isValid(ImportImpactAreaPanel dialog) throws IOException {
            // check for existing name
            String selectedEpzName = dialog.getImpactAreaName();
            if ((selectedEpzName == null) || selectedEpzName.isEmpty()) {
                throw new IOException(ResourceBundle.getBundle("hec2/fia/impactarea/iaimport/action/Bundle").getString("ImpactArea.Import.Error.EmptyName.label"));
            }
            Project proj = Project.getCurrentProject();
            Object sm = proj.getManager(selectedEpzName, ImpactAreaSetManager.class);
            if (sm != null) {
                String msg = MessageFormat.format(ResourceBundle.getBundle("hec2/fia/impactarea/iaimport/action/Bundle").getString("ImpactArea.Import.Error.NameAlreadyExists.label"), selectedEpzName);
                throw new IOException(msg);
            }
        }
    }

    /**
     * Implementations signal invalid input by throwing IOException whose message is shown to the
     * user; returning normally means the input is accepted.
     */
    public static interface Validator {

        void isValid(ImportImpactAreaPanel dialog) throws IOException;
    }
}
