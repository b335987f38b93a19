/*
 * Base record for run output that holds run, system and input time-series paths and a run time
 * window. The field accessors overridden here let AsciiSerializable code read and write this
 * class's fields by reflection, and they fall back to the parent's accessors when direct access
 * fails.
 */
package hec2.fia.model;

import hec.io.AsciiSerializable;
import hec.lang.NamedType;
import hec.model.RunTimeWindow;

import java.lang.reflect.Field;

public class Output extends NamedType implements AsciiSerializable
{
	String _runPath;
	String _systemPath;
	String _inputTSDataPath;

	RunTimeWindow _timeWindow;
	
	public Output()
	{
	}

	public void setTimeWindow( RunTimeWindow timewin)
	{
		_timeWindow = timewin;
	}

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
	   
	/**
	 * Returns true after a direct set; an access or type mismatch makes the parent's setter decide
	 * the result.
	 */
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
	
}
