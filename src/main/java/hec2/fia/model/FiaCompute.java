/*
 * Prepares, runs and finishes each alternative of a simulation in turn. prepareComputeAlternative
 * saves the project and copies the alternative file, the files it references and the DSS records
 * of its input time series under the run directory. It then builds a FiaRun with paths, a time
 * window and output settings. computeAlternative runs that FiaRun and sums urban and crop damage
 * into _totalDamage, then either writes output files or, for unseeded Monte Carlo, records the
 * damage as a convergence variable. _run, m_globalDataPath and the two Monte Carlo maps are set
 * during preparation, used by the compute step and flushed by postComputeAlternative.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.Parameter;
import hec2.fia.model.OutputSystem;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.io.DSSIdentifier;
import hec.model.DataListLoader;
import hec.model.ITSDataSet;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;

import hec2.fia.util.FiaI18n;
import hec2.watershed.model.StudyProject;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import rma.stats.model.MCConvVarRealizations;
import rma.stats.model.MCInputVarRealizations;
import rma.stats.model.MCVarSavePolicy;
import rma.util.RMAIO;

/**
 * FiaCompute computes an FIA simulation.
 */

public class FiaCompute extends AbstractCompute implements Compute
{
	private static final boolean COMPUTE_DEBUG = true;

	/**
	 * Filled by getFiaFiles with the Global Data manager's file path and handed to the run in
	 * prepareComputeAlternative, so copyAlternative must run before that hand-off.
	 */
	String m_globalDataPath = "";

	/**
	 * Reset to zero before each run, then set to system urban plus crop damage; computeConvVars
	 * stores it as the iteration's variate.
	 */
	float _totalDamage = 0.0f;

	public FiaCompute()
	{
	}

	/**
	 * When this is null or empty, prepareComputeAlternative uses the alternative name as the run's
	 * output F part.
	 */
	String m_outputFPart ="";
	/**
	 * Root of every destination built by copyFile and copyDssFile; setSimulation resets it to the
	 * simulation directory.
	 */
	protected String m_runDirectory;
	/**
	 * Replaced by each prepareComputeAlternative call and read by computeAlternative, which fails
	 * while it is still null.
	 */
	FiaRun                         _run;

	public void setRunDirectory(String directory)
	{
		m_runDirectory = directory;
	}
	
	/**
	 * super must run first because m_simulation is read right after; this overwrites any earlier
	 * setRunDirectory call, so a different run directory has to be set after the simulation.
	 */
	public void setSimulation(Simulation simulation)
	{
		super.setSimulation(simulation);
		setRunDirectory(m_simulation.getSimulationDirectory()); //default to base simulation directory.
	}
	
	public void setOutputFPart(String outputFPart) {
		m_outputFPart = outputFPart;
	}

	/**
	 * Builds the destination as run directory + separator + subDir + separator + file name; with
	 * subDir "Alt1/fia" and file "a.fia" it ends in "Alt1/fia" + separator + "a.fia". A null
	 * subDir puts the file directly in the run directory. A null or missing source returns false
	 * without logging.
	 */
	protected boolean copyFile(RmaFile srcFile, String subDir)
	{
		
		if (srcFile != null && srcFile.exists())
		{
			String fileName = srcFile.getName();

			String destPath = m_runDirectory.concat(RmaFile.separator);

			if (subDir != null)
			{
				destPath = destPath.concat(subDir).concat(RmaFile.separator);
			}

			destPath = destPath.concat(fileName);

			Object[] args = { srcFile.getAbsolutePath(), destPath };

			addLogMessage(FiaI18n.getI18n("Compute.CopyFile").format(args));

			RmaFile destFile = FileManagerImpl.getFileManager().getFile(destPath);

			return FileManagerImpl.getFileManager().copyFile(srcFile, destFile);
		}

		return false;
	}

	protected RmaFile getFile(String name)
	{
		return FileManagerImpl.getFileManager().getFile(name);
	}

