package hec2.fia.model;

import com.rma.model.Manager;

import hec.map.WorldPt;
import hec.map.WorldRect;

/**
 * An agriculture data set made of a crop grid, whose cells hold crop ids, and the crops of those
 * ids.
 */
public interface IAgricultureGridManager extends Manager
{
    /**
     * Extent of the crop grid; null when the grid can not be read.
     */
    WorldRect getExtent();

    /**
     * A rectangle one grid cell wide and one cell high.
     */
    WorldRect getGridCellSize();

    /**
     * The value getElevation gives for points off the grid. Compare a result against it before
     * taking it as a crop id.
     */
    double getNoDataValue();

    /**
     * The crop id of the cell at the point; the no-data value off the grid.
     */
    double getElevation(WorldPt pt);

    /**
     * @return the crop of the id, or null when there is none.
     */
    AgricultureGridCrop getCrop(long cropId);
}
