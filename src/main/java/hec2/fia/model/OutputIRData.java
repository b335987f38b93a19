/*
 * Holds run-time results for one event, such as stage extremes and their times, levee data, event
 * damages, impact and receding tables, peak holdouts and boundary choices, and plots them through
 * G2dObject. A plot shows either stage over time or stage against damage, chosen with setPlotType,
 * which changes only the X axis name. The stage and time arrays are transient and are filled
 * through setStageTimeSeries. getBounds and getDamageBounds derive the plot extents from the time
 * window, stage limits and damage totals. The reflective field accessors follow the same pattern
 * as Output.
 */
package hec2.fia.model;

import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dObject;
import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.util.SortedTable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/****************************************************************************
* Description:  Holds the run time data for the selected event.
*/
@Deprecated
public class OutputIRData extends Output
														implements G2dObject
{
	// compute type 
	int _computeType;

		// List: vector of (list of ZoneEvent)
		// [use get(int index) to get to the specific 
		// additionals (ie. U/S Bank Protection */ZONE #1,...)]
	Vector[]	_zoneEventList;
	
		// list of Event Damage
	Vector _damageList; 

		// the stream locations
	String _streamLocation = new String();

		// the total damage
	EventDamage _totalDamage = null;

		// elevation/time 
	SortedTable 	_impactTime=null;		

		// time/stage list 
	Vector 				_receedingTime = null;		

		// use total damage override damage by category
	boolean _useTotDamage = false;

		// if set uses elevation percent in the plot.
	boolean _useElevationPercent = false;
	
		// boundary condition
	Map<String, String> _boundaryMap = new HashMap<String, String>();
	
	
		// peaks holdout
	Hashtable 		_peakHoldoutTable = new Hashtable();
	
		// simulation
	boolean _computesProjectBenefits = true;
	boolean _computeResBenAlloc = true;
	
		// levee
	boolean _hasLevee = false;
	boolean _hasCorpsLevee = false;

		// money Value
	double _moneyValue = 1;
		// computation window
	HecTime _beginTime = new HecTime();
	HecTime _endTime = new HecTime();

		// stage, time
	double 		_maxFloodStage = 0.0;
	HecTime _maxFloodStageTime = new HecTime();
	double 		_minFloodStage = 0.0;
	HecTime _minFloodStageTime = new HecTime();

		// stage at the point of reference
	double _maxStage;
	double _minStage;
	double _floodStage;
	double _topOfLevee;
	double _leveeFailureStage;

			// the stage time series
 	transient double[] 	_stage;
 	transient int[] 	_time; // in minutes

 		// name of the stage DSS file if modified through the wizard.
	String _stageDssFileName; 
	String _stageDssPathName; 

		// unit System
	int _unitSystem = 1;
	
		// gmt offset
	int _offsetFromGmt = 0;

	/**
	 * Both defaults start at negative infinity; hasDefaultMaxYValue and hasDefaultMinYValue judge
	 * them through RMAConst.isValidValue.
	 */
	private double 				_defaultMaxYValue=Double.NEGATIVE_INFINITY;
	private double 				_defaultMinYValue=Double.NEGATIVE_INFINITY;

	/**
	 * Plot type values for setPlotType: TS_PLOT names the X axis "Minutes", and any other value
	 * names it "Damage".
	 */
	public static final int TS_PLOT=0;
			/*Hydrology*/
	public static final int DAMAGE_PLOT=1;		
			/*Damage*/

	private int m_plotType = TS_PLOT;

	public OutputIRData()
	{ } 

	/**
	 * Transient, so it is not serialized with the other fields; it is built when an instance is
	 * created.
	 */
	transient Lookup m_lookup = Lookups.fixed("");

	public Lookup getLookup() {
		return m_lookup;
	}

	  public double[] getXValues() { return null; }
	  public double[] getYValues(int c) { return null; }
	public OutputIRData( ImpactArea2 irdata) { }

	/**
	 * A single curve is always reported to the plot.
	 */
	public int getCurveCount() {
		return 1;
	}

	public void setStageDssFileName( String name)
	{
		_stageDssFileName = name;
	}
	public String getStageDssFileName()
	{
		return _stageDssFileName;
	}

	public void setStageDssPathName( String name)
	{
		_stageDssPathName = name;
	}
	public String getStageDssPathName()
	{
		return _stageDssPathName;
	}

	public void setMoneyValue( double d)
	{
		_moneyValue = d;
	}
	public double getMoneyValue()
	{
		return _moneyValue;
	}
	/**
	 * The begin time is taken from the window's lookback time, not from its start time.
	 */
	public void setRunTimeWindow( RunTimeWindow runtime)
	{
		_beginTime = new HecTime( runtime.getLookbackTime());
		_endTime = new HecTime( runtime.getEndTime());
	}
	public HecTime getBeginTime()
	{
		return _beginTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}
	
	/**
	 * Does nothing, so getStages and getTimes return null until setStageTimeSeries is called.
	 */
	public void loadStageTS()
	{
	}
	public void setStageTimeSeries(int[] time, double[] stage)
	{
		_time = time;
		_stage = stage;
	}
	public double[] getStages()
	{
			// for backward compliance create it from the stage
		if (_stage == null)
			loadStageTS();
		return _stage;
	}
	public int[] getTimes()
	{
			// for backward compliance create it from the stage
		if (_time == null)
			loadStageTS();
		return _time;
	}

	public void setComputeType( int s)
	{
		_computeType = s;
	}
	public int getComputeType()
	{
		return _computeType;
	}

	public void setMaxStage( double s)
	{
		_maxStage = s;
	}

	public void setMaxFloodStage( double d, HecTime timeOfMax)
	{
		_maxFloodStage = d;
		_maxFloodStageTime = timeOfMax;
	}

	public void setMinFloodStage( double d, HecTime timeOfMin)
	{
		_minFloodStage = d;
		_minFloodStageTime = timeOfMin;
		// Debug output prints only when the system property DEBUG is "true".
		if (Boolean.getBoolean( "DEBUG")) System.out.println( "Output Data Setting Minimum Stage/Time -> " + _minFloodStage + " " + _minFloodStageTime.dateAndTime(4));
	}
	
	public double getMaxFloodStage()
	{
		return _maxFloodStage;
	}
	public HecTime getMaxFloodStageTime()
	{
		return _maxFloodStageTime;
	}
	public double getMinFloodStage()
	{
		if (Boolean.getBoolean( "DEBUG")) System.out.println( "Output Data Getting Minimum Stage -> " + _minFloodStage);
		return _minFloodStage;
	}
	public HecTime getMinFloodStageTime()
	{
		if (Boolean.getBoolean( "DEBUG")) System.out.println( "Output Data Getting Minimum Time -> " + _minFloodStageTime);
		return _minFloodStageTime;
	}
	
	public double getMaxStage()
	{
		return _maxStage;
	}

	public void setMinStage( double s)
	{
		_minStage = s;
	}
	public double getMinStage()
	{
		return _minStage;
	}

	public void setFloodStage( double s)
	{
		_floodStage = s;
	}

	public double getFloodStage()
	{
		return _floodStage;
	}

	public void setTopOfLevee( double s)
	{
		_topOfLevee = s;
	}

	public double getTopOfLevee()
	{
		return _topOfLevee;
	}

	public void setLeveeFailureStage( double s)
	{
		_leveeFailureStage = s;
	}

	public double getLeveeFailureStage()
	{
		return _leveeFailureStage;
	}

	public void setHasCorpsLevee( boolean b)
	{
		_hasCorpsLevee = b;
	}
	public boolean hasCorpsLevee()
	{
		return _hasCorpsLevee;
	}

	public void setHasLevee( boolean b)
	{
		_hasLevee = b;
	}
	public boolean hasLevee()
	{
		return _hasLevee;
	}

	public void setComputesProjectBenefits(boolean b)
	{
		_computesProjectBenefits = b;
	}
	public boolean getComputesProjectBenefits()
	{
		return _computesProjectBenefits ;
	}
	public void setComputeResBenAlloc(boolean b)
	{
		_computeResBenAlloc = b;
	}
	public boolean getComputeResBenAlloc()
	{
		return _computeResBenAlloc;
	}

	public void setPeakHoldout(String resname, double flow)
	{
		// Stored boxed in a Hashtable keyed by reservoir name; Hashtable throws
		// NullPointerException on a null key.
		_peakHoldoutTable.put( resname, new Double(flow));
	}
	public double getPeakHoldout(String resname)
	{
		Double d = (Double)_peakHoldoutTable.get(resname);
		// An unknown reservoir yields negative infinity as a no-value sentinel.
		if (d == null) return Double.NEGATIVE_INFINITY;
		return d.doubleValue();
	}

	public boolean useTotalDamage()
	{
		return _useTotDamage;
	}

	public void setUseTotalDamage(boolean useTD)
	{
		_useTotDamage = useTD;
	}

	public boolean useElevationPercent()
	{
		return _useElevationPercent;
	}

	public void setStreamLocation(String stream)
	{
		// A null stream is ignored, keeping the previous value, which starts as an empty string.
		if (stream == null) return;
		_streamLocation = stream;
	}
	public String getStreamLocation()
	{
		return _streamLocation;
	}

		/* used for output damge that depends on the values returned*/
	public void setZoneEventList(Vector[] list)
	{
		_zoneEventList = list;
	}

		/* used for output damge that depends on the values returned*/
	public Vector[] getZoneEventList()
	{
		return _zoneEventList;
	}

	public void setEventDamageList(Vector list)
	{
		_damageList = list;
	}

	public Vector getEventDamageList()
	{
		// Returns a shallow clone, so callers may reorder the copy without changing this object's
		// list, but they share its elements.
		return (Vector) _damageList.clone();
	}

		/* the total damage */
	public void setTotalDamage(EventDamage ed)
	{
		_totalDamage = ed;
	}

		/* the total damage */
	public EventDamage getTotalDamage()
	{
		return _totalDamage;
	}

	/**
	 * Reads fields of this class directly, so serialization sees package-private fields; an access
	 * failure defers to the parent.
	 */
	@Override
	public Object getFieldObject(Field fld)
	{
	      try
	      { 
	          Object obj = fld.get(this);
	          return obj;
	      }
	      catch (IllegalAccessException e) 
	      { return super.getFieldObject(fld); }
	}
	   
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
	      try
	      { 
	          fld.set(this, fobj);
	          return true;
	      }
	      catch (IllegalAccessException e) 
	      { return super.setFieldObject(fld, fobj); }
	      catch (IllegalArgumentException e) 
	      { return super.setFieldObject(fld, fobj); }
	}

	public void setImpactTimeTable( SortedTable table)
	{
		_impactTime =  table;
	}

	public void setReceedingTimeTable( Vector table)
	{
		_receedingTime =  table;
	}
	public ImpactTime[]	getReceedingEvents()
	{
		ImpactTime[] data = new ImpactTime[ _receedingTime.size()];
		// copyInto requires every element to be an ImpactTime, or it throws ArrayStoreException.
		_receedingTime.copyInto( data);
		return data;
	}
	public double[] getImpactElevations()
	{
		// Null when there is no table or it is empty; otherwise the keys are parsed in sorted
		// order.
		if ((_impactTime == null) || (_impactTime.isEmpty())) return null;
			// convert the sorted elevation keys to a double array
		double[] stage= new double[_impactTime.size()];
		Object[] keys = _impactTime.getSortedKeyObjects();
		for( int i = 0; i < keys.length; i++)
			stage[i] = RMAIO.parseDouble( keys[i]);
		return stage;
	}

	public ImpactTime getImpactTime(double key)
	{
		// Negative infinity stands for no key and returns null.
		if ((key == Double.NEGATIVE_INFINITY) || (_impactTime== null)) return null;

		ImpactTime ia = (ImpactTime)_impactTime.get( new Double( key)); 
		// The table may hold Double or String keys, so 12.5 is tried as Double 12.5 and then as
		// "12.5".
		if (ia == null)	ia = (ImpactTime)_impactTime.get( Double.toString( key)); 
		return ia;
	}

	/**
	 *	Returns the index of the damage category
	 * @param damageCategory id the damage category to find
	 * @return the index of the damage category
	 */
	public int getDamageCategoryIndex(String damageCategory)
	{
		// Delegates to the total damage, which must already be set.
		return _totalDamage.getDamageCategoryIndex(damageCategory);
	}

	
	/**
	 * Case-insensitive match; a null boundary or an unknown group gives false.
	 */
	public boolean checkBoundary(String boundaryGroupName, String boundary) {
		if (boundary == null) return false;
		final String value = _boundaryMap.get(boundaryGroupName);
		if (value == null) return false;
		return value.equalsIgnoreCase(boundary);
	}

	public void setPlotType(int plotType) {
		m_plotType = plotType;
	}
	public String getXAxisName() {
		
		if (m_plotType == TS_PLOT){
			return "Minutes";
		} else {
		return "Damage";
		}
	}

	public String getYAxisName() {
		
		String str;
		// Compute type 0 labels with-project stage, 1 without-project, 2 without-levee, and any
		// other value plain "Stage".
		if (_computeType == 0) 		str = "with Project\nStage";
		else if (_computeType == 1) 		str = "w/o Project\nStage";
		else if (_computeType == 2) 		str = "w/o Levee\nStage";
		else 		str = "Stage";
		return str;
	}
	
	public int getXAxisType() {
		return 1;
	}

	public int getYAxisType() {
		return 0;
	}
	public void load() {
	}

	public void unload() {
	}

	public int getXParameterId() {
		// -1 means no parameter is tied to the X axis.
		return -1;
	}

	public int getUnitSystem() {
		return _unitSystem;
	}

	public int getYParameterId() {
		return Parameter.PARAMID_STAGE;
	}
	public int getGmtOffset() {
		return _offsetFromGmt;
	}

	public void setGmtOffset(int offset) {
		_offsetFromGmt = offset;
	}
	public void setUnitSystem(int unitSystem) {
		// Rejects ids that Units does not accept, leaving the current unit system unchanged.
		if (!Units.isValidUnitsSystem(unitSystem)) throw new IllegalArgumentException("ERROR <OutputIRData.setUnitSystem()> : Invalid Unit system ID " + unitSystem);

		_unitSystem = unitSystem;
	}
	public WorldRect getBounds(){
		WorldRect rc = new WorldRect();
		double fac = 1;
		
		// The factor depends on the begin time's increment: 2 gives 60, 3 gives 1440, 0 gives 0
		// and any other value 1; a begin value of 5 with increment 2 puts the west edge at 300.
		int timeIncrement = _beginTime.timeIncrement(); 
		if (timeIncrement == 0) fac = 0.0;
		else if (timeIncrement == 2) fac = 60;
		else if (timeIncrement == 3) fac = 24*60;
		
		rc.w = _beginTime.value()*fac;
		rc.e = _endTime.value()*fac;
		// The vertical range runs from the minimum to the maximum stage.
		rc.s = _minStage;
		rc.n = _maxStage;
		return rc;
	}

	public WorldRect getDamageBounds() {
		WorldRect rc = new WorldRect();
		double maxdamage = 0.0;
		// With total damage in use, its total is taken; otherwise categories 0 through
		// numDamageCat()-2 are summed.
		if (_useTotDamage) {
			maxdamage = _totalDamage.getTotalDamage();
		}else{
			for( int j = 0; j < _totalDamage.numDamageCat()-1; j++){
				maxdamage += _totalDamage.getDamage( j);
			}
		}
		rc.w = 0.0;
		// Damage is scaled by the money value, so 5000 with a money value of 1000 puts the east
		// edge at 5.
		rc.e = maxdamage/_moneyValue;
		rc.s = _minStage;
		rc.n = _maxStage;

		return rc;
	}
	@Override
	public String toString()
	{
		return getName();
	}

	public void setDefaultMaxYValue(double value) {
		_defaultMaxYValue = value;
	}

	public void setDefaultMinYValue(double value) {
		_defaultMinYValue = value;
	}

	public double getDefaultMinYValue() {
		return _defaultMinYValue;
	}

	public double getDefaultMaxYValue() {
		return _defaultMaxYValue;
	}

	public boolean hasDefaultMaxYValue() {
                return RMAConst.isValidValue(_defaultMaxYValue);
	}

	public boolean hasDefaultMinYValue() {
                return RMAConst.isValidValue(_defaultMinYValue);
	}

	public String getLineStyleName() {
		return "";
	}

	public boolean canSwapXYValues() {
		return false;
	}

	public boolean swapXYValues() {
		return false;
	}
	public void setSwapXYValues(boolean b) {
		
	}
	
	public Map<String, String> getBoundaryMap() {
		return _boundaryMap;
	}
	
	/**
	 * A null group is ignored and a null name is stored as an empty string, so checkBoundary never
	 * compares against null for a group that was set.
	 */
	public void setBoundary(String boundaryGroup, String boundaryName) {
		if (boundaryGroup == null) return;
		_boundaryMap.put(boundaryGroup, (boundaryName != null ? boundaryName : ""));
	}
	
}
