package hec2.fia.io;

import hec2.fia.model.AgricultureGridManager;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

import rma.util.RMAIO;

/**
 * Base of the generators that write an agriculture grid: a grid of crop ids and a dbf file of the
 * crops. The grid is written as an ESRI float grid (.flt and .hdr) under the base name of the
 * output grid file, where AgricultureGridManager reads it.
 */
public abstract class AgricultureGridGenerator extends AgricultureGenerator {

    /**
     * Formats one error line from an array holding the message.
     */
    protected static final MessageFormat ERROR_FORMAT = new MessageFormat("ERROR: {0}\n");

    /**
     * Collects every error line of the run, each as "ERROR: message" followed by a newline.
     */
    protected final StringBuffer mErrorBuffer = new StringBuffer();
    protected String mOutputDbfFile;
    protected String mOutputGridFile;
    protected double mGridCellWidth;
    protected double mGridCellHeight;

    public void setOutputDbfFile(String path) {
        mOutputDbfFile = path;
    }

    public void setOutputGridFile(String path) {
        mOutputGridFile = path;
    }

    public void setGridCellWidth(double width) {
        mGridCellWidth = width;
    }

    public void setGridCellHeight(double height) {
        mGridCellHeight = height;
    }

    protected void addError(String message) {
        mErrorBuffer.append(ERROR_FORMAT.format(new Object[]{message}));
    }

    /**
     * Writes the grid, row 0 being the northern row.
     *
     * @param xll west edge of the grid
     * @param yll south edge of the grid
     * @param noData value of the cells without a crop
     */
    protected void writeGrid(int rows, int cols, double xll, double yll, float cellSize, int noData, double[][] grid)
            throws IOException {
        // Both files share the base name of the grid file on disk, whatever its extension:
        // grid.tif gives grid.flt and grid.hdr.
        String base = RMAIO.getPathNoExtension(AgricultureGridManager.gridFileOnDisk(mOutputGridFile));
        File flt = new File(base + ".flt");
        // A bare file name has no parent, and then the file goes in the working directory.
        if (flt.getParentFile() != null) {
            flt.getParentFile().mkdirs();
        }
        // The header is written in full and closed before the cell values.
        try (PrintWriter hdr = new PrintWriter(base + ".hdr", "US-ASCII")) {
            hdr.println("ncols " + cols);
            hdr.println("nrows " + rows);
            hdr.println("xllcorner " + xll);
            hdr.println("yllcorner " + yll);
            hdr.println("cellsize " + cellSize);
            hdr.println("NODATA_value " + noData);
            // DataOutputStream writes floats big-endian, which is what MSBFIRST declares; the two
            // must stay in step.
            hdr.println("byteorder MSBFIRST");
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(flt)))) {
            // Cells go row after row from the north and west to east in each row, the order the
            // header's corners imply; the grid must be at least rows by cols.
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    // Values are narrowed to float; cells without a crop must already hold noData.
                    out.writeFloat((float) grid[row][col]);
                }
            }
        }
    }
}
