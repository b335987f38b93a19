/*
 * Reads a DSS time series the first time it is needed and returns its value at a model time step,
 * so the series can act as a condition compared with a constant or with another such series. The
 * A, B and C parts are set directly. setDssFileInformation supplies the file and the E and F
 * parts, and drops any series already loaded. getValue loads the data through readTSData, then
 * returns an exact sample or interpolates between two neighbours. The compare methods turn a NaN
 * result into an exception.
 */
package hec2.fia.model.lifesim;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeStep;
import hec.model.TimeSeriesConditionalComparable;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;

/**
 *  This class is to represent a time series that can be used as a conditional to a model component
 *
 */
public class TimeSeriesConditional implements TimeSeriesConditionalComparable, AsciiSerializable
{
	/**
	 * Pathname parts default to empty, and readTSData also maps null parts to empty before it
	 * builds the path.
	 */
	private String aPart = "";
	private String bPart = "";
	private String cPart = "";
	private String location = "";
	
	public TimeSeriesConditional ()
	{
	}
	
	/**
	 * cPart stays empty unless setCPart is called.
	 */
	public TimeSeriesConditional ( String aPart, String bPart )
	{
		this.aPart = aPart;
		this.bPart = bPart;
	}
	
	public void setLocation ( String locationStr )
	{
		location = (locationStr == null) ? "" : locationStr;
	}
	
	public String getLocation ()
	{
		// With no location set, the A and B parts are joined by a space, so "A" and "B" give "A
		// B"; toString joins them with a colon instead.
		String strLocation  = (location == null || location.isEmpty()) ? aPart + " " + bPart : location;
		return strLocation;
	}
	
	public void setAPart ( String aPart )
	{
		this.aPart = aPart;
	}
	
	public void setBPart ( String bPart )
	{
		this.bPart = bPart;
	}
	
	public void setCPart ( String cPart)
	{
		this.cPart = cPart;
	}

	public String getAPart() {
		return aPart;
	}

	public String getBPart() {
		return bPart;
	}

	public String getCPart() {
		return cPart;
	}
	
	transient String dssFileName = "";
	transient String ePart = "";
	transient String fPart = "";
	public void setDssFileInformation ( String dssFileName, String epart, String fpart )
	{
		this.dssFileName = dssFileName;
		this.ePart = epart;
		this.fPart = fpart;
		
		//unload previous time series, if it exist
		_tsc = null;
	}
	
	private transient TimeSeriesContainer _tsc;
	/**
	 * Each kind of failure is logged at most once per object, so repeated getValue calls on a bad
	 * file or path do not flood the log.
	 */
	transient boolean _invalidDssPathReported = false;
	transient boolean _invalidDssFileReported = false;
	
	private static final Logger LOGGER  =  Logger.getLogger(TimeSeriesConditional.class.getName());
	private boolean readTSData()
	{
		// A loaded container is reused on every later call until setDssFileInformation clears it.
		if ( _tsc != null )
			return true;
		//open dss file and read time series data
		HecTimeSeries ts = new HecTimeSeries();
		ts.setRetrieveAllTimes(true);
		// A nonzero status from setDSSFileName or setPathname is treated as failure.
		if ( 0 != ts.setDSSFileName(dssFileName, true))
		{
			if ( !_invalidDssFileReported )
			{
				LOGGER.log ( Level.SEVERE, "TimeSeriesConditional: Invalid DSS File, {0}", dssFileName );
				_invalidDssFileReported = true;
			}
			return false; //invalid file
		}
		
		DSSPathname pathname = new DSSPathname ();
		pathname.setAPart( aPart != null ? aPart : "" );
		pathname.setBPart( bPart != null ? bPart : "" );
		pathname.setCPart( cPart != null ? cPart : "" );
		pathname.setEPart( ePart != null ? ePart : "" );
		pathname.setFPart( fPart != null ? fPart : "" );
		String dssPathName = pathname.getPathname();
		
		if ( 0 != ts.setPathname( dssPathName ))
		{
			if ( !_invalidDssPathReported )
			{
				LOGGER.log ( Level.SEVERE, "TimeSeriesConditional: Invalid DSS Path, {0}", dssPathName );
				_invalidDssPathReported = true;
			}
			return false; //invalid path
		}
		
		_tsc = new TimeSeriesContainer();
		// On a negative read status the container is discarded, so the next call tries the read
		// again.
		if ( ts.read( _tsc, true ) < 0 )
		{
			_tsc = null;
			return false;
		}
		
		return true;
	}
	
	public double getValue ( RunTimeStep rts )
	{
		if ( !readTSData() )
			return Double.NaN;
		
		//get time
		HecTime hecTime = rts.getHecTime();
		if ( hecTime == null )
		{
			System.out.println("was null");
			return Double.NaN;
		}
		else if ( !hecTime.isDefined() )
		{
			System.out.println("is not defined");
			return Double.NaN;
		}
		
		int time = hecTime.value();
		int [] times = _tsc.times;
		double [] vals = _tsc.values;
		
		//find matching time
		int idx = Arrays.binarySearch( times, time );
		if ( idx >= 0 )
			return vals [ idx ];
		
		//not in array
		idx++;
		idx = idx * (-1); // now this is location where we would have inserted it
		
		//do not extrapolate
		if ( idx < 1 ) 
			return Double.NaN;
		
		//do not extrapolate
		if ( idx >= _tsc.numberValues )
			return Double.NaN;
		
		//now interpolate
		return RmaMath.linearInterpolate( times [ idx - 1 ],  vals[ idx - 1 ], times [ idx ],  vals[ idx ], time );
 	}

    public int compare( RunTimeStep rts, double constValue )
    {
        //attempt to get value of TimeSeries
        double value = this.getValue( rts );

        // A NaN on either side, such as from an unreadable file or a time outside the series,
        // becomes an unchecked exception instead of an ordering.
        if ( Double.isNaN( value ) || Double.isNaN( constValue ))
        {
            throw new RuntimeException("TimeSeriesCondiitonal: Unable to determine values to compare");
        }

        return Double.compare( value, constValue );
    }

    public int compare( RunTimeStep rts, TimeSeriesConditionalComparable tscc )
    {
        // The cast throws ClassCastException for any other implementation of the interface.
        TimeSeriesConditional tsc = (TimeSeriesConditional) tscc;
        return compare ( rts, tsc );
    }

    public int compare( RunTimeStep rts, TimeSeriesConditional tsc )
    {
        //attempt to get value of TimeSeries
        double value1 = this.getValue( rts );
        double value2 = tsc.getValue( rts );

        if ( Double.isNaN( value1 ) || Double.isNaN( value2 ))
        {
            throw new RuntimeException("TimeSeriesCondiitonal: Unable to determine values to compare");
        }

        return Double.compare( value1, value2 );
    }
	
	@Override
	public String toString ()
	{
		String strLocation  = (location == null || location.isEmpty()) ? aPart + ":" + bPart : location;
		return strLocation;
	}

	/**
	 * Reads the field reflectively for ASCII serialization; an inaccessible field yields null.
	 */
	@Override
	public Object getFieldObject(Field fld) {
		try {
			Object obj = fld.get(this);
			return obj;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public boolean setFieldObject(Field fld, Object fobj) 
	{
		// Returns false when the field is inaccessible or the value's type does not fit it.
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException | IllegalArgumentException e) {			
			return false;
		}
	}
}
