package hec2.fia.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.util.SortedTable;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * Class holding all outputs for an FIA_IR.
 */
@Deprecated
public class OutputSystem extends Output {
	/**
	 * Holds OutputIRData entries in insertion order; null inputs are never added, so lookups below
	 * can cast and dereference each element.
	 */
	Vector _irOutputList;
	double _totalSysUrbanDamage;
	int _totalSysStrucDamage;
	int _totalSysPopDamage;
	double _totalSysCropDamage;
	double _totalSysCropAcreageFlooded;
	int _unitSystem;

	/**
	 * Constructor
	 */
	public OutputSystem () {
		_irOutputList = new Vector();
		// The unit system starts at 1 without passing the Units.isValidUnitsSystem check that
		// setUnitSystem applies.
		_unitSystem = 1;
		_totalSysUrbanDamage = 0.0;
		_totalSysStrucDamage = 0;
		_totalSysPopDamage = 0;
		_totalSysCropDamage = 0.0;
	}
	
	/**
	 * updates total system damage for this OutputSystem
	 */
	public void updateDamageTotals()
	{
		//initialize
		_totalSysUrbanDamage = 0.0;
		// The int totals are reset too, because += on an int with a double operand narrows the sum
		// back to int, so any fraction added by a reach is truncated on each step.
		_totalSysStrucDamage = 0;
		_totalSysPopDamage = 0;
		_totalSysCropDamage = 0.0;
		_totalSysCropAcreageFlooded = 0.0;
		
		//loop through reaches and update totals from each
		for( int i = 0; i < _irOutputList.size(); i++ ) {
			//get associated output IR
			OutputIRData irout = (OutputIRData)_irOutputList.get(i);
			// Skipped entries and entries without a total damage add nothing, so an empty list
			// leaves every total at zero.
			if( irout == null ) {
				continue;
			}
			EventDamage ed = irout.getTotalDamage();
			if(ed == null) {
				continue;
			}
			//add the damage update if we're a valid result value
			_totalSysUrbanDamage += (RMAConst.isValidValue( ed.getTotalDamage() )) ? ed.getTotalDamage() : 0.0;
			_totalSysStrucDamage += (RMAConst.isValidValue( ed.getTotalStrucImpacted() )) ? ed.getTotalStrucImpacted() : 0.0;
			_totalSysPopDamage += (RMAConst.isValidValue( ed.getTotalPopImpacted() )) ? ed.getTotalPopImpacted() : 0.0;
			_totalSysCropDamage += (RMAConst.isValidValue( ed.getTotalCropDamage() )) ? ed.getTotalCropDamage() : 0.0;
			_totalSysCropAcreageFlooded += (RMAConst.isValidValue( ed.getTotalCropDamageArea() )) ? ed.getTotalCropDamageArea() : 0.0;
		}
	}

	/**
	 * Adds a newly computed IR result to the system output.
	 * add the damage from the reach to the total from the system
	 * TODO: should the totals be all set at the end?  we need to make sure that everything is consumed correctly
	 * if we need to pull a subset of data.
	 * 
	 * @param irout Output Data of an individual reaches computation
	 */
	public void addIROutput(OutputIRData irout) {
		// A null result is neither stored nor counted.
		if (irout == null)
		{
			return;
		}
		// The result is stored before its damage is read, so a reach with no EventDamage is still
		// listed but adds nothing to the totals.
		_irOutputList.addElement(irout);
		
		EventDamage ed = irout.getTotalDamage();
		if(ed == null)
		{
			return;
		}
		// As in updateDamageTotals, only valid values are added; calling updateDamageTotals
		// afterwards recomputes all five totals from the stored list.
		_totalSysUrbanDamage += (RMAConst.isValidValue( ed.getTotalDamage() )) ? ed.getTotalDamage() : 0.0;
		_totalSysStrucDamage += (RMAConst.isValidValue( ed.getTotalStrucImpacted() )) ? ed.getTotalStrucImpacted() : 0.0;
		_totalSysPopDamage += (RMAConst.isValidValue( ed.getTotalPopImpacted() )) ? ed.getTotalPopImpacted() : 0.0;
		_totalSysCropDamage += (RMAConst.isValidValue( ed.getTotalCropDamage() )) ? ed.getTotalCropDamage() : 0.0;
		_totalSysCropAcreageFlooded += (RMAConst.isValidValue( ed.getTotalCropDamageArea() )) ? ed.getTotalCropDamageArea() : 0.0;
	}
	
	
	/**
	* Set the unit system for the output results.
	* 
	* @param units Unit system to set the results to.
	*/
	public void setUnitSystem(int units)
	{
		if (!Units.isValidUnitsSystem(units))
		{
			throw new IllegalArgumentException("ERROR <OutputSystem.setUnitSystem()> : Invalid Unit System - "+ units);
		}
		_unitSystem = units;
	}
	
