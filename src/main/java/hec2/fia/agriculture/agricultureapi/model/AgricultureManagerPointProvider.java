package hec2.fia.agriculture.agricultureapi.model;

import hec.map.GridMap;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.PointProvider;

import java.awt.geom.Point2D;

import rma.util.RMAConst;

/**
 * The cells of an agriculture data set's crop grid as compute points: the point of a cell is its
 * centre, its id the crop id the cell holds. Cells without a value, or with a crop the data set
 * does not hold, have no id. Cells are numbered row by row from the north-west corner.
 */
public class AgricultureManagerPointProvider implements PointProvider<Long> {

    private final AgricultureManager mManager;
    private final GridMap mGrid;
    private final int mRows;
    private final int mCols;
    private final double mCellX;
    private final double mCellY;
    private final WorldRect mExtent;
    /**
     * Scratch point shared by getIdAt, which is why that method is synchronized.
     */
    private final WorldPt mCellCentre = new WorldPt();

    /**
     * @throws IllegalStateException when the data set has no crop grid
     */
    public AgricultureManagerPointProvider(AgricultureManager manager) {
        mManager = manager;
        mGrid = manager != null ? manager.getGridMap() : null;
        if (mGrid == null) {
            throw new IllegalStateException("The agriculture data "
                    + (manager != null ? manager.getName() : "") + " has no crop grid.");
        }
        mRows = mGrid.getAreaHeight();
        mCols = mGrid.getAreaWidth();
        mCellX = mGrid.getResolutionX();
        mCellY = mGrid.getResolutionY();
        mExtent = mGrid.getExtent();
    }

    @Override
    public int getNumberPoints() {
        // Every cell is a point, including cells without a crop: 100 rows by 200 columns give
        // 20000 points.
        return mRows * mCols;
    }

    @Override
    public synchronized Long getIdAt(int index) {
        centre(index, mCellCentre);
        float value = mGrid.getElevation(mCellCentre);
        // Invalid, no-data, zero and negative values give no id. No-data is compared as a float
        // because the grid value is a float.
        if (!RMAConst.isValidValue(value) || value == (float) mGrid.getNoDataValue() || value <= 0) {
            return null;
        }
        // Truncated: a cell value of 3.7 gives crop id 3.
        long id = (long) value;
        return mManager.getCrop(id) != null ? id : null;
    }

    @Override
    public void getPointAt(int index, Point2D pt) {
        // A new point on each call, so this method needs no lock.
        WorldPt wp = new WorldPt();
        centre(index, wp);
        pt.setLocation(wp.e, wp.n);
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return mManager.getCoordinateReferenceSystem();
    }

    private void centre(int index, WorldPt wp) {
        // With 200 columns, index 401 is row 2, column 1; its centre is w + 1.5 cellX east and n -
        // 2.5 cellY north.
        int row = index / mCols;
        int col = index % mCols;
        wp.e = mExtent.w + (col + 0.5) * mCellX;
        wp.n = mExtent.n - (row + 0.5) * mCellY;
    }
}
