package hec2.fia.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

/**
 * Holds per-category and per-crop damage for one event, with running totals. Per-category arrays
 * are sized by _numDamageCat and crop arrays by _numCrops, and isValid() checks that pairing.
 */
@Deprecated
public class EventDamage implements AsciiSerializable
{
	/**
	 * Type codes for getDamage(idx, type) and getTotalDamage(type). CROP_DAMAGE is not handled
	 * there, so passing it returns negative infinity.
	 */
	public final static int URBAN_DAMAGE=0;
	public final static int STRUC_DAMAGE=1;
	public final static int POP_DAMAGE=2;
	public final static int CROP_DAMAGE=3;
	
	/**
	 * Integer.MIN_VALUE marks "not sized yet". Both constructors overwrite it, so isValid() only
	 * sees it on an instance whose fields were written some other way.
	 */
	int _numDamageCat			= Integer.MIN_VALUE;	//number of damage categories
	int _numCrops				= Integer.MIN_VALUE;	//number of crop types
	/**
	 * Changed only through setUnitSystem, which rejects values Units does not accept.
	 */
	int _unitSystem 			= 1;
	double _damageValue[];							//array of damage values for each category
	int _strucImpacted[];							//structures impacted
	int _popImpacted[];								//population impacted
	double _cropDamageValue[];						//array of damage values for each crop type
	double _cropDamageArea[]; 						//array of acres damaged
	double _cropPercentArea[];						//array of percent acres damaged
	String _damageCategoryNames[];					//array of damage category names
	String _cropNames[];							//array of crop names.  
	double _areaFlooded;							//area flooded
	double _totalDamageValue;						//total damage for all categories
	int _totalStrucImpacted;						//total structures impacted for all categories
	int _totalPopImpacted;							//total population impacted for all categories
	double _totalCropDamage;						//total crop damage
	double _totalCropDamageArea;					//total crop area damage
	double _totalCropPercentArea;					//total crop percent area damaged

	
	/** EventDamage Constructor */
	public EventDamage()
	{
		//allocate arrays for a single damage category
		_numDamageCat = 1;
		// All per-category arrays share this one length, so a single index addresses the same
		// category in each.
		_damageValue = new double[_numDamageCat];
		_strucImpacted = new int[_numDamageCat];
		_popImpacted = new int[_numDamageCat];
		_damageCategoryNames = new String[_numDamageCat];
		_areaFlooded = 0.;
		_totalDamageValue = 0.;
		_totalStrucImpacted = 0;
		_totalPopImpacted = 0;
		_totalCropDamage = 0.;
		_totalCropDamageArea = 0.; 
		_totalCropPercentArea = 0.;

		//set values to zero
		for (int i=0; i < _numDamageCat; i++)
		{
			_damageValue[i] = 0.;
			_strucImpacted[i] = 0;
			_popImpacted[i] = 0;
		}
		
		//allocate crop arrays for a single crop type
		_numCrops = 1;
		_cropDamageValue = new double[_numCrops];
		_cropDamageArea = new double[_numCrops];
		_cropPercentArea = new double[_numCrops];
		_cropNames = new String[_numCrops];
		
		//set values to zero
		for (int i=0; i < _numCrops; i++)
		{
			_cropDamageValue[i] = 0.;
			_cropDamageArea[i] = 0.;
			_cropPercentArea[i] = 0.;
		}
	}

		
	/** EventDamage Constructor.  
	 * @param numcat is the number of damage categories for this event damage object.  Size of damage arrays relative to types of damages.  
	 * @param numcrop is the number of crops for this event damage object.  Size of crop arrays. 
	 */
	public EventDamage(int numcat, int numcrop)
	{
		//allocate arrays of size numcat. 
		
		_numDamageCat = numcat;
		_damageValue = new double[numcat];
		_strucImpacted = new int[numcat];
		_popImpacted = new int[numcat];
		_damageCategoryNames = new String[numcat];

		_areaFlooded = 0.;
		_totalDamageValue = 0.;
		_totalStrucImpacted = 0;
		_totalPopImpacted = 0;
		_totalCropDamage = 0.;
		_totalCropDamageArea = 0.; 
		_totalCropPercentArea = 0.;
		
		//set all values to zero
		for (int i=0; i < numcat; i++)
		{
			_damageValue[i] = 0.;
			_strucImpacted[i] = 0;
			_popImpacted[i] = 0;
		}
		
		//allocate crop arrays of size numcrop.  
		_numCrops = numcrop;
		_cropDamageValue = new double[numcrop];
		_cropDamageArea = new double[numcrop];
		_cropPercentArea = new double[numcrop];
		_cropNames = new String[_numCrops];

		
		//set values to zero
		for (int i=0; i < numcrop; i++)
		{
			_cropDamageValue[i] = 0.;
			_cropDamageArea[i] = 0.;
			_cropPercentArea[i] = 0.;
		}		
	}

		
	/** Sets values of damage array to zero */
	public void clearDamageValues()
	{
		//set all values to zero
		for (int i=0; i < _numDamageCat; i++)
			_damageValue[i] = 0.;
		
		// Also resets the running total, since the setters only ever add to it.
		_totalDamageValue = 0.;
	}
		