	/**
	* Return the unit system for the output results.
	* 
	* @return unitSystem
	*/
	public int getUnitSystem()
	{
		return _unitSystem;		
	}

	/*
	 * Accessor methods.
	 */

	/**
	* Return a vector of OutputIRData objects that containing the
	* results for each IR/Levee combination.
	* 
	* @return Vector of OutputIRData Objects.
	*/ 
	public Vector getIROutput() 
	{
		// Returns the live internal list, not a copy.
		return getIROutput(false);
	}  // end getIROutput()

	/**
	* Return a vector of OutputIRData objects that containing the
	* results for each IR/Levee combination.
	* 
	* @param withbenefitsonly if true only those Ir's included in the project benefits are returned.
	* @return Vector of OutputIRData Objects.
	*/ 
	public Vector getIROutput(boolean withbenefitsonly) 
	{ 
		// The filtered path builds a new Vector holding only reaches whose
		// getComputesProjectBenefits is true; the unfiltered path hands back the internal list
		// itself, so changes to it alter this object's contents.
		if (withbenefitsonly) {
			Vector list = new Vector();
			int imax = _irOutputList.size();
			for (int i = 0; i < imax; i++) {
				OutputIRData irdata = (OutputIRData)_irOutputList.elementAt(i);
				if (irdata.getComputesProjectBenefits()) list.add(irdata);
			}
			return list;
		}
		else {
			return _irOutputList;
		}
	}  // end getIROutput()


	/**
	* Return the output data object for the specified name.
	* 
	* @param name Name of the OutputIRData Object to return.
	* @return matching OutputIRData Object, or null if none is found.
	*/ 
	public OutputIRData getIROutput(String name) 
	{  
		for(Enumeration e = _irOutputList.elements();  e.hasMoreElements(); )
		{
			OutputIRData oird = (OutputIRData)e.nextElement();
			// Name comparison is exact and case-sensitive; the first match in insertion order wins
			// when names repeat.
			if (oird.getName().equals(name)) return oird;
		}
		return null;
	}  // end getIROutput()

	/**
	* Fill a ParamDouble object with the TotalSysUrbanDamage.
	* 
	* @param pd Empty ParamDouble object, is set with value of total urban damage.
	*/
	public void getTotalSysUrbanDamage(ParamDouble pd)
	{
		if (pd == null) return;
		
		pd.setValue(getTotalSysUrbanDamage());
		// The value is tagged as currency and given the current unit system so that consumers can
		// format or convert it.
		pd.setParameterId(Parameter.PARAMID_CURENCY);
		pd.setUnitSystem(getUnitSystem());
	}


	/**
	* Return the TotalSysUrbanDamage
	* 
	* @return _totalSysUrbanDamage
	*/
	public double getTotalSysUrbanDamage() { return _totalSysUrbanDamage; }