	/**
	 * Copies the simulation's alternatives in list order and stops at the first one that fails,
	 * returning false.
	 */
	protected boolean copyFiles()
	{
		addComputeMessage(FiaI18n.getI18n("Compute.CopyingFiles").getText());
		List alternatives = m_simulation.getAlternatives();

		for (int i = 0; i < alternatives.size(); i++)
		{
			FiaAlternative fiaAlt = (FiaAlternative) alternatives.get(i);

			if (!copyAlternative(fiaAlt))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Copies the alternative file, then the DSS records named by its input time series, then the
	 * other files listed in the alternative file. The first failure logs an error, where one is
	 * logged, and ends the copy with false.
	 */
	protected boolean copyAlternative(FiaAlternative alternative)
	{
		if (alternative == null)
		{
			return false;
		}

		String alternativeFilePath = alternative.getFile().getPath();

		RmaFile file = FileManagerImpl.getFileManager().getFile(alternativeFilePath);

		// make sure it exists

		if (!file.exists())
		{
			addErrorMessage(FiaI18n.getI18n("Compute.MissingFile").format(alternativeFilePath));
			return false;
		}

		// go ahead and build the alternative name for reuse

		String alterantiveName = alternative.getName();

		// copy the alternative into the simulation directory, below a
		// sub directory named after the alternative

		String subDir = alternative.getProject().getRelativePath(file.getParent());

		// When the relative path comes back as a full path, the file is placed directly under a
		// folder named after the alternative. Otherwise the relative folder is kept under that
		// name, e.g. alternative "Alt1" with relative folder "fia" gives "Alt1/fia".
		if (RMAIO.isFullPath(subDir))
		{
			subDir = alterantiveName;
		}
		else
		{
			subDir = alterantiveName + "/" + subDir;
		}

		if (!copyFile(file, subDir))
		{
			addErrorMessage(FiaI18n.getI18n("Compute.CopyFileFailed").format(file.getPath()));
			return false;
		}

		// collect the other files the alternative refers to, then copy the
		// dss records of the input time series data set

		List fiaFiles = new ArrayList();

		// getFiaFiles also records m_globalDataPath, which prepareComputeAlternative passes to the
		// run.
		if (!getFiaFiles(alternative, fiaFiles))
		{
			return false;
		}


		ITSDataSet tsDataSet = alternative.getInputITSDataSet();

		if (tsDataSet == null)
		{
			addErrorMessage(FiaI18n.getI18n("Compute.MissingInputTimeSeries").format(alternative.getName()));
			return false;
		}

		List tsRecords = tsDataSet.getTSRecords();

		// Groups the records by DSS file and drops repeated pathnames, so each source file is
		// copied once with all its needed records.
		Map<RmaFile, List<String>> fileToPathNames = new HashMap<RmaFile, List<String>>();

		for (int i = 0; i < tsRecords.size(); i++)
		{
			TSRecord tsRecord = (TSRecord) tsRecords.get(i);

			String fileName = tsRecord.getDSSFilename();
			String dSSPathname = tsRecord.getDSSPathname();

			// Relative DSS file names are resolved against the project before being used as map
			// keys.
			if (!RMAIO.isFullPath(fileName))
			{
				fileName = alternative.getProject().getAbsolutePath(fileName);
			}

			RmaFile fiaFile = FileManagerImpl.getFileManager().getFile(fileName);

			List<String> dssPaths = fileToPathNames.get(fiaFile);

			if (dssPaths == null)
			{
				dssPaths = new ArrayList<String>();
				fileToPathNames.put(fiaFile, dssPaths);
			}

			if (!dssPaths.contains(dSSPathname))
			{
				dssPaths.add(dSSPathname);
			}
		}

		Set<RmaFile> keySet = fileToPathNames.keySet();
		Iterator<RmaFile> iterator = keySet.iterator();

		while (iterator.hasNext())
		{
			RmaFile fromFile = iterator.next();

			if (fromFile == null)
				continue;

			List<String> dssPaths = fileToPathNames.get(fromFile);

			// Builds a separator-prefixed suffix from the DSS file's project-relative path; any
			// exception leaves it empty, so the records go straight into subDir.
			String tempSubDir = "";
			try {
				tempSubDir = RmaFile.separator + RMAIO.getDirectoryFromPath(
						alternative.getProject().getRelativePath(fromFile.getCanonicalPath(), true));
			} catch (Exception e) {
			}

			// subDir here is still the folder chosen for the alternative file, so each DSS copy is
			// placed relative to that folder.
			if (!copyDssFile(fromFile, dssPaths, subDir + tempSubDir))
			{
				addErrorMessage(FiaI18n.getI18n("Compute.CopyFileFailed").format(fromFile.getPath()));
				return false;
			}
		}

		// now copy the other referenced files into the directory using the same
		// relative path as in the original

		for (int i = 0; i < fiaFiles.size(); i++)
		{
			RmaFile fiaFile = (RmaFile) fiaFiles.get(i);

			// subDir is recomputed for each referenced file from its own parent folder, using the
			// same full-path rule as the alternative file.
			subDir = alternative.getProject().getRelativePath(fiaFile.getParent());

			if (RMAIO.isFullPath(subDir))
			{
				subDir = alterantiveName;
			}
			else
			{
				subDir = alterantiveName + "/" + subDir;
			}

			// A path containing ".dss" anywhere is handled as DSS: a catalog search fills
			// pathNameList and those records are copied with copyDssFile. Any other file is copied
			// whole with copyFile.
			if (fiaFile.getAbsolutePath().indexOf(".dss") >= 0)
			{

				HecDSSUtilities dssUtilities = new HecDSSUtilities();
				dssUtilities.setDSSFileName(fiaFile.getAbsolutePath());

				Vector pathNameList = new Vector();
				dssUtilities.searchDSSCatalog("", "", "", "", "", "", pathNameList);

				if (!copyDssFile(fiaFile, pathNameList, subDir))
				{
					addErrorMessage(FiaI18n.getI18n("Compute.CopyFileFailed").format(fiaFile.getAbsolutePath()));
					return false;
				}
			} else
			{

				if (!copyFile(fiaFile, subDir))
				{
					addErrorMessage(FiaI18n.getI18n("Compute.CopyFileFailed").format(fiaFile.getAbsolutePath()));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Parses each given pathname into its six parts and searches the source catalog with them,
	 * collecting every match. It closes the source before opening the destination at run
	 * directory/subDir/source name, creates missing parent folders and copies the collected
	 * records. It returns true when copyRecordsInto gives a non-negative result.
	 */
	protected boolean copyDssFile(RmaFile fromDssFile, List<String> pathNameList, String subDir)
	{
		HecDSSUtilities fdssUtilities = new HecDSSUtilities();
		fdssUtilities.setDSSFileName(fromDssFile.getAbsolutePath());
		List pathNameList2 = new ArrayList();
		for (int i = 0; i < pathNameList.size(); i++)
		{
			DSSPathname pathName = new DSSPathname(pathNameList.get(i));
			Vector temp = new Vector();
			fdssUtilities.searchDSSCatalog(
					pathName.aPart(),
					pathName.bPart(),
					pathName.cPart(),
					pathName.dPart(),
					pathName.ePart(),
					pathName.fPart(),
					temp);
			pathNameList2.addAll(temp);
		}
		fdssUtilities.close();

		HecDSSUtilities dssUtilities = new HecDSSUtilities();

		String destPath = m_runDirectory.concat(RmaFile.separator);

		if (subDir != null)
		{
			destPath = destPath.concat(subDir).concat(RmaFile.separator);
		}

		destPath = destPath.concat(fromDssFile.getName());

		dssUtilities.setDSSFileName(destPath);

		// there is a caveat here:
		// the DSS file that we are copying to must exist along with
		// its parent path
		RmaFile dstFile = FileManagerImpl.getFileManager().getFile(destPath);

		// mkdirs on the parent creates the missing directories, so copyRecordsInto can write the
		// destination file.
		if (!dstFile.getParentFile().exists())
		{
			try
			{
				// Any exception from mkdirs is ignored; the result of copyRecordsInto below then
				// decides success.
				dstFile.getParentFile().mkdirs();
			} catch (Exception e)
			{
			}
		}

		// The destination name is set again once its parent folders have been created.
		dssUtilities.setDSSFileName(destPath);

		System.out.println("Copying Time Series Data Set data from ==> " + fromDssFile.getAbsolutePath());
		System.out.println("To Destination file                    ==> " + dstFile.getAbsolutePath());

		// A negative result code is a failed copy, which fails the alternative's copy.
		int results = dssUtilities.copyRecordsInto(fromDssFile.getAbsolutePath(), new Vector(pathNameList2));
		System.out.println("DSSUtilities retured ( " + results + " ) from copyRecordsInto()");

		dssUtilities.close();
		return results >= 0;
	}

	/**
	 * Reads the alternative file line by line as type=param pairs and adds the files named by
	 * "System Path", "InputTSData Path" and "ObservedTSData Path", resolved against the project. A
	 * System Path also adds FIA.dss from the same folder. The Global Data file is appended last. A
	 * null reader or an IOException returns false before m_globalDataPath is updated.
	 */
	protected boolean getFiaFiles(FiaAlternative alternative, List files)
	{
		RmaFile altFile = alternative.getFile();

		BufferedReader reader = altFile.getBufferedReader();

		if (reader == null)
			return false;

		RMAIO.getDirectoryFromPath(altFile.getAbsolutePath());

		String line;

		try
		{
			while ((line = reader.readLine()) != null)
			{
				// Types are matched without regard to case, so "system path=..." is accepted too.
				String type = RMAIO.getType(line, "=");
				String param = RMAIO.getParam(line, "=");

				if ("System Path".equalsIgnoreCase(type))
				{
					String fileName = alternative.getProject().getAbsolutePath(param);

					RmaFile file = getFile(fileName);

					if (file != null)
					{
						files.add(file);
					}

					// Add in "FIA.dss"

					files.add(getFile(file.getParent() + RmaFile.separator + "FIA.dss"));
				} else if ("InputTSData Path".equalsIgnoreCase(type))
				{
					String fileName = alternative.getProject().getAbsolutePath(param);

					RmaFile file = getFile(fileName);

					if (file != null)
					{
						files.add(file);
					}
				} else if ("ObservedTSData Path".equalsIgnoreCase(type))
				{
					String fileName = alternative.getProject().getAbsolutePath(param);

					RmaFile file = getFile(fileName);

					if (file != null)
					{
						files.add(file);
					}
				}
			}
		} catch (IOException ioe)
		{
			return false;
		} finally
		{
			// The reader is closed on both the normal and the IOException path, and a failed close
			// is ignored.
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException ioe)
				{
				}
			}
		}

		FiaProject project = (FiaProject) alternative.getProject();

		// The Global Data manager's file is copied with the alternative, and its path is kept for
		// the run.
		GlobalData gd = (GlobalData) project.getManager("Global Data", GlobalData.class);

		m_globalDataPath = gd.getFile().getAbsolutePath();
		files.add(getFile(m_globalDataPath));

		return true;
	}

	/**
	 * Progress is set to 100 only when every alternative finished all three stages.
	 */
	public boolean compute()
	{
		boolean retVal = false;

		if (launchFIA())
		{
			setComputeProgress(100);
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Runs prepare, compute and post-compute for each alternative in order. The first stage that
	 * returns false, or any exception, stops the remaining alternatives. An exception also logs
	 * its message and prints its stack trace.
	 */
	public boolean launchFIA()
	{
		List alternatives = m_simulation.getAlternatives();

		for (int i = 0; i < alternatives.size(); i++)
		{
			FiaAlternative alternative = (FiaAlternative) alternatives.get(i);

			try
			{
				if ( !prepareComputeAlternative(alternative) ) 
				    	return false;
				if ( !computeAlternative(alternative) ) 
			    	return false;
				if ( !postComputeAlternative(alternative) ) 
			    	return false;
			} catch (Exception e)
			{
				addErrorMessage(e.getMessage());
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Factory for the run object; a subclass can override it to supply its own FiaRun.
	 */
	protected FiaRun createRun() {
		return new FiaRun();
	}

	/**
	 * Saves the project, requires a time window and copies the alternative. It then creates the
	 * run, reads an existing .fiarun file if there is one, and overrides the run's paths, window,
	 * output and Monte Carlo settings from the simulation.
	 */
	public boolean prepareComputeAlternative(FiaAlternative alternative)
	{
		// Saving first means the files copied below reflect the project's current state.
		Project.getCurrentProject().saveProject();

		if (m_simulation.getTimeWindow() == null)
		{
			String message = FiaI18n.getI18n("Compute.Failed").format("No Time Window Defined");
			addErrorMessage(message);
			return false;
		}

		if (!copyAlternative(alternative))
			return false;

		// read in FIARun file if it exists, if it doesn't make a new one

		DataListLoader.setDataListContainer((StudyProject) alternative.getProject());

		_run = createRun();
		// Shares this compute's progress listeners, so the run reports progress through them.
		_run.setComputeProgressListeners(_computeProgressListeners);
		_run.setProject((StudyProject) alternative.getProject());
		_run.setName(alternative.getName());

		String simulationDirectory = m_simulation.getSimulationDirectory();

		// The run name equals the alternative name, so simulation "D:/S1" and alternative "Alt1"
		// give "D:/S1/Alt1/Alt1.fiarun".
		String runPath = simulationDirectory + "/" +
				alternative.getName() + "/" +
				_run.getName() + "." +
				"fiarun";

		RmaFile file = FileManagerImpl.getFileManager().getFile(runPath);

		System.out.println("=====================================================================================================");
		System.out.println("Opening Run File " + runPath);
		System.out.println("=====================================================================================================" );

		_run.setFile(file);

		// Values read from an existing run file are kept only where the setters below do not
		// overwrite them.
		if (file.exists())
		{
			System.out.println("=====================================================================================================" );
			System.out.println("Run File Found, Reading in information");
			System.out.println("=====================================================================================================");

			_run.readData();
		} else
		{
			System.out.println("=====================================================================================================");
			System.out.println(" Run File Not Found, Creating new Run ");
			System.out.println("=====================================================================================================");
		}

		_run.setComputeProjBenefits(m_simulation.getComputeProjectBenefits());
		// Needs copyAlternative above to have run, since getFiaFiles sets m_globalDataPath there.
		_run._globalDataPath = m_globalDataPath;
		_run.setForecastDir(simulationDirectory);

		_run.setOutputFPart(
				m_outputFPart != null && m_outputFPart.length() > 0 ? m_outputFPart : alternative.getName());
		// Sets the name again after readData, so the run keeps the alternative's name whatever the
		// file held.
		_run.setName(alternative.getName());

		String relativePath = alternative.getProject().getRelativePath(alternative.getFile().getParent());

		String alternativePath;

		RMAIO.isFullPath(relativePath);

			// Points the run at the copied alternative file, following the folder rule used by
			// copyAlternative. For example, "D:/S1", "Alt1", relative folder "fia" and file
			// "a.fia" give "D:/S1/Alt1/fia/a.fia". This matches the copy only while the run
			// directory is the simulation directory.
			if (RMAIO.isFullPath(relativePath))
			{
				alternativePath = m_simulation.getSimulationDirectory() + "/" +
						alternative.getName() + "/" +
						alternative.getFile().getName();
			} else
			{
				alternativePath = m_simulation.getSimulationDirectory() + "/" +
						alternative.getName() + "/" +
						relativePath + "/" +
						alternative.getFile().getName();
			}

		_run.setAltPath(alternativePath);

		// simple copy the window in.

		TimeWindow tw = m_simulation.getTimeWindow();

		if (tw == null)
			return false;

		// Copies the end, start and lookback times into a fresh RunTimeWindow for the run.
		RunTimeWindow rtw = new RunTimeWindow();

		rtw.setEndTime(tw.getEndTime());
		rtw.setStartTime(tw.getStartTime());
		rtw.setLookbackTime(tw.getLookbackTime());

		_run.setTimeWindow(rtw);

		_run.setDSSOutputFile(m_simulation.getOutputDssFilePath());

		if (m_simulation.isMonteCarloCompute())
		{
			// The Monte Carlo variables go to a DSS file named after the simulation, inside the
			// alternative's folder under the simulation directory.
			String dssFile = RMAIO.concatPath(simulationDirectory + "/" + alternative.getName(), m_simulation.getName() + ".dss");

			// the Monte Carlo variables are saved to this dss file

			if (!initMCVariables(alternative, dssFile, m_simulation.getSimulationRandomSeed()))
			{
				String error = "Error Initializing Monte Carlo Variables";

				addErrorMessage(error);

				return false;
			}
		}

		return true;
	}

	/**
	 * Runs the prepared FiaRun once. Under Monte Carlo it first randomizes the input variables for
	 * the current iteration. Afterwards it writes the .fiaout and run data, or records total
	 * damage as a convergence variate.
	 */
	public boolean computeAlternative(FiaAlternative alternative)
	{
		if (_run == null)
		{
			String error = "Error obtaining precomputed data";

			addErrorMessage(error);

			return false;
		}

		String simulationDirectory = m_simulation.getSimulationDirectory();


		int itr = 0;
		boolean isMC = m_simulation.isMonteCarloCompute();
		boolean isSeeded = m_simulation.isSeededCompute();
		// Files are saved for a plain compute or a seeded Monte Carlo compute; only an unseeded
		// Monte Carlo compute skips them and stores the convergence variable instead.
		boolean saveFiles = !isMC || isSeeded;	// no files for unseeded, they are in the dss

		if (isMC)
		{
		    itr = m_simulation.getIterationNumber();

			addComputeMessage("Computing Monte Carlo iteration " + m_simulation.getIterationNumber());

			// isSeeded is passed on so a seeded compute draws from realization 1 instead of the
			// iteration number.
			if (!randomizeMCInputVars(alternative, itr, isSeeded))
			{
				String error = "Error Randomizing Monte Carlo Input Variables";

				addErrorMessage(error);

				return false;
			}
		}

		_totalDamage = 0.0F;

		_run.setSaveFiles(saveFiles);		
		if (!_run.compute())
			return false;
		
		// Collect important result data for convergence variables.
		OutputSystem os = _run.getOutput().getSystemOutput();
		
		// Urban plus crop system damage is narrowed to float before being stored as the
		// convergence variate.
		_totalDamage = (float) (os.getTotalSysUrbanDamage() + os.getTotalSysCropDamage());
		
		if (saveFiles)		
		{			
			int error = 0;
			
			String outname = simulationDirectory + "/" + alternative.getName() + "/" +
					_run.getName() + ".fiaout";

			RmaFile outputFile = FileManagerImpl.getFileManager().getFile(outname);

			// A failed writeOutput does not end the compute; saveData still runs and true is
			// returned.
			if (!_run.writeOutput(outputFile))
			{
				error++;
			}
			
			_run.saveData();

		} else if (!computeConvVars(itr))
		{
			String error = "Error Computing Monte Carlo Convergence Variables";

			addErrorMessage(error);

			return false;
		}

		return true;
	}


	//
	//  Deal with MC variables
	//

	/**
	 * The Monte Carlo variables are generated with each iteration of the
	 * computation: input variables and convergence variables
	 * (e.g. Total Damages).
	 *
	 * Both are saved in the DSS file of the alternative's simulation directory:
	 *   A-Part: simulation name
	 *   B-Part: variable name
	 *   C-Part: ITERATION- and parameter
	 *   D-Part: MC INPUT or MC CONV
	 *   E-Part: variable description
	 *   F-Part: alternative name
	 */
	
	//MC Input and convergence variables

	public static final String MC_PartC_ITER = "ITERATION-";
	/**
	 * Forms the D part of input-variable DSS paths; convergence variables use MC_PartD_CONV.
	 */
	public static final String MC_PartD_INPUT = "MC INPUT";
	public static final String MC_PartE_KIND = "Input MC Variable Kind";
	public static final String PROBABILITY=":PROBABILITY";

	/**
	 * Input-variable realizations by key; rebuilt on each Monte Carlo preparation and null until
	 * the first one.
	 */
	Map<String, MCInputVarRealizations> _mcInputVarMap;
	
	public static final String MC_PartB_FC = "FIA COMPUTE";
	public static final String MC_PartD_CONV = "MC CONV";
	public static final String MC_PartE_TD = "Total Damages";

	/**
	 * Convergence-variable realizations keyed by description; holds the "Total Damages" entry only
	 * when total-damage convergence is enabled.
	 */
	Map<String, MCConvVarRealizations> _mcConvVarMap;
	
	
	/**
	 * Builds both variable maps, input first and then convergence; both builders in this class
	 * return true.
	 */
	private boolean
	initMCVariables(FiaAlternative alternative, String dssFile,
			double seed)
	{

		if (!initMCInputVariableIterator(alternative, dssFile, seed))
			return false;
		if (!initMCConvVariableIterator(alternative, dssFile))
			return false;

		return true;
	}

	/**
	 * The map is recreated on each call, dropping the previous alternative's variables; with
	 * randomizeThisInputVar false it stays empty.
	 */
	private boolean initMCInputVariableIterator(FiaAlternative alternative, String dssFile, double seed) {

		String altName = alternative.getName();
		FiaProject project = (FiaProject) alternative.getProject();

		_mcInputVarMap = new HashMap<String, MCInputVarRealizations>();

		// Event Probability

		boolean randomizeThisInputVar = false;	// not yet driven by a simulation property
		if (randomizeThisInputVar )
		{

			String description = MC_PartE_KIND + PROBABILITY;
			_mcInputVarMap.put("VARNAME" + ":" + description,
					initMCInputVar(
							dssFile,"VARNAME",
							-1 ,
							description,
							altName,
							seed));
		}
		
		return true;
	}

	/**
	 * Builds the DSS path: A = simulation name, B = bPart, C = "ITERATION-" plus the parameter
	 * string, D = "MC INPUT", E = description, F = alternative name. Units come from the parameter
	 * and the project's unit system. Table type 1 is used when unseeded and 2 when seeded.
	 */
	private MCInputVarRealizations
	initMCInputVar(String dssFile, String bPart, int paramId, String description,
			String altName, double seed) {

		DSSPathname path = new DSSPathname();
		path.setAPart(m_simulation.getName()); 
		path.setBPart(bPart);
		path.setCPart(MC_PartC_ITER + hec.data.Parameter.getParamString(paramId));

		int unitSystem = m_simulation.getProject().getUnitSystem();
		String units = hec.data.Parameter.getUnitsStringForSystem(paramId, unitSystem );
		path.setDPart(MC_PartD_INPUT);
		path.setEPart(description);
		path.setFPart(altName);

		DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
		dssId.setType("");
		dssId.setUnits(units);

		boolean isSeeded = m_simulation.isSeededCompute();
		int tableType = 1;
		if (isSeeded)
			tableType = 2;

		MCInputVarRealizations v = new MCInputVarRealizations(
				altName + ":" + bPart + ":" + description,
				dssId,
				tableType,
				false,
				seed);
		v.setSavePolicy(new SavePolicy());
		
		return v;
	}

	// generate and save the Monte Carlo input variables for this iteration
	private
	boolean randomizeMCInputVars(FiaAlternative alternative, int iter, boolean isSeeded)
	{
		// A seeded compute draws realization 1 on every iteration; an unseeded one draws the
		// iteration's own realization.
		int frmRealizIter = iter;

		if(isSeeded)
			frmRealizIter=1;

		if (_mcInputVarMap == null)
			return false;

		FiaProject project = (FiaProject) alternative.getProject();


		// Probability
		//
		String description = MC_PartE_KIND + PROBABILITY;

		// A missing entry is skipped and the method still returns true.
		MCInputVarRealizations inputVarIter = _mcInputVarMap.get(":" + description);

		if (inputVarIter != null)
		{
			// The variate is generated and then saved; the variable's SavePolicy decides whether
			// the save goes through.
			inputVarIter.generateVariate(frmRealizIter);
			inputVarIter.saveVariate();
		}

		return true;
	}

	/**
	 * Creates the total-damage convergence variable in currency units with the simulation's
	 * confidence and relative tolerance, only when that check is enabled.
	 */
	private boolean initMCConvVariableIterator(FiaAlternative alternative, String dssFile) {
		String altName = alternative.getName();

		_mcConvVarMap = new HashMap<String, MCConvVarRealizations>();

		if (m_simulation.isMCConvTotDamage())
		{
			String description = MC_PartE_TD;
			_mcConvVarMap.put(description,
					initMCConvVar(
							dssFile,MC_PartB_FC,Parameter.PARAMID_CURENCY,description,altName,
							m_simulation.getMCTotDamageConfidence(),
							m_simulation.getMCTotDamageRelTolerance()));
		}

		return true;
	}

	/**
	 * Uses the same DSS path layout as initMCInputVar, but with D part "MC CONV" and the given
	 * confidence and relative tolerance for the convergence test.
	 */
	private MCConvVarRealizations
	initMCConvVar(String dssFile, String bPart, int paramId, String description,
			String altName, double confidence, double relTolerance) {
		DSSPathname path = new DSSPathname();
		path.setAPart(m_simulation.getName());
		path.setBPart(bPart);
		path.setCPart(MC_PartC_ITER + hec.data.Parameter.getParamString(paramId));

		int unitSystem = m_simulation.getProject().getUnitSystem();
		String units = hec.data.Parameter.getUnitsStringForSystem(paramId, unitSystem );

		path.setDPart(MC_PartD_CONV);
		path.setEPart(description);
		path.setFPart(altName);

		DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
		dssId.setType("");
		dssId.setUnits(units);

		boolean isSeeded = m_simulation.isSeededCompute();
		int tableType = 1;
		if (isSeeded)
			tableType = 2;

		MCConvVarRealizations v = new MCConvVarRealizations(
				altName + ":" + bPart + ":" + description,
				dssId,
				tableType,
				false,
				confidence,relTolerance);
		v.setSavePolicy(new SavePolicy());
		
		return v;
	}

	/**
	 * Stores _totalDamage as the variate of realization iter; returns false only when the
	 * convergence map was never built.
	 */
	private
	boolean computeConvVars(int iter)
	{
		if (_mcConvVarMap == null)
			return false;

		if (m_simulation.isMCConvTotDamage())
		{
			String description = MC_PartE_TD;
			MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);

			if (convVarIter != null)
			{
				convVarIter.setRealization(iter);
				convVarIter.setVariate(_totalDamage);
				convVarIter.saveVariate();
			}
		}

		return true;
	}

	/**
	 * Reports converged when there is no convergence map or no tracked variable; otherwise the
	 * total-damage variable's hasConverged result decides.
	 */
	public boolean convergedMC()
	{
		boolean converged = true;

		if(_mcConvVarMap==null)
			return converged;

		if (m_simulation.isMCConvTotDamage())
		{
			String description = MC_PartE_TD;
			MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);

			if (convVarIter != null)
			{
				converged &= convVarIter.hasConverged();
			}
		}

		return converged;		
	}

	/**
	 * Flushes buffered Monte Carlo variates after each alternative; it returns true whether or not
	 * a Monte Carlo map exists.
	 */
	public boolean postComputeAlternative(FiaAlternative alternative)
	{
		flushMCVars();		
		return true;
	}	
	
	/**
	 * Each variable gets its own instance and counter. Counts 0, 1500 and 3000 allow a save, while
	 * 1 to 1499 do not.
	 */
	private
	class SavePolicy implements MCVarSavePolicy
	{
		int count = 0;

		final int MAX_COUNT = 1500;


		public
		boolean canSave()
		{
			return count++ %MAX_COUNT == 0;//save on every 1500th call, starting with the first
		}
	}

	//flush the files for eventual writing to dss.
	private
	void flushMCVars()
	{
		//input vars
		Collection<MCInputVarRealizations> values = _mcInputVarMap!=null ? _mcInputVarMap.values() : Collections.EMPTY_LIST;

		// A null map counts as empty, so this is harmless after a non-Monte Carlo compute; null
		// entries are skipped.
		for (MCInputVarRealizations inputVar : values)
		{
			if (inputVar == null)
				continue;

			inputVar.flushVariate();
		}

		//conv vars
		Collection<MCConvVarRealizations> conValues = _mcConvVarMap !=null ? _mcConvVarMap.values() : Collections.EMPTY_LIST;

		for (MCConvVarRealizations var : conValues)
		{
			if (var == null)
				continue;

			var.flushVariate();
		}
	}
	
 }
