/*
 * Turns the rows of the import table into a new, saved impact-area set. importShapes picks a set
 * name from the given name or the shape source's file name, creates and registers a set under a
 * file name not yet taken, then for each checked row builds an ImpactArea2 from the row's name,
 * the first shape's Description field and the row's region reprojected into the output coordinate
 * system. getField turns the logical key into an attribute column through the FieldMapModel, so
 * setFieldMapModel must be called before importing. The resulting set is kept for
 * getImportedImpactAreaSet.
 */
package hec2.fia.impactarea.iaimport.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.FieldMapModel;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.importer.ImportObject;
import hec.map.importer.ImportShapeTableModel;

import hec2.fia.commands.NewImpactAreaSetCommand2;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaFolderFactory;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

@Deprecated
public class ImpactAreaShapeImportTableModel extends ShapeImportTableModel implements ImportShapeTableModel {

    HashSet _extraImportColumns = new HashSet();

    /**
     * Set by the dialog; getField dereferences it, so it must be present before importShapes runs.
     */
    FieldMapModel _fieldMapModel;

    public ImpactAreaShapeImportTableModel(RmaJTable table) {
        super(table);
    }

    /**
     * Uses an empty name, so the set is named after the shape source, with no output coordinate
     * system and no progress indicator.
     */
    public boolean importShapes() {
        return importShapes("", null, null);
    }

    /**
     * Stays null until an import completes, then holds the saved set.
     */
    ImpactAreaSetManager mImportedImpactAreaSet = null;
    public ImpactAreaSetManager getImportedImpactAreaSet(){
        return mImportedImpactAreaSet;
    }
    
    public boolean importShapes(String outputName, CoordinateReferenceSystem outputCrs, ShapeImportProgressIndicator progress) {
        clearHighlights(true);

        List shapeImportNames = getShapeImportNames();
        int size = shapeImportNames.size();

        if (progress != null) {
            progress.setMax(size);
        }

        // For a source named C:\data\zones.shp the extension is removed first, giving
        // C:\data\zones, then backslashes become slashes and the text after the last slash leaves
        // zones.
        String name = (outputName != null && !outputName.isEmpty()) ? outputName : _shapeSource.getName();
        //remove extention from shapefile name
        int idx = name.lastIndexOf(".");
        if(idx >=0 )
            name = name.substring(0,idx);
        //make import name just the filename no path
        name = name.replace("\\", "/");
        idx = name.lastIndexOf("/");
        if(idx >=0 && idx <name.length())
            name = name.substring(idx+1);
        
        // The set is created, registered and saved before the loop, so it exists even when no row
        // is imported.
        ImpactAreaSetManager ias = createImpactAreaSetManager(name, "");
        
        for (int ii = 0; ii < size; ii++) {
            String impactAreaName = (String) shapeImportNames.get(ii);
            ImpactAreaShapeImport shapeImport = (ImpactAreaShapeImport) getShapeImport(impactAreaName);
            // Rows whose check box is cleared are skipped and produce no area.
            if (!shapeImport.getImportShapes()) {
                //the user de-selected this map on the import dialog
                continue;
            }

            if (progress != null) {
                progress.incrementProgress("Importing Impact Area: " + impactAreaName);
            }
            List shapes = shapeImport.getShapes();
            if (shapes.size() >= 1) {
                // Each area takes the name of its table row, not the set name.
                name = shapeImport.getName();
                String description = "";
                // Get the first shape; assume all the shapes belong to the
                // attributes.
                ImportObject shape = (ImportObject) shapes.get(0);
                // Only the first shape's attributes are read; other shapes in the row add nothing
                // to the description.
                Attribute attr = shape.getAttribute();

                Field field = getField("Description", attr);
                if (field != null) {
                    description = field.toString();
                }
                //convert the region into the output coordinate system
                WorldRegion region = transformRegion(shapeImport.getRegion(),
                        _shapeSource.getCoordinateReferenceSystem(), outputCrs);

                // A row with no region, or whose transform failed, adds no area.
                if (region != null) {
                    ImpactArea2 ia = new ImpactArea2();
                    ia.setRegion(region); 
                    ia.setName(name);
                    ia.setDescription(description);
                    ias.addImpactArea(ia);
                }                
            }
        }
        if (progress != null) {
            progress.done();
        }
        // Saves the filled set, records it for the dialog and refreshes the table.
        ias.saveData();
        mImportedImpactAreaSet = ias;
        fillModel();
        return true;
    }
    
