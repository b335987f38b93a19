/*
 * Holds the settings of one failure-analysis run: paths to its alternative, system, global and
 * time-series data, the run's time window, per-name failure stages and a peak-stage table, and
 * saves them as a key=value text file that readData parses back. readData also rebuilds the run's
 * OutputRun, either from an embedded "Alternative Results" block or by deserializing the separate
 * output file named by "Output Path". run() calls compute(), then writes the output file and after
 * it the run file into the directory of the current file; writeOutput records the output path that
 * saveData then stores. compute() itself only logs a severe message and reports success, so the
 * shown time-step and DSS helpers work purely on fields set by the setters or by readData.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.model.TSDataSet;

import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.lang.DSSPathString;
import hec.model.ITSDataSet;
import hec.model.ModelConst;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.util.SortedTable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
 *
 * <P> Title: FiaRun </p>
 *
 *
 */
@Deprecated
public class FiaRun 
	extends AbstractManager 
	implements Runnable,FailureAnalysis 
{
	/**
	 * Extension of the run file that run() writes beside the output file.
	 */
	public static final String FILE_EXTENSION = "fiarun";

	/**
	 * Codes for getStringForComputeType; any other code gives an empty label.
	 */
	public static final int COMPUTE_WITHPROJ = 0;
	public static final int COMPUTE_WITHOUTPROJ    = 1;
	public static final int COMPUTE_WITHOUTLEVEE   = 2;
	
	/**
	 * These three links are set from outside or stay null; getLastModifiedTime skips any that are
	 * null.
	 */
	transient GlobalData       _globalData;
	transient FiaAlternative   _alt;
	transient ImpactAreaSetManager   _system;
	/**
	 * Both data sets are cast to TSDataSet in getLastModifiedTime, so any non-null value set here
	 * must be that class.
	 */
	ITSDataSet          _inputTS;
	ITSDataSet          _outputTS;

	/**
	 * Path fields start empty rather than null, so saveData can pass them to getRelativePath
	 * before any of them is set.
	 */
	String             _altPath="";
	String             _systemPath="";
	String             _globalDataPath="";
	String             _inputTSDataPath="";
	String             _outputTSDataPath = "";
	String             _outputPath = "";

	/**
	 * Dates and times are kept as the strings read from the run file or taken from a
	 * RunTimeWindow; initializeTimeData turns them into Julian days and minutes.
	 */
	String _startDate = "";
	String _endDate = "";
	String _lookbackDate = "";
	String _lookbackTime = "";
	String _print = "";
	String _startTimeString = "";
	String _endTimeString = "";
	/**
	 * Number of days that initializeTimeData subtracts from the forecast day to get the start of
	 * the hindcast.
	 */
	int    _lookbackPeriod = 0;
	int    _timeStep = 1;      //input in hours
	int    _timeStepMin = 60;  //coverted to minutes
	/**
	 * Day and minute values, plus the step counts, are filled only by initializeTimeData.
	 */
	int    _decisionInterval = 1;
	/**
	 * Built by initializeTimeData as "beginDate beginTime endDate endTime".
	 */
	String _timeWindow;
	int     _beginDay = 0;
	int     _beginTime = 0;
	int     _forecastDay = 0;
	int     _forecastTime = 0;
	int     _endDay = 0;
	int     _endTime = 0;
	int     _numSteps = 0;
	int     _numHindcastSteps = 0;
	int     _numForecastSteps = 0;
	int     _forecastIndex = 0;
	/**
	 * The defaults of 3 and 5 match the fallbacks readData uses when "Input Position" or "Model
	 * Position" cannot be parsed.
	 */
	int    _inputPos = 3;
	int    _modelPos = 5;
	transient int    _fpartMultiplier = 2;

	/**
	 * saveData loops over this list without writing anything from it.
	 */
	Vector             _resAllocList = new Vector();
	boolean            _computeProjBenefits;
	boolean            _saveFiles = true;
	/**
	 * Needed by constructTSRecordProxyDssPath; setRunTimeWindow or getRunTimeWindow must fill it
	 * first.
	 */
	RunTimeWindow      _runTimeWindow = null;
	/**
	 * Replaced by readOutput and filled by readAlternativeOutput; writeOutput serializes it as a
	 * whole.
	 */
	OutputRun          _output = new OutputRun();
	/**
	 * A relative name here is resolved against the run file's parent directory in
	 * createOutputTSData.
	 */
	String			    _outputDSSFileName = "fia/fiaout.dss";
	String			   _outputFpart = "";
	String             _runId = null;
	/**
	 * Maps a failure location name to its stage as a Double; names with no entry report negative
	 * infinity.
	 */
	Hashtable          failureTable = new Hashtable();
	SortedTable        peakStageTable = new SortedTable();
	/**
	 * Listeners get every message from addComputeMessage and addErrorMessage, in the order they
	 * were added.
	 */
	transient String   _forecastDir = null;
	transient List _computeProgressListeners = new ArrayList();

	public FiaRun(){
		super();
 	}

	public FiaRun(String name){
		super(name);
	}

  /**
   * No setup is done here; the fields keep their declared defaults.
   */
  public void init(){
  }

  /**
   * Without a project the offset falls back to 0.
   */
  public int getGmtOffset()
  {
    if (this.getProject() == null)
      return 0;

    return this.getProject().getGmtOffset();
  }

  /**
   * Without a project the unit system falls back to 0.
   */
  public int getUnitSystem()
  {
    if (this.getProject() == null)
      return 0;

    return this.getProject().getUnitSystem();
  }

	/**
	 * Appends to the listeners already registered instead of replacing them; a null list is
	 * ignored.
	 */
	public void setComputeProgressListeners( List computeListeners ) {
		if ( computeListeners == null ) return;
		_computeProgressListeners.addAll( computeListeners );
	}

	/**
	 * Forwards the message to every registered listener; with no listeners it is dropped.
	 */
	public void addComputeMessage( String message ) {
		for ( int i=0; i<_computeProgressListeners.size(); i++ ) {
			((ComputeProgressListener)_computeProgressListeners.get(i)).addMessage( message );
		}
	}

	/**
	 * Same as addComputeMessage, but calls each listener's error channel.
	 */
	public void addErrorMessage( String message ) {
		for ( int i=0; i<_computeProgressListeners.size(); i++ ) {
			((ComputeProgressListener)_computeProgressListeners.get(i)).addErrorMessage( message );
		}
	}

  public boolean getComputeProjBenefits(){
    return _computeProjBenefits;
  }

  public void setComputeProjBenefits(boolean b){
  	_computeProjBenefits = b;
  }

  public boolean getSaveFiles(){
  	return _saveFiles;
  }
  public void setSaveFiles(boolean b){
  	_saveFiles = b;
  }

  public void setRunId(String path){
  	this._runId = path;
  }
  
  public String getRunId(){
  	return _runId;
  }
  
  public void setDSSOutputFile(String path){
  	this._outputDSSFileName = path;
  }
  
  public String getDSSOutputFile(){
  	return _outputDSSFileName;
  }

  public void setForecastDir(String forecastDir){
  	this._forecastDir = forecastDir;
  }
  
  /**
   * Always reports true; no field is checked.
   */
  public boolean isValid(){
  	return true;
  }
  
  public OutputRun getOutput(){
  	return _output;
  }
  
	/**
	 * Marks the run modified so the change is saved; setSystemPath does the same, while the other
	 * path setters here do not.
	 */
	public void setAltPath(String path){
	  this._altPath = path;
	  setModified(true);
	}

	public String getAltPath(){
	  return _altPath;
	}

	public void setSystemPath(String path){
	  this._systemPath = path;
	  setModified(true);
	}

	public void setSystem(ImpactAreaSetManager system){
	  this._system = system;
	}

	public String getSystemPath(){
	  return _systemPath;
	}

	public void setDataSetPath(String path){
	  this._inputTSDataPath = path;
	}

	public String getDataSetPath(){
	  return _inputTSDataPath;
	}

	public void setRunTimeWindow(RunTimeWindow rtw){
	  this._runTimeWindow = rtw;
	}

 /**
  * Maps a compute-type code to its display label.
  */
 public static String getStringForComputeType( int computeType  ) {
	 switch ( computeType ) {
		case COMPUTE_WITHPROJ: return "Compute With Projects";
		case COMPUTE_WITHOUTPROJ: return "Compute Without Projects";
		case COMPUTE_WITHOUTLEVEE: return "Compute Without Levee";
	 }
	 return "";
 }

 /**
  * Converts the run's date and time strings into Julian days and minutes from midnight, then
  * counts steps. For example, with a 2-day lookback the hindcast starts at forecastDay - 2 at the
  * same time of day, and a 6-hour step gives _timeStepMin = 360. If nopers yields 72 total steps
  * and 48 hindcast steps, there are 24 forecast steps and the forecast index is 48. A date or time
  * token that does not parse leaves the day or time from before, because each exception is
  * swallowed. The method always returns true.
  */
 public boolean initializeTimeData(){
 	int[] jul = new int[1];

      //get forecast date and time
    rmaTokenizer ftoken =  new rmaTokenizer(_startDate + " " + _startTimeString," ");
    try{
      String str = ftoken.nextToken();
      int istat = Heclib.datjul(str, jul);
      // The forecast day changes only when datjul reports status 0.
      if(istat == 0)_forecastDay = jul[0];

      str = ftoken.nextToken();
      _forecastTime = Heclib.ihm2m(str);
    }
    catch (Exception e){
    }

       //get analysis end date and time
    rmaTokenizer etoken = new rmaTokenizer(_endDate + " " + _endTimeString," ");
    try{
      String str = etoken.nextToken();

      int istat = Heclib.datjul(str, jul);
      if(istat == 0)_endDay = jul[0];

      str = etoken.nextToken();
	  // If the end-date token is missing, nextToken throws before this line and _endTime keeps its
	  // earlier value.
	  _endTime = Heclib.ihm2m(str);
	}
	catch (Exception e){
	}

    //get history start date and time
    _beginDay = _forecastDay - _lookbackPeriod;
    // The hindcast begins at the same time of day as the forecast; only the day moves back.
    _beginTime = _forecastTime;

    //convert time step from input hours to minutes
	_timeStepMin = _timeStep*60;

    //determine total number of steps
    _numSteps = Heclib.nopers(_timeStepMin, _beginDay, _beginTime,
                   _endDay, _endTime);

    //determine number of steps during hindcast
    _numHindcastSteps = Heclib.nopers(_timeStepMin, _beginDay, _beginTime,
                                  _forecastDay, _forecastTime);
    // Counts the steps from the forecast to the end of the analysis; this is also the offset of
    // the first forecast value.
    _numForecastSteps = _numSteps - _numHindcastSteps;

    //determine index of forecast
    _forecastIndex = _numHindcastSteps;

    // The begin and end values are formatted back into strings, only to build _timeWindow and the
    // messages below.
    String beginDayStr = Heclib.Hec_juldat(_beginDay, 4);
    stringContainer beginTimeStr = new stringContainer();
    Heclib.Hec_m2ihm(_beginTime, beginTimeStr);
    String endDayStr = Heclib.Hec_juldat(_endDay, 4);
    stringContainer endTimeStr = new stringContainer();
    Heclib.Hec_m2ihm(_endTime, endTimeStr);
    _timeWindow = beginDayStr + " " + beginTimeStr.string + " " +
                  endDayStr   + " " + endTimeStr.string;

    addMessage("\nStarting Date and Time: " + _startTimeString);
    addMessage("Ending Date and Time: " + _endTimeString);
    addMessage("Lookback Period: " + _lookbackPeriod);
    addMessage("Time Step: " + _timeStep);

    addMessage("\nNumber of Time Steps: " + _numSteps);
    addMessage("Forecast starts at time step " + _forecastIndex);

    return true;
 }

	/**
	 * Order matters here: writeOutput sets _outputPath before saveData writes it as "Output Path"
	 * into the run file. Both files are written into the directory of getFile(), which is found by
	 * cutting at the last '/', so a path without '/' fails and is reported through the catch. If
	 * either file cannot be obtained or written, the steps after it are skipped.
	 */
	public void run(){
		compute();
		try{
			RmaFile file = getFile();
			String path = file.getPath().substring(0,file.getPath().lastIndexOf("/"));
			String outname = path + "/" + getName() + ".fiaout";
			file = FileManagerImpl.getFileManager().getFile(outname);
			if(file == null)return;
			if(!writeOutput(file) )return;

			String runname = path + "/" + getName() + "." + FILE_EXTENSION;
			file = FileManagerImpl.getFileManager().getFile(runname);
			if(file == null)return;
			if(!saveData(file) )return;
		}catch(Exception e){
			System.out.println("Execption writing FIA output: " + e);
		}
	}

	/**
	 * Starts from the lookback date and time, not the start date. For example, lookback "01Jan2000
	 * 0000" and end "05Jan2000 2400" give "01Jan2000 0000 05Jan2000 2400".
	 */
	public String getTimeWindowString(){
		String twstr = _lookbackDate + " " + _lookbackTime + " " + _endDate + " " + _endTimeString;

		return twstr;
	}

	/**
	 * Does no computing; it logs a severe message with a stack trace and reports success.
	 */
	public boolean compute(){
		Logger.getLogger(FiaRun.class.getName()).log(Level.SEVERE, "FiaRun - Compute() - No Loger used. Please remove reference", new RuntimeException());

		return true;
	}



	protected void backupConfigFiles( String backupDir ) {
	}

	/**
	 * Serializes the whole OutputRun as HEC ASCII and records the file's path in _outputPath, even
	 * if the write then fails. An IOException is reported as a message and returns false.
	 */
	public boolean writeOutput(RmaFile file){
		if(file == null)return false;

		_outputPath = file.getPath();
		System.out.println("opening " + file.getPath());
		try{
			BufferedWriter out = file.getBufferedWriter();
			HecAsciiSerializer ser = new HecAsciiSerializer(out);
			ser.serializeObject(_output);
			out.flush();
			out.close();
			file.save();
		}catch(IOException e){
			addMessage("Failed to open file "+file.getPath());
			return false;
		}

		return true;
	}

	/**
	 * A missing file counts as success and keeps the current output. Otherwise a fresh OutputRun
	 * replaces the old one before it is filled, so a read that fails partway leaves a partly
	 * filled object. Clears the modified flag only on success.
	 */
	public boolean readOutput(RmaFile file){
		if(file == null)return false;
		if(!file.exists())return true;

		System.out.println("opening " + file.getPath());
		try{
			BufferedReader input = file.getBufferedReader();
			_output = new OutputRun();
			HecAsciiDeserializer deser = new HecAsciiDeserializer(input);
			deser.deserializeObject(_output);
			input.close();
		}catch(IOException e){
			addMessage("Failed to open file "+file.getPath());
			return false;
		}
		setModified(false);

		return true;
	}

	/**
	 * Writes one "Key=value" line per setting, in the format that readData parses. Paths are
	 * stored relative to the current project, and newlines in the description become '|' so it
	 * fits on one line. The keys, including "Compute Project Benefets", must match readData
	 * exactly or the values are lost on reload.
	 */
	public boolean saveData(RmaFile file){
		if(file == null)return false;

		String strout = "";
		System.out.println("writing " + file.getPath());

		// The superclass's save runs before this method's writer is opened.
		super.saveData(file);
		try {
			BufferedWriter writer = file.getBufferedWriter();
			writer.write("Run Name=" + getName() );
			writer.newLine();
			String desc = getDescription().replace('\n','|');
			writer.write("Run Description=" + desc);
			writer.newLine();


			writer.write("Alternative Path=" + Project.getCurrentProject().getRelativePath(_altPath, true));
			writer.newLine();
    	    String relpath = Project.getCurrentProject().getRelativePath(_globalDataPath, true);
    	    writer.write("GlobalData Path=" + relpath );
    	    writer.newLine();
    	    relpath = Project.getCurrentProject().getRelativePath(_systemPath, true);
    	    writer.write("SystemData Path=" + relpath );
    	    writer.newLine();
    	    relpath = Project.getCurrentProject().getRelativePath(_outputTSDataPath, true);
    	    writer.write("OutputTSData Path=" + relpath );
    	    writer.newLine();
    	    relpath = Project.getCurrentProject().getRelativePath(_outputPath, true);
			writer.write("Output Path=" + relpath );
			writer.newLine();
    	    writer.write("Start Date=" +  _startDate );
    	    writer.newLine();
    	    writer.write("End Date=" + _endDate );
    	    writer.newLine();
    	    writer.write("Lookback Date=" + _lookbackDate );
    	    writer.newLine();
    	    writer.write("Lookback Time=" + _lookbackTime );
    	    writer.newLine();
    	    writer.write("Print=" + _print );
    	    writer.newLine();
    	    writer.write("Start Time=" + _startTimeString );
    	    writer.newLine();
    	    writer.write("End Time=" + _endTimeString );
    	    writer.newLine();
    	    writer.write("Lookback=" + Integer.toString(_lookbackPeriod) );
    	    writer.newLine();
    	    writer.write("Time Step=" + Integer.toString(_timeStep) );
    	    writer.newLine();

			// Boolean.valueOf(...).toString() writes "true" or "false", which Boolean.valueOf
			// parses back in readData.
			writer.write("Compute Project Benefets=" + (Boolean.valueOf(_computeProjBenefits)).toString() );
    	    writer.newLine();

    	    writer.write("Input Position=" + _inputPos);
			writer.newLine();
			writer.write("Model Position=" + _modelPos);
			writer.newLine();

			for( int d = 0; d <_resAllocList.size(); d++){
            }
            // Failure stages go last, as one "Failure Stage=name;value" line each.
            saveFailureStage( writer );

			writer.flush();
			writer.close();
			file.save();
		}
		catch (IOException e) {
			addMessage("Failed to open file "+file.getPath());
			return false;
		}

        setModified(false);
		return true;
	}

	/**
	 * Reads the run file line by line and splits each line at its first '='; lines without '=' are
	 * skipped. Keys that are not recognized are ignored, so unknown or empty keys do no harm.
	 * Numbers that fail to parse keep their previous values. After the loop, a non-empty output
	 * path is resolved and that output file is loaded into _output.
	 */
	public boolean readData(){
		String line = "";
		String type = "";//header of input line
		String param = "";//body of input line
		RmaFile file = getFile();

		if(file == null || !file.exists()) return false;

		try {
			BufferedReader in = file.getBufferedReader();
			line = in.readLine();
			while(line != null){

				int idx = line.indexOf('=');
				if( idx < 0 ){
					line = in.readLine();
					continue;
				}
				try{
					type = line.substring(0,idx);
					param = line.substring(idx+1);

					if( type.compareTo("Run Name") == 0 ){
              			setName( param );
					}
					else if( type.compareTo("Run Description") == 0 ){
					   	String desc = param.replace('|','\n');
					   	setDescription(desc);
					}
					else if(type.compareTo("Alternative Path") == 0){
					   	Project proj = getProject();
					   	// Backslashes become '/', so paths saved on Windows resolve the same way;
					   	// without a project the relative path is kept as it is.
					   	param = param.replace('\\','/');
					   	if ( proj != null ) {
							_altPath = proj.getAbsolutePath(param);
						} else {
							_altPath = param;
					   	}
					}
					else if(type.compareTo("GlobalData Path") == 0){
					   	Project proj = getProject();
					   	param = param.replace('\\','/');
					   	if ( proj != null ) {
							_globalDataPath = proj.getAbsolutePath(param);
						} else {
							_globalDataPath = param;
					   	}
					}
					else if(type.compareTo("SystemData Path") == 0){
					   	Project proj = getProject();
					   	param = param.replace('\\','/');
					   	if ( proj != null ) {
							_systemPath = proj.getAbsolutePath(param);
						} else {
							_systemPath = param;
					   	}
					}
					else if(type.compareTo("OutputTSData Path") == 0) {
					    // Unlike the paths above, these two stay relative here; _outputPath is
					    // made absolute after the loop.
					    _outputTSDataPath = param.replace('\\','/');
					}
					else if( type.compareTo("Output Path") == 0 ){
					   	_outputPath = param.replace('\\','/');
					}
					else if( type.compareTo("Start Date") == 0 ){
					   	_startDate = param;
					}
					else if( type.compareTo("End Date") == 0 ){
					   	_endDate = param;
					}
					else if( type.compareTo("Lookback Date") == 0 ){
					   	_lookbackDate = param;
					}
					else if( type.compareTo("Lookback Time") == 0 ){
					   	_lookbackTime = param;
					}
					else if( type.compareTo("Print") == 0 ){
					   	_print = param;
					}
					else if( type.compareTo("Start Time") == 0 ){
					   	_startTimeString = param;
					}
					else if( type.compareTo("End Time") == 0 ){
					   	_endTimeString = param;
					}
					else if( type.compareTo("Lookback") == 0 ){
					   	try{
							_lookbackPeriod = Integer.parseInt(param);
					   	} catch(NumberFormatException e){
					   		//Do Nothing
					   	}
					}
					else if( type.compareTo("Compute Project Benefets") == 0 ){
						// Any text other than "true", ignoring case, gives false.
						_computeProjBenefits = Boolean.valueOf(param).booleanValue();
					}
					else if( type.compareTo("Time Step") == 0 ){
					   	try{
						   	_timeStep = Integer.valueOf(param).intValue();
					   	} catch(NumberFormatException e){
					   		//Do Nothing
					   	}
					}
					else if(type.compareTo("Failure Stage") == 0){
					    // Each "Failure Stage" line adds or replaces one entry in failureTable.
					    parseFailureStage(param);
					}
					else if( type.compareTo("Benefit Allocation") == 0 ){
					}
		            else if(type.compareTo("Alternative Results") == 0) {
		                // Hands the same reader to readAlternativeOutput, which consumes lines up
		                // to the end marker; this loop then goes on after them.
		                readAlternativeOutput(in);
		            }
					else if( type.compareTo( "PeakStage" ) == 0 ){
					}
					else if(type.equals("Input Position")){
						_inputPos = RMAIO.parseInt(param, 3);
					}
					else if(type.equals("Model Position")){
						_modelPos = RMAIO.parseInt(param, 5);
					}
				}catch ( StringIndexOutOfBoundsException e ) {
					//do nothing
				}

				line = in.readLine();
			}
			in.close();
		}
		catch (IOException e) {
			addMessage("Failed to open file "+file.getPath());
			return false;
		}

		if(_outputPath != null && _outputPath.length() > 0){
			String p1;
			// p1 is used only for the debug message; the file that is loaded comes from the
			// project-relative resolution below.
			if(_outputPath.charAt(0) != '/' && _outputPath.charAt(1) != ':'){
				String outputFile = RMAIO.getFileFromPath(_outputPath);
		        String outputDir = RMAIO.getDirectoryFromPath( file.getPath() );
				p1 = outputDir + "/" +outputFile;
			}
			else
				p1 = _outputPath;

			// Needs a current project; the resolved absolute path replaces the stored one.
			_outputPath = Project.getCurrentProject().getAbsolutePath(_outputPath);
			RmaFile f = FileManagerImpl.getFileManager().getFile(_outputPath);
			if ( f != null ) {
				// readOutput's result is ignored, so a failed output read does not fail readData.
				this.readOutput(f);
			} else {
				// The message prints only when the system property DEBUG is set to true.
				if ( Boolean.getBoolean("DEBUG") ) {
					System.out.println("=========================================================================");
					System.out.println("Fia Output File does not exist at path");
					System.out.println(p1);
					System.out.println("=========================================================================");
				}
			}
		}

        setModified(false);
		return true;
	}



	/**
	 * Copies the window's lookback, start and end into date and time strings, with each date taken
	 * in format 4. This is the reverse of getRunTimeWindow.
	 */
	public void setTimeWindow(RunTimeWindow rtw){
		_lookbackDate = rtw.getLookbackTime().date(4);
		_lookbackTime = rtw.getLookbackTime().time();

		_startDate = rtw.getStartTime().date(4);
		_startTimeString = rtw.getStartTime().time();

		_endDate = rtw.getEndTime().date(4);
		_endTimeString = rtw.getEndTime().time();
		_timeStep = rtw.getTimeStep();
	}

	/**
	 * Builds a new RunTimeWindow from the stored strings on every call and replaces _runTimeWindow
	 * with it. Earlier references to the old window are not updated.
	 */
	public RunTimeWindow getRunTimeWindow(){
		_runTimeWindow = new RunTimeWindow();
		_runTimeWindow.setLookbackTime(_lookbackDate + " " + _lookbackTime);
		_runTimeWindow.setStartTime(_startDate + " " + _startTimeString);
		_runTimeWindow.setEndTime(_endDate + " " + _endTimeString);
		_runTimeWindow.setTimeStep(_timeStep, 2);
		return _runTimeWindow;
	}

    /**
     * Reads the "Alternative Results" block from the shared reader up to the line "Alternative
     * Results End" or the end of the stream. An "IRD" line starts a new impact-area record and
     * files the previous one into the system output. The lines after it fill that record, and
     * per-record keys that come before the first "IRD" are skipped. The last record is added after
     * the loop, and the system output is then attached to _output. Any exception ends the read
     * early, but what has been built so far is still stored.
     */
    public void readAlternativeOutput(BufferedReader in) {
       OutputSystem os = new OutputSystem();
       OutputIRData ird = null;
       EventDamage irdTotalDamage = null;

        try{
           String line = in.readLine();

           while(line != null){
              String type = RMAIO.getType(line, "=");
              String param = RMAIO.getParam(line, "=");

              if(type.compareTo("Alternative Name") == 0){
                 _output.setName(param);
              }
              else if(type.compareTo("Alternative Description") == 0){
                  _output.setDescription(param);
              }
              else if(type.compareTo("System Name") == 0){
                 os.setName(param);
              }
              else if(type.compareTo("TS Data Set Name") == 0) {
                  setDataSetPath(param);
              }
              else if(type.compareTo("IRD") == 0){
                // Only the first ';'-separated token of the line is used, as the name.
                StringTokenizer st = new StringTokenizer(param, ";", false);
                //store current OutputIRData before creating a new one
                if (ird != null) {
                    os.addIROutput(ird);
                }
                // create new IRD
                ird = new OutputIRData();
                Vector dmgList = new Vector();
                ird.setName(st.nextToken());
                ird.setEventDamageList(dmgList);
              }
              else if (ird != null && type.compareTo("IRD Desc") == 0) {
                  ird.setDescription(param);
              }
              else if (ird != null && type.compareTo("IRD Stream") == 0) {
                  ird.setStreamLocation(param);
              }
              else if (ird != null && type.compareTo("IRD TotalDamage") == 0) {
                  ird.setUseTotalDamage(Boolean.valueOf(param));
              }
              else if (ird != null && type.compareTo("IRD TotalDamageB") == 0) {
                  // Expects "numcat;numcrop", for example "3;2". This line must come before the
                  // Urban, Struc, Pop and Crop lines, which are ignored while irdTotalDamage is
                  // null.
                  StringTokenizer st = new StringTokenizer(param, ";", false);
                  int numcat = RMAIO.parseInt(st.nextToken());
                  int numcrop = RMAIO.parseInt(st.nextToken());
                  irdTotalDamage = new EventDamage(numcat,numcrop);
                  ird.setTotalDamage(irdTotalDamage);
              }
              else if (ird != null && type.compareTo("IRD Boundary") == 0) {
                  // StringTokenizer treats each ':' as a separator, so "Corps::North" gives the
                  // key "Corps" and the value "North". A value that itself contains ':' is cut at
                  // its first colon.
                  StringTokenizer tokenizer = new StringTokenizer(param, "::", false);
                  String key = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
                  String value = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
                  if (key.length() > 0) {
                      ird.setBoundary(key, value);
                  }
              }
              //boundaries stored under individual keys
              else if (ird != null && type.compareTo("IRD CorpsBoundary") == 0) {
                  // Each legacy boundary key fills a fixed slot of GlobalData.BOUNDARY_NAMES, from
                  // index 0 to index 8.
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[0], param);
              }
              else if (ird != null && type.compareTo("IRD StateBoundary") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[1], param);
              }
              else if (ird != null && type.compareTo("IRD TownshipBoundary") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[2], param);
              }
              else if (ird != null && type.compareTo("IRD WatershedBoundary") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[3], param);
              }
              else if (ird != null && type.compareTo("IRD SubbasinBoundary") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[4], param);
              }
              else if (ird != null && type.compareTo("IRD CongressBoundary") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[5], param);
              }
              else if (ird != null && type.compareTo("IRD CountyBoundary") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[6], param);
              }
              else if (ird != null && type.compareTo("IRD CommunityBoundary") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[7], param);
              }
              else if (ird != null && type.compareTo("IRD FloodDistrict") == 0) {
                  ird.setBoundary(GlobalData.BOUNDARY_NAMES[8], param);
              }
              else if (irdTotalDamage != null && type.equals("IRD Urban")) {
                  // Values are stored by position, so "10;20.5" sets damage 0 to 10 and damage 1
                  // to 20.5. The Struc, Pop and Crop lines below follow the same pattern.
                  StringTokenizer st = new StringTokenizer(param, ";", false);
                  int icnt = 0;
                  while (st.hasMoreTokens()){
                      irdTotalDamage.setDamage(icnt, RMAIO.parseDouble(st.nextToken()));
                      icnt++;
                  }
              }
              else if (irdTotalDamage != null && type.equals("IRD Struc")) {
                  StringTokenizer st = new StringTokenizer(param, ";", false);
                  int icnt = 0;
                  while (st.hasMoreTokens()){
                      irdTotalDamage.setStrucImpacted(icnt, RMAIO.parseInt(st.nextToken()));
                      icnt++;
                  }
              }
              else if (irdTotalDamage != null && type.equals("IRD Pop")) {
                  StringTokenizer st = new StringTokenizer(param, ";", false);
                  int icnt = 0;
                  while (st.hasMoreTokens()){
                      irdTotalDamage.setPopImpacted(icnt, RMAIO.parseInt(st.nextToken()));
                      icnt++;
                  }
              }
              else if (irdTotalDamage != null && type.equals("IRD Crop")) {
                  StringTokenizer st = new StringTokenizer(param, ";", false);
                  int icnt = 0;
                  while (st.hasMoreTokens()){
                      irdTotalDamage.setCropDamage(icnt, RMAIO.parseDouble(st.nextToken()));
                      icnt++;
                  }
              }
              else if(line.compareTo("Alternative Results End") == 0){
                  break;
              }

              line = in.readLine();
           }
        }catch( Exception e ){
            System.out.println( "Error in Reading Alternative Results" );
            System.out.println( "Exception: " + e.getMessage() );
            e.printStackTrace();
        }
        os.addIROutput(ird);
        _output.setSystemOutput(os);
    }


    public void storeAlternativeOutput(BufferedWriter out) {
    }

	protected ITSDataSet createInputTSData( ITSDataSet inputTSdata, String filename, String fpart ) {
		return inputTSdata;
	}


    /**
     * A null name, or a name with no entry, gives negative infinity.
     */
    public double getFailureStage(String name)
    {
        if (name == null){
            return Double.NEGATIVE_INFINITY;
        }

        Double dbl = (Double)failureTable.get(name);
        if (dbl == null) {
            return Double.NEGATIVE_INFINITY;
        }

        return dbl.doubleValue();
    }

	/**
	 * A null name is ignored; an existing name is overwritten.
	 */
	public void setFailureStage(String name, double stage)
	{
    	if (name == null)
    	    return ;
	    failureTable.put(name, new Double(stage));
	}

	/**
	 * Parses "name;stage". For example, "Levee A;12.5" stores 12.5 under "Levee A". With no second
	 * token the stage is negative infinity, and a null string adds nothing.
	 */
	public void parseFailureStage(String str)
	{
        if (str == null) {
            return ;
        }

        double    v1 = Double.NEGATIVE_INFINITY;
        String    s1 = "";

        StringTokenizer strTok = new StringTokenizer(str,";",false);
        if (strTok.hasMoreElements()) {
            s1 = strTok.nextToken();
        }
        if (strTok.hasMoreElements()) {
            v1 = RMAIO.parseDouble(strTok.nextToken());
        }
        failureTable.put(s1, new Double(v1));
        return ;
	}

	/**
	 * Writes the entries in Hashtable order, which is unspecified. A write that fails skips only
	 * that entry and is not reported.
	 */
	void saveFailureStage(BufferedWriter writer)
	{
        Enumeration keys = failureTable.keys();
        while (keys.hasMoreElements()) {
            try {
                String key = (String)keys.nextElement();
                // The value is written with Double.toString, for example "Levee A;12.5".
                writer.write("Failure Stage=" + key + ";" + failureTable.get(key));
                writer.newLine();
            }
            catch (IOException e) {
            }
        }
        return ;
	}

	/**
	 * Returns a shallow copy, so adding or removing names does not change this run's table.
	 */
	public Hashtable getFailureTable()
	{
	    return (Hashtable)failureTable.clone();
	}

	/**
	 * Stores a copy of the given table; null leaves the current table in place.
	 */
	public void setFailureTable(Hashtable tbl)
	{
	    if (tbl == null) {
	        return ;
	    }
	    failureTable = (Hashtable)tbl.clone();
	}

    /**
     * Returns the live table, not a copy; changes to it show up in this run.
     */
    public SortedTable  getPeakStageTable()
    {
        return peakStageTable;
    }

	public void setPeakStageTable(SortedTable table)
	{
	    peakStageTable = table;
	}

	public void deleteAllPeakStageElements() {
		peakStageTable.clear();
	}

	/**
	 * Returns the newest modification time among the linked system, input and output data sets,
	 * global data and alternative. A time of Long.MAX_VALUE is skipped. For example, a system at
	 * 100, an input set at Long.MAX_VALUE and an alternative at 250 give 250. With nothing linked
	 * the result is 0.
	 */
	public long getLastModifiedTime()
	{
	    long lastModifiedTime = 0L;
	    long mgrTime = 0L;
    	if(_system != null){
    		mgrTime = _system.getLastModifiedTime();
			lastModifiedTime = (mgrTime > lastModifiedTime) && (mgrTime != Long.MAX_VALUE) ? mgrTime : lastModifiedTime;
    	}
    	if(_inputTS != null){
    		mgrTime = ((TSDataSet)_inputTS).getLastModifiedTime();
			lastModifiedTime = (mgrTime > lastModifiedTime) && (mgrTime != Long.MAX_VALUE) ? mgrTime : lastModifiedTime;
    	}
    	if(_outputTS != null){
    		mgrTime = ((TSDataSet)_outputTS).getLastModifiedTime();
			lastModifiedTime = (mgrTime > lastModifiedTime) && (mgrTime != Long.MAX_VALUE) ? mgrTime : lastModifiedTime;
    	}
    	if(_globalData != null){
    		mgrTime = _globalData.getLastModifiedTime();
			lastModifiedTime = (mgrTime > lastModifiedTime) && (mgrTime != Long.MAX_VALUE) ? mgrTime : lastModifiedTime;
    	}
    	if(_alt != null){
    		mgrTime = _alt.getLastModifiedTime();
			lastModifiedTime = (mgrTime > lastModifiedTime) && (mgrTime != Long.MAX_VALUE) ? mgrTime : lastModifiedTime;
    	}


        return lastModifiedTime;
	}

	public void update(Observable o, Object arg){
	  	if(o == null)return;
 	}

	public void updateGeneral(GlobalData fgd){
	  	if(fgd == null)return;
	}

	/**
	 * Returns negative infinity for every input.
	 */
	public double getReservoirAlloc(String reservoir, String impactArea){
		if(reservoir != null && impactArea != null)return Double.NEGATIVE_INFINITY;
	  	double mult = Double.NEGATIVE_INFINITY;
	  	return mult;
	}

    /**
     * Creates one record in a new data set for each non-null record proxy. Each record gets a DSS
     * file, a DSS pathname and a unit. Units are picked from the parameter name in this order:
     * Stor, Elev, Area, then stage, with flow as the fallback. The first match wins, so a name
     * containing both "Elev" and "Stage" gets elevation units.
     */
    public ITSDataSet createOutputTSData(String altname, String computeType)
    {
        ITSDataSet tsdata = new TSDataSet();
        ((TSDataSet)tsdata).setProject( this.getProject() );

    	List recproxyList = Collections.EMPTY_LIST;
        if (recproxyList == null) {
            return null;
        }

        String paramMod = "";
        if ( ( computeType != null ) && ( computeType.length() > 0 ) ) {
			// A compute type such as "WOP" becomes the suffix "-WOP", which is added to flow and
			// stage parameter names in the pathname.
			paramMod = "-" + computeType;
        }
        for (int i=0; i<recproxyList.size(); i++) {
            TSRecordProxy rp = (TSRecordProxy)recproxyList.get(i);
            if (rp == null) {
                continue;
            }
            TSRecord rec = tsdata.createTSRecord(rp.getName(), rp.getParamName());

            // set the DSS and Pathname for the record
            if ( RMAIO.isFullPath( this._outputDSSFileName ) ) {
                rec.setDSSFilename( this._outputDSSFileName );
            } else {
                // A relative output DSS name is placed under the parent directory of the run file,
                // so the run must already have a file.
                rec.setDSSFilename( this.getFile().getParent() + "/" + this._outputDSSFileName );
            }
            String dsspath = constructTSRecordProxyDssPath(rp,paramMod);
            rec.setDSSPathname(dsspath);

        	if ( (rp.getParamName().indexOf("Stor") >= 0) || (rp.getParamName().indexOf("STOR") >= 0) )
            {
            	rec.setUnits(ModelConst.UNITSTR_ENG_STOR);
            }
        	else if ( (rp.getParamName().indexOf("Elev") >= 0) || (rp.getParamName().indexOf("ELEV") >= 0) )
            {
                rec.setUnits(ModelConst.UNITSTR_ENG_ELEV);
            }
            else if ( (rp.getParamName().indexOf("Area") >= 0) || (rp.getParamName().indexOf("AREA") >= 0) )
            {
                rec.setUnits(ModelConst.UNITSTR_ENG_AREA);
            }
            else if ( rp.getParamName().indexOf(ModelConst.PARAMSTR_STAGE) >= 0 )
            {
                rec.setUnits(ModelConst.UNITSTR_ENG_STAGE);
            }
            else
            {
            	//assume it is flow
                rec.setUnits(ModelConst.UNITSTR_ENG_FLOW);
            }

        }

        return tsdata;
    }

    /**
     * Fills the six DSS pathname parts in order: A is left empty, B is the proxy name, C is the
     * parameter, D is the lookback date, E is the time step and F is the output F part. For
     * example, a flow parameter with paramMod "-WOP" gives a C part of "Flow-WOP". Other
     * parameters are used unchanged. This needs _runTimeWindow to be set first.
     */
    public String constructTSRecordProxyDssPath(TSRecordProxy rp, String paramMod)
    {
        String[] parts = new String[6];
        parts[0] = "";
        parts[1] = rp.getName();

        parts[2] = rp.getParamName();
        if ( parts[2].equalsIgnoreCase( ModelConst.PARAMSTR_FLOW ) ) {
			parts[2] += paramMod;
		} else if ( parts[2].equalsIgnoreCase( ModelConst.PARAMSTR_STAGE ) ) {
			parts[2] += paramMod;
		}

        // set the dates
        parts[3] = _runTimeWindow.getLookbackDateString();
        parts[4] = _runTimeWindow.getTimeStepString(0);
        parts[5] = getOutputFPart();

        String dsspath = DSSPathString.getPathname(parts);

        return dsspath;
    }




	public void setOutputFPart( String outputFPart )
	{
		this._outputFpart = outputFPart;
	}

    /**
     * A null or empty F part falls back to the run name.
     */
    public String getOutputFPart()
    {
	   if ( (_outputFpart == null) || (_outputFpart.length() == 0) )
	   {
		   return this.getName();
	   }
	   return _outputFpart;
	}

    public void setFpartMultiplier(int multiplier)
    {
		_fpartMultiplier = multiplier;
	}

    public void setGlobalDataPath(String path)
    {
		_globalDataPath = path;
	}
}
