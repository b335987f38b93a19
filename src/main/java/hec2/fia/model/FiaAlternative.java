/*
 * Holds one alternative's settings and saves them as a text file of key=value lines: readData
 * parses the lines into fields and saveData writes them back. Paths are held absolute in memory
 * and written relative to the project directory, except the agriculture path, which is relative to
 * the alternative file's folder. The impact area set manager and the input time series are loaded
 * on first request and cached, and their setters clear the cache so the next get reloads from the
 * new path. saveData also writes any loaded time series to their own files after the alternative
 * file.
 */
package hec2.fia.model;

import com.rma.client.MapMouseHandler;
import com.rma.client.MapSchematic;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.TSDataSet;

import hec.io.AsciiSerializable;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.ITSDataSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * FIA alternative
 * Implemented as a standard RMA manager
 */
@Deprecated
public class FiaAlternative extends AbstractManager implements AsciiSerializable, MapObjectInterface
{
	public static final String FILE_EXT = ".falt";

	/**
	 * Cache for the manager named by m_impactAreaManagerPath; null means not yet resolved, and it
	 * is transient so Java serialization skips it.
	 */
	protected transient ImpactAreaSetManager m_impactAreaManager = null;

	/**
	 * Empty string means no impact area set.
	 */
	protected String m_impactAreaManagerPath = "";
	/**
	 * Absolute after readData; saveData writes it relative to the alternative file's folder rather
	 * than the project directory.
	 */
	protected String m_agricultureDataPath = "";

	protected String m_agricultureName = "";

	/**
	 * Cache filled by getInputITSDataSet from _inputTSDataPath and cleared by setDataSetPath.
	 */
	ITSDataSet _inputTS = null;
	ITSDataSet _outputTS = null;

	String _globalDataPath = "";

	String _inputTSDataPath = "";
	String _outputTSDataPath = "";

	int _lookbackPeriod = 0;
	/**
	 * Number of time steps, 1 unless the file gives a Time Step value.
	 */
	int _timeStep = 1;
	int _timeStepMin = 60;

	Vector _resAllocList = new Vector();
	/**
	 * Holds each Run value in file order; saveData writes each back as its own Run= line.
	 */
	Vector _runList = new Vector();

	/**
	 * Maps a failure key to its Double stage; filled by parseFailureStage and written by
	 * saveFailureStage in Hashtable enumeration order, not insertion order.
	 */
	Hashtable failureTable = new Hashtable();

	boolean _computeProjectBenefits = false;


	/**
	* set agriculture name and path
	 */
	public void setAgricultureData(String name, String path)
	{
		// Null becomes empty so saveData writes an empty value instead of the text null.
		m_agricultureName = (name != null)?name:"";
		m_agricultureDataPath = (path!= null)?path:"";
		setModified(true);
	}

	/**
	* get agriculture name
	 */
	public String getAgricultureName()
	{
		return m_agricultureName;
	}

	/**
	* get agriculture path
	 */
	public String getAgriculturePath()
	{
		return m_agricultureDataPath;
	}


	/**
	 * Enable benefits computation
	 */
	public void setComputeProjectBenefits(boolean tf)
	{
		_computeProjectBenefits = tf;
	}

	/**
	 * Determine if we are to compute project benefits
	 */
	public boolean getComputeProjectBenefits()
	{
		return _computeProjectBenefits;
	}

	public String getImpactAreaSetPath()
	{
		return m_impactAreaManagerPath;
	}