	/** Sets values of structures impacted array to zero */
	public void clearStructureImpactedValues()
	{
		//set values to zero
		for (int i=0; i < _numDamageCat; i++)
			_strucImpacted[i] = 0;
	
		// Also resets the running total, since setStrucImpacted only adds to it.
		_totalStrucImpacted = 0;
	}
		
	/** Sets values of population impacted array to zero */
	public void clearPopulationImpactedValues()
	{
		//set values to zero
		for (int i=0; i < _numDamageCat; i++)
			_popImpacted[i] = 0;
		
		// Also resets the running total, since setPopImpacted only adds to it.
		_totalPopImpacted = 0;
	}
		
	/** @return false if any of the arrays are null or sizes of arrays are inconsistent
	 */
	public boolean isValid()
	{
		// Both sides test _numDamageCat, so an unset _numCrops is not caught here. The crop length
		// checks below still compare against it.
		if (_numDamageCat == Integer.MIN_VALUE || _numDamageCat == Integer.MIN_VALUE)
			return false;
		// Category names and crop names are not checked, so a null name array still passes.
		if ((_damageValue == null) || (_damageValue.length != _numDamageCat))
			return false;
		if ((_strucImpacted == null) || (_strucImpacted.length != _numDamageCat))
			return false;
		if ((_popImpacted == null) || (_popImpacted.length != _numDamageCat))
			return false;
		if ((_cropDamageValue == null) || (_cropDamageValue.length != _numCrops))
			return false;
		if ((_cropDamageArea == null) || (_cropDamageArea.length != _numCrops))
				return false;
		if ((_cropPercentArea == null) || (_cropPercentArea.length != _numCrops))
				return false;
		return true;
	}

	/** Sets name for this crop damage object.  
	 * @param cropName for this crop damage object.  
	 * @param idx is the index of the crop name within the array.   
	 */
	public void setCropName(String cropName, int idx)
	{
		// Throws ArrayIndexOutOfBoundsException for an idx outside 0.._numCrops-1. Duplicate names
		// are allowed, and getCropIndex then returns the first match.
		_cropNames[idx] = cropName;
	}
	
	/** Gets the index of a crop, given a crop name.
	 * @param crop is the crop name for this crop.
	 * @return the index of the crop within the array.  
	 * @return -1 if crop name does not exist in the array.   Does not throw null pointer exception. 
	 */
	public int getCropIndex(String crop)
	{
		if (crop == null)
			return -1;
		
		// Matching ignores case, and null entries never match. A null name array yields -1.
		for (int i=0; ( (_cropNames != null) && (i < _cropNames.length) );i++)
			if (crop.equalsIgnoreCase(_cropNames[i]) )
				return i;
		
		return -1;
	}
	
	public void setDamageCategory(String damageCat, int idx)
	{
		// Throws for an idx outside 0.._numDamageCat-1. Duplicate names are allowed, and the
		// lookup returns the first one.
		_damageCategoryNames[idx] = damageCat;
	}
	
	/**
	 * Returns the first case-insensitive match, or -1 for a null argument, a null name array, or
	 * no match.
	 */
	public int getDamageCategoryIndex(String damageCat)
	{
		if (damageCat == null)
			return -1;
		
		for (int i=0; ( (_damageCategoryNames != null) && (i < _damageCategoryNames.length) );i++)
			if (damageCat.equalsIgnoreCase(_damageCategoryNames[i]) )
				return i;
		
		return -1;
	}
	
	/** Sets the unit system for this event damage object.
	 * @param system can be Units.SI_UNITS or Units.ENGLISH_UNITS 
	 */
	public void setUnitSystem(int system)
	{
		if (!Units.isValidUnitsSystem(system) )
			throw new IllegalArgumentException("ERROR <EventDamage.setUnitSystem()> : Invalid Unit System being set "+system);
	
		_unitSystem = system;
	}