	/**
	* Return the TotalSysStrucDamage.
	* 
	* @return _totalSysStrucDamage;
	*/
	public int getTotalSysStrucDamage() { return _totalSysStrucDamage; }

	/**
	* Return the _totalSysPopDamage
	* 
	* @return _totalSysPopDamage
	*/
	public int getTotalSysPopDamage() { return _totalSysPopDamage; }

	/**
	* Fill a ParamDouble object with the TotalSysCropDamage
	* 
	* @param pd Empty ParamDouble object, is set with total crop damage.
	*/
	public void getTotalSysCropDamage(ParamDouble pd)
	{
		if (pd == null) return;
		
		pd.setValue(getTotalSysCropDamage());
		pd.setParameterId(Parameter.PARAMID_CURENCY);
		pd.setUnitSystem(getUnitSystem());	
	}

	/**
	 * like crop damage will get the total of all reach crop damage acreage
	 * 
	 * @param pd := the container for the total crop acreage flooded
	 */
	public void getTotalCropAcreageFlooded(ParamDouble pd){
		if(pd == null) return;
		pd.setValue(getTotalCropAcreageFlooded());
		pd.setUnitSystem(getUnitSystem());
		// Acreage is tagged as area impacted rather than currency.
		pd.setParameterId(Parameter.PARAMID_AREAIMPACTED);
	}
	
	/**
	 * getter
	 * @return the total crop acreage flooded
	 */
	public double getTotalCropAcreageFlooded(){
		return _totalSysCropAcreageFlooded;
	}
	
	/**
	* Return the TotalSysCropDamage
	* 
	* @return _totalSysCropDamage
	*/
	public double getTotalSysCropDamage() { return _totalSysCropDamage; }    
	
