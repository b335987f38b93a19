/*
 * Assigns the structures of an inventory to structure groups using the polygons of a shapefile.
 * runPrivate first checks that the shapefile, both providers and the name column are set, then
 * indexes each polygon's extent in an STRtree. Next it resolves each named polygon to a group,
 * finding it through the group provider or creating and saving it. Finally it moves each
 * structure's point into the shapefile's coordinate system and saves the structure with the group
 * of the first polygon that contains it. Problems are appended to the error buffer, and progress
 * and cancelation use the optional monitor.
 */
package hec2.fia.io;

import com.rma.model.Project;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.Transform;

import hec2.fia.model.IStructure;
import hec2.fia.model.StructureGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Puts the structures of an inventory into structure groups by the polygons of a shapefile: each
 * structure inside a polygon joins the group named by the polygon's NAME column; groups that don't
 * exist yet are created.
 */
public class StructureGroupShapefileGenerator extends InventoryGenerator {

    private static final Logger LOGGER = Logger.getLogger(StructureGroupShapefileGenerator.class.getName());

    /**
     * All four are set through the setters before run; the attributes map may stay null, but then
     * no name column is found and the run stops with an error.
     */
    private AiShapeMap mShapefile = null;
    private StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> mAttributesMap = null;
    private StructureProvider mStructureProvider = null;
    private StructureGroupProvider mStructureGroupProvider = null;

    public void setStructureGroupShapefile(AiShapeMap shapefile) {
        mShapefile = shapefile;
    }

    public void setStructureGroupShapefileAttributesMap(StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> map) {
        mAttributesMap = map;
    }

    public void setStructureProvider(StructureProvider provider) {
        mStructureProvider = provider;
    }

    public void setStructureGroupProvider(StructureGroupProvider provider) {
        mStructureGroupProvider = provider;
    }

    @Override
    public void run() {
        runAndFinish(LOGGER, true, this::runPrivate);
    }

    private void runPrivate() throws CRSException {
        if (mShapefile == null || mStructureProvider == null || mStructureGroupProvider == null) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The structure group shapefile, inventory or group list is not defined."}));
            return;
        }
        // The descriptor is looked up in the shapefile's own column list, so a null map, no NAME
        // entry or a descriptor the shapefile lacks all give -1.
        AiShapeFieldDescriptor nameField = mAttributesMap != null ? mAttributesMap.getValue(StructureGroupShapefileAttributesMap.NAME) : null;
        int nameIdx = nameField != null ? mShapefile.getFieldDescriptors().indexOf(nameField) : -1;
        if (nameIdx < 0) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The group name column is not found in " + mShapefile + "."}));
            return;
        }
        List<AiShapeObject> shapes = mShapefile.getShapes();
        int numStructs = mStructureProvider.getNumberStructures();
        // One bar covers both passes: one step per polygon, then one per structure offset by the
        // polygon count, e.g. 40 polygons and 1000 structures give a maximum of 1040.
        if (_progressMonitor != null) {
            _progressMonitor.setMinimum(0);
            _progressMonitor.setMaximum(shapes.size() + numStructs);
            _progressMonitor.setNote("Indexing structure group polygons");
        }

        // Every polygon is inserted before the first query, since an STRtree builds itself on its
        // first query and takes no inserts afterward; Envelope orders each coordinate pair itself,
        // so north before south is fine.
        STRtree index = new STRtree();
        for (AiShapeObject shape : shapes) {
            WorldRect wr = shape.getExtent();
            index.insert(new Envelope(wr.w, wr.e, wr.n, wr.s), shape);
        }

        // structures are in the project's system; the polygons in the shapefile's
        Transform toShapefile = CRS.getDefault().findTransform(Project.getCurrentProject().getCoordinateReferenceSystem(),
                mShapefile.getCoordinateReferenceSystem(), true);

        // groupsByName resolves each name once, so polygons sharing a name share one group and a
        // new group is saved at most once per name.
        Map<AiShapeObject, StructureGroup> groups = new HashMap<AiShapeObject, StructureGroup>();
        Map<String, StructureGroup> groupsByName = new HashMap<String, StructureGroup>();
        for (int i = 0; i < shapes.size(); i++) {
            AiShapeObject shape = shapes.get(i);
            String name = shape.getAttribute().getField(nameIdx).toString();
            // A polygon with an empty name gets no entry in groups and is passed over in the
            // containment test.
            if (name.isEmpty()) {
                continue;
            }
            StructureGroup group = groupsByName.get(name);
            if (group == null) {
                group = mStructureGroupProvider.getStructureGroup(name);
                if (group == null) {
                    group = new StructureGroup();
                    group.setName(name);
                    mStructureGroupProvider.saveStructureGroup(group);
                }
                groupsByName.put(name, group);
            }
            groups.put(shape, group);
            if (_progressMonitor != null) {
                _progressMonitor.setProgress(i);
            }
        }

        if (_progressMonitor != null) {
            _progressMonitor.setNote("Assigning structures to groups");
        }
        // The one-element arrays are reused for every structure and read back after the transform
        // as shapefile coordinates.
        double[] x = new double[1];
        double[] y = new double[1];
        WorldPt pt = new WorldPt();
        int assigned = 0;
        // Cancelation is checked before each structure; structures already saved stay saved.
        for (int i = 0; i < numStructs && !isCanceled(); i++) {
            IStructure structure = mStructureProvider.getStructureN(i);
            if (structure == null) {
                continue;
            }
            x[0] = structure.getEasting();
            y[0] = structure.getNorthing();
            toShapefile.transform(x, y, 0, x, y, 0, 1);
            pt.init(x[0], y[0]);
            List candidates = index.query(new Envelope(x[0], x[0], y[0], y[0]));
            for (Object o : candidates) {
                // The first candidate with a group that contains the point wins, so where polygons
                // overlap a structure joins one group only; a structure in no polygon is neither
                // changed nor saved.
                StructureGroup group = groups.get(o);
                if (group != null && ((AiShapeObject) o).contains(0.0, pt)) {
                    structure.setStructureGroupID(group.getId());
                    mStructureProvider.saveStructure(structure);
                    assigned++;
                    break;
                }
            }
            // Progress moves every 100 structures (i = 0, 100, 200, ...), after the polygon steps.
            if (_progressMonitor != null && i % 100 == 0) {
                _progressMonitor.setProgress(shapes.size() + i);
                _progressMonitor.setNote(i + " of " + numStructs + " structures processed");
            }
        }
        // groupsByName.size() counts distinct names, including groups that received no structures.
        LOGGER.info(assigned + " of " + numStructs + " structures assigned to " + groupsByName.size() + " structure groups.");
    }

    private boolean isCanceled() {
        return _progressMonitor != null && _progressMonitor.isCanceled();
    }

    /**
     * The inventory whose structures are grouped.
     */
    public interface StructureProvider {

        int getNumberStructures();

        /**
         * Called for each index from 0 to getNumberStructures() - 1; a null result is skipped.
         */
        IStructure getStructureN(int num);

        void saveStructure(IStructure structure);
    }

    /**
     * The structure groups, found by name; a new group is saved (and so given its id) before any
     * structure refers to it.
     */
    public interface StructureGroupProvider {

        StructureGroup getStructureGroup(String name);

        void saveStructureGroup(StructureGroup structureGroup);
    }
}