	/** Gets the unit system for this event damage object.
	 * @return unit system - can be Units.SI_UNITS or Units.ENGLISH_UNITS 
	 */
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/** Gets number of damage categories that EventDamage object is setup for.
	 * @return number of damage categories
	 */
	public int numDamageCat()
	{
		return _numDamageCat;
	}

	/** Gets number of crop type that EventDamage object is setup for.
	 * @return number of crop types
	 */
	public int numCrops()
	{
		return _numCrops;
	}

	/** Sets damage for the index category and adds it to the total damage.
	 * @return false if the index is out of range or the damage is negative infinity
	 */
	public boolean setDamage(int idx, double damage)
	{
		// Returns false rather than throwing for a bad index, so callers must check the result.
		if (idx < 0 || idx >= _damageValue.length)
			return false;
		
		// Negative infinity is the "no value" sentinel returned by the getters, so it is refused
		// as input.
		if (damage == Double.NEGATIVE_INFINITY)
			return false;
		
		_damageValue[idx] = damage;
		
		// The total is added to without subtracting the old value. Setting idx 0 to 5 and then to
		// 3 leaves the total at 8, not 3. Call clearDamageValues() before refilling.
		_totalDamageValue = _totalDamageValue + damage;
		
		return true;
	}

	
	
	/** Gets damage or impact value (for Strucutres or Population (people) impacted) for the index category in units of this EventDamage object (English or SI units).  Returned as a ParamDouble.
	 * @param idx is the index (of the damage cat) for the value 
	 * @param type is the type of value (damage, structures impacted, population impacted) to get 
	 * @param pd value is of type ParamDouble and is returned by reference to store the damage for this crop and type in the units of this EventDamage Object.
	 */
	public void getDamage( int idx, int type, ParamDouble pd)
	{
		if (pd == null)
			return;
		
		// The parameter id is set to currency even when type is STRUC_DAMAGE or POP_DAMAGE and the
		// value is a count.
		pd.setValue(getDamage(idx, type));
		pd.setUnitSystem(getUnitSystem());
		pd.setParameterId(Parameter.PARAMID_CURENCY);
	}

	/** Gets damage or impact value (for Strucutres or Population (people) impacted) for the index category in units of this EventDamage object (English or SI units)
	 * @param idx is the index (of the damage cat) for the value 
	 * @param type is the type of value (damage, structures impacted, population impacted) to get 
	 * @return damage. 
	 */
	public double getDamage( int idx, int type)
	{
		// Counts come back widened to double. A bad index gives Integer.MIN_VALUE as a double for
		// counts, but negative infinity for URBAN_DAMAGE.
		if (type == EventDamage.URBAN_DAMAGE)
			return getDamage(idx);
		else if (type == EventDamage.STRUC_DAMAGE)
			return (double)getStrucImpacted( idx);
		else if (type == EventDamage.POP_DAMAGE)
			return (double)getPopImpacted( idx);
				
		// Returned for any type other than the three handled ones, including CROP_DAMAGE.
		return Double.NEGATIVE_INFINITY;
	}

	/** Gets the total damage or impact value (for Strucutres or Population (people) impacted) for all categories in units of this EventDamage object (English or SI units).  Returned as a ParamDouble.
	 * @param type is the type of value (damage, structures impacted, population impacted) to get 
	 * @param pd value (of type ParamDouble) is returned by reference to store the damage for this crop and type in the units of this EventDamage Object.
	 */
	public void getTotalDamage( int type, ParamDouble pd)
	{
		if (pd == null)
			return;
		
		// The parameter id is currency regardless of type, so counts are labelled as money.
		pd.setValue(getTotalDamage(type));
		pd.setUnitSystem(getUnitSystem());
		pd.setParameterId(Parameter.PARAMID_CURENCY);
	}