	/**
	 * getDataByName
	 * 
	 * @param reach - name of reach
	 * @return OutputIRData object or null if a reach with the given name has not been processed
	 */
    public OutputIRData getDataByName(String reach) {
    	//check that are valid name
    	if (reach == null) {
			// A null name yields null instead of scanning the list.
			return null;
		}
    	for (int i = 0; i < _irOutputList.size(); i++) {
    		OutputIRData ird = (OutputIRData) _irOutputList.elementAt(i);
    			// compareTo equal to zero matches the same strings as equals, so this method and
    			// getIROutput(String) find the same entry.
    			if (ird.getName().compareTo(reach) == 0) {
    				return ird;
    			}
    	         
    	}
    	//if no match found then return null
        return null;
    }
	
	
	public Object getFieldObject(Field fld) {
		try {
			// Reads the field reflectively on this object; when access is refused, the lookup
			// falls through to the superclass.
			Object obj = fld.get(this);
			return obj;
		}
		catch (IllegalAccessException ex) {}
		return super.getFieldObject(fld);	
	}


	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			// Either an access failure or a value of the wrong type makes this level report
			// nothing and defers to the superclass.
			fld.set(this,fobj);
			return true;
		}
		catch (IllegalAccessException ex) {}
		catch (IllegalArgumentException ex) {}
		return super.setFieldObject(fld,fobj);	
	}



	/**
	 * break Output IR data out by RMA Boundary.  Must use 
	 * getBoundaryGroup and getBondaryValues from study so that
	 * the user can change these at will.
	 * 	 
	 * @param boundaryGroup  current boundary group.
	 * @param  boundaries  Array of boundaries to sort by.
	 * @return Vector of vectors, each vector containing OuputIRData objects. 
	 */
	public Vector sortByBoundary(String boundaryGroup, String[] boundaries) {
	
	Vector sortlist = new Vector();  //storage for sorted output iRData
	if (boundaries == null) {
		return sortlist;
	}
	// otherReachVec collects reaches that fall under no boundary, but this method never returns or
	// reads it.
	Vector otherReachVec = (Vector)_irOutputList.clone();  //make a copy.
	SortedTable temp = new SortedTable();
   
	//create a list for each boundary;
	for (int j = 0; j < boundaries.length; j++) {
		String bndry = boundaries[j];

		Vector boundaryReachVec = new Vector();
		// A fresh table per boundary keeps each boundary's reaches apart; a reach that matches
		// several boundaries appears in each list.
		temp = new SortedTable();
			for (int z = 0; z < _irOutputList.size(); z++) {
				OutputIRData reach = (OutputIRData)_irOutputList.elementAt(z);
				// keys are sorted when stored in SortedTable.
					if (reach.checkBoundary(boundaryGroup, bndry)) {
					// Keys are reach names, so two reaches with the same name in one boundary
					// leave only one entry.
					temp.put(reach.getName(), reach);
					otherReachVec.removeElement(reach);
				}
			}
			//store all reaches in this boundary in a vector 
			String[] keys = temp.getSortedKeyList();
			// Every boundary contributes exactly one Vector, empty when no reach matches, so the
			// result lines up index for index with the boundaries array.
			if(keys == null){
			sortlist.addElement(boundaryReachVec);
			}else{
				for (int i = 0; i < keys.length; i++) {
					boundaryReachVec.addElement(temp.get(keys[i]));
				}
				sortlist.addElement(boundaryReachVec);
			}
	}
	return sortlist;  //sorted 	
}

	 /**
     * break Output IR data out by RMA Boundary.  Must use 
	 * getBoundaryGroup and getBondaryValues from study so that
	 * the user can change these at will.
     * 	 
     * @param boundaries array of boundary values
     * @return SortedTable of containing reach IR's keyed by boundary name. 
     */
	public SortedTable sortByBoundary2( String[] boundaries) {
		// This overload calls itself with the same argument, so it recurses until the stack
		// overflows.
		return sortByBoundary2(boundaries);
	}  
	
	 /**
	 * break Output IR data out by RMA Boundary.  Must use 
	 * getBoundaryGroup and getBondaryValues from study so that
	 * the user can change these at will.
	 * 
	 * @param boundaryGroup 	Boundary data series.
	 * @param boundaries 		array of boundary values
     * @param withbenefitsonly 	if true only include/sort the reach if computes project benefits is true.
     * @return SortedTable of sorted reaches keyed by boundary.  
     */
	
    public SortedTable sortByBoundary2(String boundaryGroup, String[] boundaries, boolean withbenefitsonly) {
		//create a list for each boundary;
		SortedTable sortlist = new SortedTable();  //storage for sorted output iRData
		if (boundaries == null) {
			return sortlist;
		}

		// Reaches matched to any boundary are removed from this copy; whatever remains is grouped
		// under "Other".
		Vector otherReachVec = (Vector)_irOutputList.clone();  //make a copy
		SortedTable temp = new SortedTable();
		
		// go through each boundary and create a list of reaches therein
		for (int j = 0; j < boundaries.length; j++) {
			temp = new SortedTable();
			for (int z = 0; z < _irOutputList.size(); z++) {
				OutputIRData reach = (OutputIRData)_irOutputList.elementAt(z); 
				// keys are sorted when stored in SortedTable.
				if ( (!withbenefitsonly || reach.getComputesProjectBenefits() ) && 
						(reach.checkBoundary(boundaryGroup, boundaries[j])) ) 
				{
					temp.put(reach.getName(), reach);
					otherReachVec.removeElement(reach);
				}
			}
			//store all reaches in this boundary under the boundary name
			sortlist.put(boundaries[j], temp);	
			
		}

		temp = new SortedTable();
		for (int z = 0; z < otherReachVec.size(); z++) {
			OutputIRData reach = (OutputIRData)otherReachVec.elementAt(z);
			temp.put(reach.getName(), reach);
		}
		// A boundary literally named "Other" would be overwritten by this leftover group.
		sortlist.put("Other", temp);
		return sortlist;   
	}
	
	
}  // end OutputSystem Block