	/**
	 * Resolves the manager in the same steps as getImpactAreaSetManager: the cached instance, then
	 * a project manager with that path, then a new manager read from the file. A manager loaded
	 * from file is added to the project so later lookups find it there. Returns null when the path
	 * is empty or the file does not exist.
	 */
	public ImpactAreaSetManager getSystem()
	{
		if (m_impactAreaManager != null)
		{
			return m_impactAreaManager;
		}
		if (getProject() != null)
		{
			m_impactAreaManager = (ImpactAreaSetManager)getProject().getManagerByPath(m_impactAreaManagerPath, ImpactAreaSetManager.class);
		}
		if (m_impactAreaManager == null && m_impactAreaManagerPath != null && m_impactAreaManagerPath.length() > 0 && FileManagerImpl.getFileManager().fileExists(m_impactAreaManagerPath))
		{
			m_impactAreaManager = new ImpactAreaSetManager();
			RmaFile file = FileManagerImpl.getFileManager().getFile(m_impactAreaManagerPath);
			String fileName = RMAIO.getFileFromPath(m_impactAreaManagerPath);

			// The name is cut at the first dot, so areas.v2.iaset becomes areas.
			int index = fileName.indexOf('.');
			if (index >= 0)
			{
				fileName = fileName.substring(0, index);
			}

			m_impactAreaManager.setName(fileName);
			m_impactAreaManager.setFile(file);
			m_impactAreaManager.readData();
			if (getProject() != null)
			{
				m_impactAreaManager.setProject(getProject());
				getProject().addManager(m_impactAreaManager);
			}
		}
		return m_impactAreaManager;
	}

	/**
	 * Returns null when no path is set, and an empty cached TSDataSet when the file is missing.
	 * That empty set is kept until setDataSetPath clears it, so a file created later is not read.
	 * On an IOException the cache is reset to null, so the next call tries again.
	 */
	public ITSDataSet getInputITSDataSet()
	{
		if (_inputTS != null)
		{
			return _inputTS;
		}
		if (_inputTSDataPath.length() == 0)
		{
			return null;
		}
		_inputTS = new TSDataSet();
		File f = null;
		f = new File(_inputTSDataPath);

		if (!f.exists())
		{
			return _inputTS;
		}

		try
		{
			_inputTS.readData(new BufferedReader(new FileReader(f)));

			RmaFile rFile = FileManagerImpl.getFileManager().getFile(f.getAbsolutePath());
			((TSDataSet)_inputTS).setFile(rFile);
			rFile.getName();
			// Without a stored name the set is named after its file, so /data/flow.ts gives flow.
			if (_inputTS.getName() == null || _inputTS.getName().length() == 0)
			{
				_inputTS.setName(RMAIO.getFileNameNoExtension(f.getAbsolutePath()));
			}

		}
		catch (IOException e)
		{
			_inputTS = null;
			return null;
		}
		if (getProject() != null)
		{
			((TSDataSet)_inputTS).setProject(getProject());
		}
		return _inputTS;
	}

	public void setDataSetPath(String path)
	{
		_inputTSDataPath = path;
		// Dropping the cache makes the next getInputITSDataSet read the new path.
		_inputTS = null;
		setModified(true);
	}

	public String getDataSetPath()
	{
		return _inputTSDataPath;
	}

	protected MapMouseHandler getStudyMapMouseHandler(MapSchematic schematic)
	{
		return null;
	}

	public void setImpactAreaSetManager(ImpactAreaSetManager mgr)
	{
		m_impactAreaManager = mgr;
		if (mgr == null)
		{
			m_impactAreaManagerPath = "";
		}
		else
		{
			// mgr must have a file set, since its path becomes the stored reference.
			m_impactAreaManagerPath = mgr.getFile().getPath();
		}
		setModified(true);
	}

	public void setImpactAreaSetManager(String pathToManagerFile)
	{
		m_impactAreaManagerPath = pathToManagerFile;
		// The cache is cleared so the next getImpactAreaSetManager resolves the new path.
		m_impactAreaManager = null;
		setModified(true);
	}


	public ImpactAreaSetManager getImpactAreaSetManager()
	{
		if (m_impactAreaManager != null)
		{
			return m_impactAreaManager;
		}
		if (getProject() != null)
		{
			m_impactAreaManager = (ImpactAreaSetManager)getProject().getManagerByPath(m_impactAreaManagerPath, ImpactAreaSetManager.class);
		}
		if (m_impactAreaManager == null && m_impactAreaManagerPath != null && m_impactAreaManagerPath.length() > 0 && FileManagerImpl.getFileManager().fileExists(m_impactAreaManagerPath))
		{
			m_impactAreaManager = new ImpactAreaSetManager();
			RmaFile file = FileManagerImpl.getFileManager().getFile(m_impactAreaManagerPath);
			String fileName = RMAIO.getFileFromPath(m_impactAreaManagerPath);

			int index = fileName.indexOf('.');
			if (index >= 0)
			{
				fileName = fileName.substring(0, index);
			}

			m_impactAreaManager.setName(fileName);
			m_impactAreaManager.setFile(file);
			m_impactAreaManager.readData();
			if (getProject() != null)
			{
				m_impactAreaManager.setProject(getProject());
				getProject().addManager(m_impactAreaManager);
			}
		}
		return m_impactAreaManager;
	}




