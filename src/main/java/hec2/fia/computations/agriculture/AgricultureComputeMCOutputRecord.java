/*
 * Accumulates agriculture results for one location over Monte Carlo runs. Each add overload folds
 * another record's acreage, duration and damage into this one through the sum helpers. Adding a
 * plain compute record raises TIMES_WET by one. Adding another Monte Carlo record adds its
 * TIMES_WET count instead.
 */
package hec2.fia.computations.agriculture;

import hec.io.dbf.annotations.Column;

import rma.util.RMAConst;

/**
 *
 * Class that represents one record written to the agriculture output file
 * for the monte carlo results.
 */
public class AgricultureComputeMCOutputRecord extends AgricultureComputeOutputRecord {

	/**
	 * Stored in the TIMES_WET numeric column and starts at 0, so the first plain record added
	 * makes it 1.
	 */
	@Column(name = "TIMES_WET", fieldType = 'N')
	int mNumTimesWet = 0;

	@Override
	public String getName() {
		return "Agriculture Monte Carlo Results";
	}

	public void setNumberTimesWet(int numTimes) {
		mNumTimesWet = numTimes;
	}

	public int getNumberTimesWet() {
		return mNumTimesWet;
	}

	public final void add(AgricultureComputeOutputRecord record) {
		setAcreage(sum(getAcreage(), record.getAcreage()));
		setDuration(sum(getDuration(), record.getDuration()));
		setDamage(sum(getDamage(), record.getDamage()));

		setNumberTimesWet(sum(getNumberTimesWet(), 1));
	}

	public final void add(AgricultureComputeMCOutputRecord record) {
		setAcreage(sum(getAcreage(), record.getAcreage()));
		setDuration(sum(getDuration(), record.getDuration()));
		setDamage(sum(getDamage(), record.getDamage()));

		setNumberTimesWet(sum(getNumberTimesWet(), record.getNumberTimesWet()));
	}

	/**
	 * When only one of the two values passes RMAConst.isValidValue, that value is kept. For
	 * example, sum(invalid, 4.0) returns 4.0. If val1 is invalid, val2 is returned whether it is
	 * valid or not.
	 */
	private double sum(double val1, double val2) {
		if (RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1)) {
			return val1 + val2;
		}
		else if (RMAConst.isValidValue(val1)) {
			return val1;
		}

		return val2;
	}

	/**
	 * This int version applies the same rules as the double one; for example, sum(3, 1) gives 4.
	 */
	private int sum(int val1, int val2) {
		if (RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1)) {
			return val1 + val2;
		}
		else if (RMAConst.isValidValue(val1)) {
			return val1;
		}

		return val2;
	}


}