	/** Gets total damage or impact value (for Strucutres or Population (people) impacted) in units of this EventDamage object (English or SI units)
	 * @param type is the type of value (damage, structures impacted, population impacted) to get 
	 * @return damage
	 */
	public double getTotalDamage( int type)
	{
		// Totals are running sums of every successful set call, not a sum of the current array
		// values.
		if (type == EventDamage.URBAN_DAMAGE)
			return getTotalDamage();
		else if (type == EventDamage.STRUC_DAMAGE)
			return (double)getTotalStrucImpacted();
		else if (type == EventDamage.POP_DAMAGE)
			return (double)getTotalPopImpacted();
				
		return Double.NEGATIVE_INFINITY;
	}

	
	/** Gets damage for the index category in units of this EventDamage object (English or SI units).  Returned as a ParamDouble.
	 * @param idx is the index (of the damage cat) for the value 
	 * @param pd value is of type ParamDouble and is returned by reference to store the damage for this crop and type in the units of this EventDamage Object.
	 */
	public void getDamage( int idx, ParamDouble pd)
	{
		if (pd == null)
			return;
		
		pd.setValue(getDamage(idx));
		pd.setParameterId(Parameter.PARAMID_CURENCY);
		pd.setUnitSystem(getUnitSystem());
	}

	
	/** Gets damage for the index category in units of this EventDamage object (English or SI units).
	 * @param idx is the index (of the damage cat) for the value 
	 * @return damage.
	 */
	public double getDamage(int idx)
	{
		// Negative infinity is the out-of-range sentinel, the same value setDamage refuses to
		// store.
		if (idx < 0 || idx >= _damageValue.length)
			return Double.NEGATIVE_INFINITY;
		
		return _damageValue[idx];
	}
	
	
	/** Gets total damage in units of this EventDamage object (English or SI units).  Returned as a ParamDouble.
	 * @param pd value is of type ParamDouble and is returned by reference to store the total damage for all categories in the units of this EventDamage Object.
	 */
	public void getTotalDamage( ParamDouble pd)
	{
		if (pd == null)
			return;
		
		pd.setValue(getTotalDamage());
		pd.setParameterId(Parameter.PARAMID_CURENCY);
		pd.setUnitSystem(getUnitSystem());
	}
	
	/** Gets total damage in units of this EventDamage object (English or SI units).
	 * @return total damage
	 */
	public double getTotalDamage()
	{
		return _totalDamageValue;
	}

	/**
	 * The damage argument is a structure count. Integer.MIN_VALUE is refused because
	 * getStrucImpacted uses it as its out-of-range sentinel.
	 */
	public boolean setStrucImpacted(int idx, int damage)
	{
		if (idx < 0 || idx >= _strucImpacted.length)
			return false;
		
		if (damage == Integer.MIN_VALUE)
			return false;
		
		_strucImpacted[idx] = damage;
		
		// Only adds, so setting the same idx twice counts both values. Integer addition can
		// overflow silently.
		_totalStrucImpacted = _totalStrucImpacted + damage;
		return true;
	}

	public int getTotalStrucImpacted()
	{
		return _totalStrucImpacted;
	}

	public int getStrucImpacted(int idx)
	{
		if (idx < 0 || idx >= _strucImpacted.length)
			return Integer.MIN_VALUE;
		
		return _strucImpacted[idx];
	}
	
	/**
	 * The damage argument is a population count. Integer.MIN_VALUE is refused because it is the
	 * getter's out-of-range sentinel.
	 */
	public boolean setPopImpacted(int idx, int damage)
	{
		if (idx < 0 || idx >= _popImpacted.length)
			return false;
		
		if (damage == Integer.MIN_VALUE)
			return false;
		
		_popImpacted[idx] = damage;
		
		// Only adds, with the same double counting on re-set and silent int overflow.
		_totalPopImpacted = _totalPopImpacted + damage;
		return true;
	}

	public int getTotalPopImpacted()
	{
		return _totalPopImpacted;
	}

	public int getPopImpacted(int idx)
	{
		if (idx < 0 || idx >= _popImpacted.length)
			return Integer.MIN_VALUE;
		
		return _popImpacted[idx];
	}

	
	/**
	 * There are no checks: negative, NaN or infinite areas are stored as given.
	 */
	public void setAreaFlooded(double area)
	{
		_areaFlooded = area;
	}
	
	/** Gets area flooded in units of this EventDamage object (English or SI units).
	 * @return area flooded
	 */
	public double getAreaFlooded()
	{
		return _areaFlooded;
	}

	/**
	 * Refuses a bad index or negative infinity. The total only ever adds, and no clear method
	 * resets crop totals.
	 */
	public boolean setCropDamage(int idx, double damage)
	{
		if (idx < 0 || idx >= _cropDamageValue.length)
			return false;
		
		if (damage == Double.NEGATIVE_INFINITY)
			return false;
		
		_cropDamageValue[idx] = damage;
		
		// Re-setting an index adds again. Setting 100 then 40 leaves a total of 140.
		_totalCropDamage = _totalCropDamage + damage;
		return true;
	}
	
	/* Gets crop damage for the index crop in units of this EventDamage object (English or SI units).
	 * @param pd is the ParamDouble value to set
	 */
	public void getCropDamage(int idx, ParamDouble pd)
	{
		if (pd == null)
			return;
		
		pd.setValue(getCropDamage(idx));
		pd.setParameterId(Parameter.PARAMID_CURENCY);
		pd.setUnitSystem(getUnitSystem());
	}