	/**
	 * Splits each line at its first '=' and ignores lines without one and unknown keys. For
	 * single-value keys the last line wins. Run and Failure Stage lines add to _runList and
	 * failureTable without clearing them, so reading twice adds the entries again. Returns false
	 * only when there is no file or an IOException occurs.
	 */
	public boolean readData()
	{
		String line = "";
		String type = "";
		String param = "";
		String name = "";

		String abspath = "";
		String strout = "";
		String desc = "";

		RmaFile file = getFile();

		if (file == null)
		{
			return false;
		}

		System.out.println("opening "+file.getPath());


		try
		{
			BufferedReader in = file.getBufferedReader();
			if (in != null)
			{
				line = in.readLine();

				while (line != null)
				{
					int idx = line.indexOf('=');
					if (idx >= 0)
					{
						try
						{
							type = line.substring(0, idx);
							param = line.substring(idx + 1);

							if (type.compareTo("Run Name") == 0)
							{
								setName(param);
							}
							else if (type.compareTo("Run Description") == 0)
							{
								// Descriptions are stored on one line with '|' in place of
								// newlines, so a literal '|' comes back as a newline.
								desc = param.replace('|', '\n');
								setDescription(desc);
							}
							else if (type.compareTo("ComputeProjectBenefits") == 0)
							{
								_computeProjectBenefits = Boolean.valueOf(param).booleanValue();
							}
							else if (type.compareTo("System Path") == 0)
							{
								// A relative path is resolved against the project; with no project
								// it is kept as read.
								abspath = param.replace('\\', '/');
								if (abspath.length() > 0)
								{
									if (getProject() != null)
									{
										m_impactAreaManagerPath = getProject().getAbsolutePath(abspath);
									}
									else
									{
										m_impactAreaManagerPath = abspath;
									}
								}
								else
								{
									m_impactAreaManagerPath = "";
								}
							}
							else if (type.compareTo("GlobalData Path") == 0)
							{
								abspath = param.replace('\\', '/');
								if (abspath.length() > 0)
								{
									if (getProject() != null)
									{
										_globalDataPath = getProject().getAbsolutePath(abspath);
									}
									else
									{
										_globalDataPath = abspath;
									}
								}
								else
								{
									_globalDataPath = "";
								}
							}
							else if (type.compareTo("InputTSData Path") == 0)
							{
								abspath = param.replace('\\', '/');
								if (abspath.length() > 0)
								{
									if (getProject() != null)
									{
										_inputTSDataPath = getProject().getAbsolutePath(abspath);
									}
									else
									{
										_inputTSDataPath = abspath;
									}
								}
								else
								{
									_inputTSDataPath = "";
								}
							}
							else if (type.compareTo("OutputTSData Path") == 0)
							{
								abspath = param.replace('\\', '/');
								if (abspath.length() > 0)
								{
									if (getProject() != null)
									{
										_outputTSDataPath = getProject().getAbsolutePath(abspath);
									}
									else
									{
										_outputTSDataPath = abspath;
									}
								}
								else
								{
									_outputTSDataPath = "";
								}
							}							
							else if (type.compareTo("Agriculture Name") == 0)
							{
								m_agricultureName = param;
							}
							else if (type.compareTo("Agriculture Path") == 0)
							{
								// Stored relative to the folder of the alternative file.
								abspath = param.replace('\\', '/');
								if (abspath.length() > 0 && !new File(abspath).isAbsolute())
								{
									// For example, ag/crops.dat next to an alternative in /p/alts
									// becomes /p/alts/ag/crops.dat.
									abspath = new File(file.getParentFile().getAbsolutePath(), abspath).getAbsolutePath();
								}
								m_agricultureDataPath = abspath;
							}
							else if (type.compareTo("Lookback") == 0)
							{
								try
								{
									// A value that is not a number keeps the previous lookback,
									// which starts at 0.
									_lookbackPeriod = Integer.parseInt(param);
								}
								catch (NumberFormatException e)
								{
								}
							}
							else if (type.compareTo("Time Step") == 0)
							{
								_timeStep= RMAIO.parseInt(param, 1);
							}
							else if (type.compareTo("Run") == 0)
							{
								_runList.addElement(param);
							}
							else if (type.compareTo("Failure Stage") == 0)
							{
								parseFailureStage(param);
							}
							else if (type.compareTo("ModifiedTime") == 0)
							{
								setLastModifiedTime(RMAIO.parseLong(param));
							}
						}
						catch (StringIndexOutOfBoundsException e)
						{
						}
					}

					line = in.readLine();
				}
				in.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("Failed to open file "+getFile().getPath());
			return false;
		}
		// Done last because parseFailureStage marks the alternative modified while it is being
		// loaded.
		setModified(false);
		return true;
	}

	public boolean saveData()
	{
		return saveData(getFile());
	}

	/**
	 * Writes the keys in a fixed order, then the Run lines, then the failure stages. It needs a
	 * project, since every path except agriculture is made relative to the project directory. On
	 * an IOException it reports failure and returns false with the modified flag unchanged.
	 */
	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			return false;
		}

