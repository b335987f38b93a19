package hec2.fia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The grid file types the grid imports offer in their file choosers: ESRI binary float grids,
 * ESRI ASCII grids and GeoTIFFs, and one filter for all of them, the default.
 */
public final class GridFileTypesFactory {

    /**
     * One shared instance. Every chooser gets the same filter objects, and the default filter is
     * the same object as the first entry of getFileFilters.
     */
    private static final GridFileTypesFactory DEFAULT = new GridFileTypesFactory();

    private final FileFilter mAllGrids;
    private final List<FileFilter> mFilters;

    private GridFileTypesFactory() {
        // FileNameExtensionFilter ignores case, so ".TIF" matches too.
        mAllGrids = new FileNameExtensionFilter("All Grid Files (*.flt, *.asc, *.tif, *.tiff)", "flt", "asc", "tif", "tiff");
        List<FileFilter> filters = new ArrayList<>();
        filters.add(mAllGrids);
        filters.add(new FileNameExtensionFilter("ESRI Binary Grid (*.flt)", "flt"));
        filters.add(new FileNameExtensionFilter("ESRI ASCII Grid (*.asc)", "asc"));
        filters.add(new FileNameExtensionFilter("GeoTIFF (*.tif, *.tiff)", "tif", "tiff"));
        // Unmodifiable because every caller shares this one list.
        mFilters = Collections.unmodifiableList(filters);
    }

    public static GridFileTypesFactory getDefault() {
        return DEFAULT;
    }

    /**
     * @return a filter for each grid file type, the one for all of them first.
     */
    public List<FileFilter> getFileFilters() {
        return mFilters;
    }

    /**
     * @return the filter for all the grid file types.
     */
    public FileFilter getDefaultFileFilter() {
        return mAllGrids;
    }
}