	/** Gets crop damage for the index crop in units of this EventDamage object (English or SI units).
	 * @return crop damage
	 */
	public double getCropDamage(int idx)
	{
		if (idx < 0 || idx >= _cropDamageValue.length)
			return Double.NEGATIVE_INFINITY;
		
		return _cropDamageValue[idx];
	}

	/* Gets total crop damage in units of this EventDamage object (English or SI units).
	 * @param pd is the ParamDouble value to set
	 */
	public void getTotalCropDamage( ParamDouble pd)
	{
		if (pd == null)
			return;
		
		pd.setValue(getTotalCropDamage());
		pd.setParameterId(Parameter.PARAMID_CURENCY);
		pd.setUnitSystem(getUnitSystem());
	}

	/** Gets total crop damage in units of this EventDamage object (English or SI units).
	 * @return total crop damage
	 */
	public double getTotalCropDamage()
	{
		return _totalCropDamage;
	}

	/**
	 * The value stored is an area despite the parameter name. The total accumulates the same way
	 * as crop damage.
	 */
	public boolean setCropDamageArea(int idx, double damage)
	{
		if (idx < 0 || idx >= _cropDamageArea.length)
			return false;
		
		if (damage == Double.NEGATIVE_INFINITY)
			return false;
		
		_cropDamageArea[idx] = damage;
		
		_totalCropDamageArea = _totalCropDamageArea + damage;
		return true;
	}

	/*Gets crop damage area in units of this EventDamage object (English or SI units).
	 * @param pd is the ParamDouble value to set
	 */
	public void getCropDamageArea(int idx, ParamDouble pd)
	{
		if (pd == null)
			return;
		
		pd.setValue(getCropDamageArea(idx));
		// Labelled as area impacted and shown with zero decimals, unlike the currency getters.
		pd.setParameterId(Parameter.PARAMID_AREAIMPACTED);
		pd.setUnitSystem(getUnitSystem());
		pd.setPrecision(0);
	}

	/*Gets crop damage area in units of this EventDamage object (English or SI units).
	 * @return crop damage area
	 */
	public double getCropDamageArea(int idx)
	{
		if (idx < 0 || idx >= _cropDamageArea.length)
			return Double.NEGATIVE_INFINITY;
		
		return _cropDamageArea[idx];
	}

	/** Gets total crop damage area in units of this EventDamage object (English or SI units).
	 * @return total crop damage area
	 */
	public double getTotalCropDamageArea()
	{
		return _totalCropDamageArea;
	}

	/** Gets total crop damage area in units of this EventDamage object (English or SI units).
	 * @param pd is the ParamDouble value to set
	 */
	public void getTotalCropDamageArea( ParamDouble pd)
	{
		if (pd == null)
			return;
		
		pd.setValue(getTotalCropDamageArea());
		pd.setUnitSystem(getUnitSystem());
		pd.setParameterId(Parameter.PARAMID_AREAIMPACTED);
		pd.setPrecision(0);
	}

	/**
	 * Percentages are summed into the total, so it can exceed 100 and re-setting an index counts
	 * twice.
	 */
	public boolean setCropPercentArea(int idx, double damage)
	{
		if (idx < 0 || idx >= _cropPercentArea.length)
			return false;
		
		if (damage == Double.NEGATIVE_INFINITY)
			return false;
		
		_cropPercentArea[idx] = damage;
		
		_totalCropPercentArea = _totalCropPercentArea + damage;
		return true;
	}

	public double getCropPercentArea(int idx)
	{
		if (idx < 0 || idx >= _cropPercentArea.length)
			return Double.NEGATIVE_INFINITY;
		
		return _cropPercentArea[idx];
	}

	public double getTotalCropPercentArea()
	{
		return _totalCropPercentArea;
	}

	
	/** Gets the value of a field of this object using reflection
	 * @param fld is the field to read; null is returned if it cannot be accessed.
	 */
	public Object getFieldObject(Field fld)
	{
		// Field.get only succeeds for fields declared on this class or a superclass. A mismatch
		// throws IllegalArgumentException, which is not caught here.
		try
		{
			Object obj = fld.get(this);
			return obj;
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}
	
	/** Sets the value of a field of this object using reflection
	 * @param fld is the field to set; false is returned if it cannot be set.
	 */
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			// A value of the wrong type or a null for a primitive field gives
			// IllegalArgumentException, reported as false. Writing an array field this way can
			// break the length pairing that isValid() checks.
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return false;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