		try
		{
			BufferedWriter writer = file.getBufferedWriter();
			if (writer == null)
			{
				return false;
			}

			System.out.println("writing "+file.getPath());
			writer.write("Run Name=" + getName());
			writer.newLine();
			// Reverses the '|' encoding that readData undoes, so the description stays on one
			// line.
			String desc = getDescription().replace('\n', '|');
			writer.write("Run Description=" + desc);
			writer.newLine();

			// Uses getLastModifiedTime, which also takes in the times of the referenced data
			// files.
			RMAIO.fout(writer, "ModifiedTime="+getLastModifiedTime());

			writer.write("ComputeProjectBenefits=" + Boolean.valueOf(_computeProjectBenefits).toString());
			writer.newLine();

			String path = "";
			String relpath = RMAIO.getRelativePath(getProject().getProjectDirectory(), m_impactAreaManagerPath);

			writer.write("System Path=" + relpath);
			writer.newLine();

			relpath = RMAIO.getRelativePath(getProject().getProjectDirectory(), _globalDataPath);
			writer.write("GlobalData Path=" + relpath);
			writer.newLine();


			// Relative to the file's own folder, matching how readData resolves Agriculture Path.
			relpath = RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(), m_agricultureDataPath);

			// Agriculture name and path are written here and restored by readData on load.
			writer.write("Agriculture Name=" + m_agricultureName);
			writer.newLine();
			writer.write("Agriculture Path=" + relpath);
			writer.newLine();

			relpath = RMAIO.getRelativePath(getProject().getProjectDirectory(), _inputTSDataPath);
			writer.write("InputTSData Path=" + relpath);
			writer.newLine();

			relpath = RMAIO.getRelativePath(getProject().getProjectDirectory(), _outputTSDataPath);
			writer.write("OutputTSData Path=" + relpath);
			writer.newLine();
			
			
			writer.write("Lookback=" + Integer.toString(_lookbackPeriod));
			writer.newLine();
			writer.write("Time Step=" + Integer.toString(_timeStep));
			writer.newLine();

			for (int i = 0; i < _runList.size(); ++i)
			{
				String val = (String)_runList.elementAt(i);
				RMAIO.fout(writer, "Run="+val);
			}

			saveFailureStage(writer);

			writer.flush();
			writer.close();

			file.save();

