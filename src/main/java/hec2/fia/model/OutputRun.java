/*
 * Groups the outputs of one run under three system outputs: the system output, the without-project
 * output and the without-levee output, each set and read on its own. The reflective accessors
 * mirror Output's, so serialization reaches this class's fields.
 */
package hec2.fia.model;

import java.lang.reflect.Field;

public class OutputRun extends Output
{
	OutputSystem _systemOutput;
	OutputSystem _withoutProjOutput;
	OutputSystem _withoutLeveeOutput;
	
	public OutputRun()
	{
	}

	public void setSystemOutput( OutputSystem out)
	{ 
		_systemOutput = out; 
	}  	

	public OutputSystem getSystemOutput()
	{ 
		return _systemOutput; 
	}  	

	public void setWithoutProjOutput( OutputSystem out)
	{ 
		_withoutProjOutput = out; 
	}  	

	public OutputSystem getWithoutProjOutput()
	{ 
		return _withoutProjOutput; 
	}  	
	
	public void setWithoutLeveeOutput( OutputSystem out)
	{ 
		_withoutLeveeOutput = out; 
	}  	

	public OutputSystem getWithoutLeveeOutput()
	{ 
		return _withoutLeveeOutput; 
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
	 * Sets the field directly and returns true; access or type errors defer to the parent's
	 * setter.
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
