package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.map.ElevationMap;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.cookies.Validate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * A set of grids of one kind kept as the events of one data set, in one XML file. Each grid is a
 * manager of the kind the group holds; its file path is kept relative to the project folder, so a
 * group read into another project finds the grids at the same place there.
 * <p>
 * As a map, the group gives at each point the combination (see {@link #combine}) of the values of
 * the grids that have a value there, and {@link #NO_DATA} where none has.
 */
public abstract class GridGroupManager extends AbstractXMLManager implements ElevationMap {

    /**
     * The value where no grid of the group has a value.
     */
    public static final float NO_DATA = -Float.MAX_VALUE;
    /**
     * Told to the observers when a grid is added.
     */
    public static final String ELEVATION_MAP_ADDED = "ElevationMapAdded";

    /**
     * Kept in the order added; getElevation combines them in that order.
     */
    private final List<ElevationMapManager> mGrids = new ArrayList<>();
    private MapIdentifier mMapIdentifier = new MapIdentifier();
    private Lookup mLookup = null;

    /**
     * @return a new, empty grid manager of the kind this group holds.
     */
    protected abstract ElevationMapManager createElevationMapManager();

    /**
     * Combines the values of two grids of the group at one point, both valid; the first is the
     * value of the earlier grids. The larger one by default.
     */
    protected float combine(float value, float next) {
        return Math.max(value, next);
    }

    /**
     * @return the grids of the group, in the order they were added (not to be changed).
     */
    public List<ElevationMapManager> getElevationMapManagerList() {
        return Collections.unmodifiableList(mGrids);
    }

    /**
     * Adds the map as a new grid of the group, named after its file.
     *
     * @return the grid manager made for the map
     */
    public ElevationMapManager addElevationMap(ElevationMap map) {
        ElevationMapManager grid = createElevationMapManager();
        grid.setProject(getProject());
        // Grids take the group's file, since their paths are kept in it.
        grid.setFile(getFile());
        grid.setElevationMap(map);
        // E.g. a map named depth1.tif gives the grid depth1.
        grid.setName(RMAIO.getFileNameNoExtension(map.getName()));
        mGrids.add(grid);
        setModified(true);
        setChanged();
        notifyObservers(ELEVATION_MAP_ADDED);
        return grid;
    }

    public Lookup getLookup() {
        if (mLookup == null) {
            // Made once, holding the group and its validation.
            mLookup = Lookups.fixed(this, new IsValid());
        }
        return mLookup;
    }

    @Override
    public void setProject(Project project) {
        super.setProject(project);
        for (ElevationMapManager grid : mGrids) {
            grid.setProject(project);
        }
    }

    @Override
    public void setFile(RmaFile file) {
        super.setFile(file);
        for (ElevationMapManager grid : mGrids) {
            grid.setFile(file);
        }
    }

    // ---- values ----

    private static boolean isValue(float value, double noData) {
        // The grid's no-data value is compared as a float, the type of the values.
        return RMAConst.isValidValue(value) && value != (float) noData;
    }

    @Override
    public float getElevation(WorldPt pt) {
        float result = NO_DATA;
        boolean found = false;
        for (ElevationMapManager grid : mGrids) {
            float value = grid.getElevation(pt);
            if (isValue(value, grid.getNoDataValue())) {
                // The first valid value is taken as is, so combine only sees valid pairs; e.g. 2,
                // no data and 5 give 5.
                result = found ? combine(result, value) : value;
                found = true;
            }
        }
        return result;
    }

    @Override
    public float[] getElevation(double[] northing, double[] easting) {
        int size = northing != null ? northing.length : 0;
        float[] result = new float[size];
        Arrays.fill(result, NO_DATA);
        // Flags are kept per point, since each point may get its first value from a different
        // grid.
        boolean[] found = new boolean[size];
        for (ElevationMapManager grid : mGrids) {
            float[] values = grid.getElevation(northing, easting);
            double noData = grid.getNoDataValue();
            for (int i = 0; i < size; i++) {
                if (isValue(values[i], noData)) {
                    result[i] = found[i] ? combine(result[i], values[i]) : values[i];
                    found[i] = true;
                }
            }
        }
        return result;
    }

    /**
     * @return the largest maximum of the grids; negative infinity when no grid has one.
     */
    @Override
    public double getMaximumElevation() {
        double max = Double.NEGATIVE_INFINITY;
        for (ElevationMapManager grid : mGrids) {
            // Grids with no map or no valid maximum are left out.
            if (grid.getElevationMap() != null && RMAConst.isValidValue(grid.getMaximumElevation())) {
                max = Math.max(max, grid.getMaximumElevation());
            }
        }
        return max;
    }

    /**
     * @return the smallest minimum of the grids; positive infinity when no grid has one.
     */
    @Override
    public double getMinimumElevation() {
        double min = Double.POSITIVE_INFINITY;
        for (ElevationMapManager grid : mGrids) {
            if (grid.getElevationMap() != null && RMAConst.isValidValue(grid.getMinimumElevation())) {
                min = Math.min(min, grid.getMinimumElevation());
            }
        }
        return min;
    }

    @Override
    public double getNoDataValue() {
        // getElevation turns each grid's own no-data value into this one.
        return NO_DATA;
    }

    // ---- map ----

    @Override
    public MapIdentifier getMapIdentifier() {
        return mMapIdentifier;
    }

    @Override
    public void setMapIdentifier(MapIdentifier id) {
        mMapIdentifier = id;
    }

    /**
     * @return the extent that holds every grid, or null when no grid can be opened.
     */
    @Override
    public WorldRect getExtent() {
        WorldRect extent = null;
        for (ElevationMapManager grid : mGrids) {
            WorldRect rect = grid.getExtent();
            if (rect == null) {
                continue;
            }
            if (extent == null) {
                // Copied, so growing it leaves the first grid's extent unchanged.
                extent = new WorldRect(rect);
            } else {
                extent.grow(rect);
            }
        }
        return extent;
    }

    @Override
    public void setExtent(WorldRect rect) {
        for (ElevationMapManager grid : mGrids) {
            // Every grid gets the same extent.
            grid.setExtent(rect);
        }
    }

    /**
     * Opens every grid of the group.
     */
    @Override
    public void load() throws IOException {
        for (ElevationMapManager grid : mGrids) {
            // One grid without a map fails the whole load, naming the grid and its path.
            if (grid.getElevationMap() == null) {
                throw new IOException("Can not open the grid " + grid.getName() + " at " + grid.getMapPath());
            }
        }
    }

    @Override
    public void unload() {
        for (ElevationMapManager grid : mGrids) {
            grid.unload();
        }
    }

    /**
     * @return the system of the first grid that has one, else the project's.
     */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        for (ElevationMapManager grid : mGrids) {
            CoordinateReferenceSystem crs = grid.getCoordinateReferenceSystem();
            // The first grid with a system wins; later ones are not compared.
            if (crs != null) {
                return crs;
            }
        }
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }

    // ---- file ----

    /**
     * The grid path as it is kept in the file: relative to the project folder when inside it.
     */
    private String toStoredPath(String path) {
        Project p = getProject();
        return p != null ? p.getRelativePath(path) : path;
    }

    private String fromStoredPath(String path) {
        Project p = getProject();
        if (p != null) {
            // Without a project, a relative path is read against the group file's folder.
            return p.getAbsolutePath(path);
        }
        RmaFile file = getFile();
        return file != null ? RMAIO.makeAbsolutePath(file.getParent(), path) : path;
    }

    @Override
    public boolean loadElement(Element root) {
        if (!super.loadElement(root)) {
            return false;
        }
        // Cleared first, so reading again does not double the grids.
        mGrids.clear();
        for (Object child : root.getChildren()) {
            Element elem = (Element) child;
            ElevationMapManager grid = createElevationMapManager();
            // Children of another kind are skipped, so a group only holds grids it creates.
            if (!grid.getRootNodeName().equals(elem.getName())) {
                continue;
            }
            // Project and file are set before loadElement, as addElevationMap does.
            grid.setProject(getProject());
            grid.setFile(getFile());
            if (grid.loadElement(elem)) {
                String path = elem.getAttributeValue(grid.getMapPathAttributeName());
                if (path != null) {
                    // Replaces the path the grid read with one resolved against this project.
                    grid.setMapPath(fromStoredPath(path));
                }
                // Just read, so not modified.
                grid.setModified(false);
                mGrids.add(grid);
            }
        }
        return true;
    }

    @Override
    public boolean saveData(RmaFile file) {
        if (file == null) {
            return false;
        }
        Element root = new Element(getRootNodeName());
        root.setAttribute(getNameAttributeName(), getName());
        if (getDescription() != null) {
            root.setAttribute(getDescriptionAttributeName(), getDescription());
        }
        for (ElevationMapManager grid : mGrids) {
            // the grid writes its path relative to its file's folder; it is replaced below
            grid.setFile(file);
            Element elem = new Element(grid.getRootNodeName());
            if (grid.saveElement(elem)) {
                String path = grid.getMapPath();
                if (path != null && !path.isEmpty()) {
                    // Stored relative, so the group can be read into another project.
                    elem.setAttribute(grid.getMapPathAttributeName(), toStoredPath(path));
                }
                root.addContent(elem);
            }
        }
        boolean saved = writeXMLFile(new Document(root), file);
        if (saved) {
            // Modified is cleared only when the file was written.
            setModified(false);
        }
        return saved;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Valid when the group has grids and each of them is valid.
     */
    private class IsValid implements Validate {
        @Override
        public void isValid() throws Validate.InvalidException {
            // An empty group is invalid.
            if (mGrids.isEmpty()) {
                throw new Validate.InvalidException("The grid group " + getName() + " has no grids.");
            }
            for (ElevationMapManager grid : mGrids) {
                Validate validate = grid.getLookup().lookup(Validate.class);
                // A grid without a validator counts as valid.
                if (validate != null) {
                    validate.isValid();
                }
            }
        }
    }
}