			// A time series is written only if it was loaded and has a path, so one never
			// requested is left untouched on disk.
			if (_inputTS != null && _inputTSDataPath.length() > 0)
			{
				BufferedWriter br = new BufferedWriter(new FileWriter(new File(_inputTSDataPath)));
				_inputTS.writeData(br);
				br.flush();
				br.close();
			}
			if (_outputTS != null && _outputTSDataPath.length() > 0)
			{
				BufferedWriter br = new BufferedWriter(new FileWriter(new File(_outputTSDataPath)));
				_outputTS.writeData(br);
				br.flush();
				br.close();
			}
		}
		catch (IOException e)
		{
			managerSavedMessage(false, getFile().getPath());
			return false;
		}
		setModified(false);
		return true;
	}

	/**
	 * Expects key;value, for example Levee A;12.5 stores 12.5 under Levee A, and a repeated key
	 * replaces the earlier value. With fewer than two tokens or a non-numeric value an unchecked
	 * exception propagates to the caller.
	 */
	public void parseFailureStage(String text)
	{
		if (text == null)  return;
		StringTokenizer st = new StringTokenizer(text, ";", false);
		failureTable.put(st.nextToken(), new Double (st.nextToken()));
		setModified(true);
	}
	/**
	 * Writes one Failure Stage=key;value line per entry, which parseFailureStage reads back. An
	 * IOException on one entry skips that line and the loop continues.
	 */
	void saveFailureStage(BufferedWriter writer)
	{
		Enumeration enu = failureTable.keys();
		while (enu.hasMoreElements())
		{
			try
			{
				String key = (String)enu.nextElement();
				writer.write("Failure Stage=" + key + ";" + failureTable.get(key));
				writer.newLine();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Returns an empty list when no impact area set manager resolves.
	 */
	public List getDependentManagers()
	{
		List list = new ArrayList(1);

		addDependantManagers(list, getImpactAreaSetManager());

		return list;
	}

	/**
	 * Adds managers depth-first with each manager's dependencies ahead of it. A manager reached by
	 * two routes is added twice.
	 */
	private void addDependantManagers(List list, Manager dependantManager)
	{
		if (dependantManager == null)
		{
			return;
		}

		List subList = dependantManager.getDependentManagers();
		for (int i = 0; subList != null && i < subList.size(); ++i)
		{
			addDependantManagers(list, ((Manager)subList.get(i)));
		}
		list.add(dependantManager);
	}


	public void setMapIdentifier(MapIdentifier id)
	{
	}


	/**
	 * Returns a new identifier on each call, and setMapIdentifier and setExtent discard their
	 * arguments.
	 */
	public MapIdentifier getMapIdentifier()
	{
		return new MapIdentifier();
	}

	public void setExtent(WorldRect extent)
	{
	}

	public WorldRect getExtent()
	{
		return null;
	}


	public void load()
	{
	}

	public void unload()
	{
	}

	/**
	 * Reads the field on this object by reflection and falls back to the superclass when access is
	 * denied.
	 */
	public Object getFieldObject(Field field)
	{
		try
		{
			Object obj = field.get(this);
			return obj;
		}
		catch (IllegalAccessException e)
		{
			//ignore
		}

		return super.getFieldObject(field);
	}

	/**
	 * Falls back to the superclass when access is denied or the value does not suit the field's
	 * type.
	 */
	public boolean setFieldObject(Field field, Object obj)
	{
		try
		{
			field.set(this, obj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			//ignore
		}
		catch (IllegalArgumentException e)
		{
			//ignore
		}
		return super.setFieldObject(field, obj);
	}


	/**
	 * Starts from the manager's own time and passes the running value through getModTime for the
	 * global data, impact area set and input time series paths in turn.
	 */
	public long getLastModifiedTime()
	{
		long lastModTime = super.getLastModifiedTime();

		lastModTime = getModTime(_globalDataPath, GlobalData.class.getName(), lastModTime);
		lastModTime = getModTime(m_impactAreaManagerPath, ImpactAreaSetManager.class.getName(), lastModTime);
		lastModTime = getModTime(_inputTSDataPath, TSDataSet.class.getName(), lastModTime);
		return lastModTime;
	}


	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		// Returns null when there is no project.
		Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
	}

}