    /**
     * Copies points into parallel arrays up to the first null point, transforms them, and builds a
     * new region from those points only; if the third of four points is null, only the first two
     * are kept. A transform failure is logged and yields null.
     */
    private WorldRegion transformRegion(WorldRegion wr, CoordinateReferenceSystem fromCrs, CoordinateReferenceSystem toCrs){
        if(wr==null)
            return null;
        double[] xPts = new double[wr.pts.size()]; 
        double[] yPts = new double[wr.pts.size()];
        int numPts =0;
        for( int i=0;i<wr.pts.size();i++){
            WorldPt pt = (WorldPt)wr.pts.elementAt(i);
            if(pt==null)
                break;
            xPts[i] = pt.e;
            yPts[i] = pt.n;
            numPts++;
        }
        
        try {
            Transform transform  = CRS.getDefault().findTransform(fromCrs, toCrs, true);                    
            // Source and destination are the same arrays, so coordinates are replaced in place.
            transform.transform(xPts, yPts, 0, xPts, yPts, 0, numPts);
        } catch (CRSException ex) {          
            Logger.getLogger(ImpactAreaShapeImportTableModel.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
           return null;
        }
        WorldRegion xformRegion = new WorldRegion();
        xformRegion.pts = new Vector<>(numPts);
        for( int i=0;i<numPts;i++){            
            xformRegion.pts.add(new WorldPt(xPts[i], yPts[i]));
        }
        return xformRegion;
    }
    public void checkExistance(ShapeImport shapeImport) {
    }

    /**
     * Maps the key to a field descriptor, finds that descriptor's position among the source's
     * descriptors and reads that field from the attribute; returns null when the key is not
     * mapped.
     */
    private Field getField(Object key, Attribute attr) {
        Object fd = _fieldMapModel.getFieldDescriptor(key);
        if (fd == null) {
            return null;
        }

        int idx = _shapeSource.getFieldDescriptors().indexOf(fd);
        Field field = attr.getField(idx);
        return field;
    }

    public void setFieldMapModel(FieldMapModel model) {
        _fieldMapModel = model;
    }

    public FieldMapModel getFieldMapModel() {
        return _fieldMapModel;
    }

    public ShapeImport buildShapeImport(String shapeName) {
        // importShapes casts each row's import to ImpactAreaShapeImport, so rows must be created
        // here.
        return new ImpactAreaShapeImport(shapeName);
    }

    public int getColumnCount() {
        return 2;
    }

    /**
     * Column 1 holds the import check box; the dialog disables it while an import runs.
     */
    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 1) {
            return Boolean.class;
        }
        return Object.class;
    }

    private ImpactAreaSetManager createImpactAreaSetManager(String name, String description) {
        Project p = Project.getCurrentProject();

        String ext = FiaI18n.getI18n("Fia.ImpactAreaSetExtension").getText();

        // append an increasing index until the file name is unused
        String baseName = name;
        String idxStr = "";
        int idx = 1;
        RmaFile file;
        do {
            name = baseName + idxStr;
            File f = ImpactAreaFolderFactory.createImpactAreaFolder(
                    p.getProjectFile().getParentFile(), RMAIO.userNameToFileName(name) + '.' + ext);
            file = FileManagerImpl.getFileManager().getFile(f.getAbsolutePath());
            idxStr = Integer.toString(idx++);
        } while (file.exists());

        // The command builds the manager over the chosen file; it is then added to the project and
        // both are saved, so the set persists before any area is imported.
        NewImpactAreaSetCommand2 cmd = new NewImpactAreaSetCommand2(name, description, file);
        cmd.doCommand();
        ImpactAreaSetManager mgr = cmd.getImpactAreaSetManager();

        // Update project
        p.addManager(mgr);
        mgr.saveData();
        p.saveProject();
        return mgr;
    }
}
