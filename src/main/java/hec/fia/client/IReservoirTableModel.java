package hec.fia.client;

import javax.swing.table.TableModel;

/**
 * Table of the study's reservoirs with a check column marking those associated with an impact
 * area.
 */
public interface IReservoirTableModel extends TableModel
{
	/** Lists the reservoirs of the configuration (its id), or all reservoirs for -1. */
	public void resetModel(long configurationID);

	/** Checks the reservoirs with these ids (and only them). */
	public void setSelectedReservoirs(long[] reservoirIds);

	/**
	 * The ids of the reservoirs checked now.
	 */
	public long[] getSelectedReservoirs();

	/**
	 * The names of the reservoirs checked now.
	 */
	public String[] getSelectedReservoirNames();
}
