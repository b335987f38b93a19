package hec2.fia.computations.agriculture;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;

import java.awt.geom.Point2D;

/**
 * One record of the agriculture compute: the damage to the crop of one grid cell, with the cell's
 * location, the flood arrival and duration and the cell's acreage. Written to dbf files as one row,
 * found again by its id through the ID_IDX index.
 */
public class AgricultureComputeOutputRecord extends AbstractDBFObject {

	/**
	 * The name of the index on the id column in createMappingInfo.
	 */
	public static final String ID_IDX = "ID_IDX";

	/**
	 * The dbf column holds at most 50 characters.
	 */
	@Column(name = "CROPNAME", fieldType = 'C', fieldSize = 50)
	String mCropName = "";

	@Column(name = "ARRIVAL", fieldType = 'C', fieldSize = 20)
	String mCropArrival = "";

	/**
	 * Numeric, 14 wide with 4 decimals, so 9 characters are left for the sign and whole days.
	 */
	@Column(name = "DURATION", fieldType = 'N', fieldSize = 14, numDecimal = 4)
	double mDuration = 0d;

	/**
	 * Numeric, 18 wide with 2 decimals, leaving 15 characters for the sign and whole amount.
	 */
	@Column(name = "DAMAGE", fieldType = 'N', fieldSize = 18, numDecimal = 2)
	double mDamage = 0d;

	@Column(name = "ACREAGE", fieldType = 'N', fieldSize = 16, numDecimal = 6)
	double mAcreage = 0d;

	/**
	 * X and Y are 20 wide with 6 decimals, leaving 13 characters for the sign and whole part.
	 */
	@Column(name = "X", fieldType = 'N', fieldSize = 20, numDecimal = 6)
	double mX = 0d;

	@Column(name = "Y", fieldType = 'N', fieldSize = 20, numDecimal = 6)
	double mY = 0d;

	/**
	 * The id column carries the ID_IDX index; the data columns come from the @Column fields of
	 * this class and its subclasses.
	 */
	@Override
	protected void createMappingInfo() {
		_dbfMap = new DBFMappingClass();
		// The id is numeric, 10 wide with no decimals. The index filter ".NOT. DELETED()" leaves
		// deleted rows out.
		_dbfMap.addDbfMap("_id", FD_ID, 'N', 10, 0, false, ID_IDX, FD_ID, ".NOT. DELETED()", (byte) 20, false);
		_dbfMap.add(DBFMappingClass.createMappingClass(getClass()));
	}


	@Override
	public String getName() {
		return "Agriculture Results";
	}

	public String getCropName() {
		return mCropName;
	}

	public void setCropName(String cropName) {
		// Null is stored as "", so the text column never gets null.
		mCropName = cropName != null ? cropName : "";
	}

	/**
	 * Arrival of the flood at the cell as text ("ddMMMyyyy HHmm"), empty when unknown.
	 */
	public String getCropArrival() {
		return mCropArrival;
	}

	public void setCropArrival(String arrival) {
		// Null is stored as "", the same as an unknown arrival.
		mCropArrival = arrival != null ? arrival : "";
	}

	/**
	 * Days the cell stayed wet.
	 */
	public double getDuration() {
		return mDuration;
	}

	public void setDuration(double duration) {
		mDuration = duration;
	}

	public double getDamage() {
		return mDamage;
	}

	public void setDamage(double damage) {
		mDamage = damage;
	}

	public double getAcreage() {
		return mAcreage;
	}

	public void setAcreage(double acreage) {
		mAcreage = acreage;
	}

	public void setLocation(Point2D location) {
		mX = location.getX();
		mY = location.getY();
	}

	/**
	 * Sets pt to the location of the cell.
	 */
	public void getLocation(Point2D pt) {
		// The point is filled in place, so no object is made per call.
		pt.setLocation(mX, mY);
	}
}
