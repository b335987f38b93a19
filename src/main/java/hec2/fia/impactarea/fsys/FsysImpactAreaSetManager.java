/*
 * Keeps a set of impact areas and the nodes that feed them by wrapping a BaseFiaSystem, which
 * handles most queries, the compute and its own file section, while this manager adds settings of
 * its own. readData reads the same file twice: first it picks out key=value settings (paths made
 * absolute against the project, levee and reservoir names, the next proxy index), then it reopens
 * the file and hands it whole to the wrapped system. saveData writes those settings, with
 * project-relative paths when a project exists, and then lets the wrapped system append its part.
 * Names are kept in step in both directions, with a flag that stops the echo. updateToWatershed
 * reconciles impact areas and nodes with the watershed data lists, and the print methods send text
 * to the browser messages view and to any compute progress listeners.
 */
package hec2.fia.impactarea.fsys;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.AbstractManager;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.model.TSDataSet;

import hec.fia.model.BaseFiaSystem;
import hec.fia.model.FiaNode;
import hec.fia.model.IGlobalData;
import hec.fia.model.IImpactAreaSet;
import hec.fia.model.ImpactArea;
import hec.fia.model.MessagePrinter;
import hec2.fia.model.OutputSystem;
import hec2.fia.model.OverrideData;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.ITSDataSet;
import hec.model.Node;
import hec.model.RunTimeWindow;
import hec.model.TSLocation;
import hec.model.TSLocation2;
import hec.model.TSRecordProxy;
import hec.model.TsRecordContainer;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Levee;
import hec.watershed.model.Reservoir;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.model.FiaProject;
import hec2.fia.model.IAgricultureGridManager;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.ProjectConfiguration;
import hec2.fia.util.FiaI18n;
import hec2.watershed.model.ComputationPointManager;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import rma.util.RMAIO;

/*
 * FsysImpactAreaSetManager. An Impact Area Set contains one or more Impact Areas which represent the entire flood
 * study area.
 * 
 * This is not a WorldRegion.
 * 
 * This class also provides an API for impact area set objects.
 * 
 */

public class FsysImpactAreaSetManager extends AbstractManager implements MapObjectInterface2, IImpactAreaSet,
		MessagePrinter, TsRecordContainer 
{
	public static final String EXTENSION = "." + FiaI18n.getI18n("Fia.ImpactAreaSetExtension").getText();
	public static final String TIME_SERIES = "Time Series";
	public static final String INUNDATED_GRID = "Inundated Grid";

	/**
	 * Static, so every instance shares the one tool set that getMapTools returns.
	 */
	public static final MapToolSet MAP_TOOLS = new MapToolSet();

	/**
	 * Starts at Long.MAX_VALUE until readData reads a ModifiedTime entry or setModified(true)
	 * stamps the current time; saveData writes this stored value back out.
	 */
	long m_lastModifiedTime = Long.MAX_VALUE;

	/**
	 * Created at field initialisation so both constructors share it; each constructor then points
	 * it back at this manager and sets FsysImpactArea as the class it builds areas from.
	 */
	BaseFiaSystem m_baseFiaSystem = new BaseFiaSystem();

	private String m_watershedImpactAreaManagerPath = "";

	private String m_projectConfigurationPath = "";
	private String m_projectConfigurationName = "";

	private String m_nonStructuralMeasurePath = "";
	/**
	 * Cache resolved lazily from m_nonStructuralMeasurePath; readData nulls it when it reads a new
	 * path, so the next get looks the manager up again.
	 */
	private NonStructuralManager m_nonStructuralMeasure;

	/**
	 * The name is tried first when resolving the grid manager, and the path is the fallback.
	 */
	private String m_agricultureGridDataName = "";
	private String m_agricultureGridDataPath = "";

	private boolean _useStructureInventory = false;
	/**
	 * Defaults to TIME_SERIES; the setter accepts any string, and the value is saved under the key
	 * HydrologyDamageType.
	 */
	private String _hydrologyComputationType = TIME_SERIES; 
	

	/**
	 * Counter behind newTSRecordProxy(TSLocation); it is saved as NextTSRecordIndex, so numbering
	 * continues after a reload.
	 */
	int m_nextTSRecordProxyIndex = 0;

	TSDataSet _inputTS = null;
	TSDataSet _outputTS = null;

	/**
	 * Holds names only (strings), filled by readData from Reservoir entries and written back one
	 * entry per name by saveData.
	 */
	private List m_reservoirList = new ArrayList();
	private List m_leveeList = new ArrayList();
	
	/**
	 * Transient, so it is not kept with the manager; while it is null, messages go only to the
	 * browser messages view.
	 */
	private transient List m_computeProgressListeners = null;
	
	/**
	 * Raised by setName while it pushes the name into the wrapped system, so the observer below
	 * does not copy that same name back.
	 */
	private boolean IGNORE_NAME_CHANGES = false;
	
	private boolean ignoreWatershedUpdates = false; 
	
					
	public FsysImpactAreaSetManager()
	{
		super();

		m_baseFiaSystem.setImpactAreaSet(this);

		m_baseFiaSystem.setImpactAreaClass(FsysImpactArea.class);
		
		// When the wrapped system reports NAME_CHANGED, its name is copied through super.setName,
		// which bypasses this class's setName so the name is not pushed back again. Only the
		// no-argument constructor registers this observer.
		m_baseFiaSystem.addObserver(new Observer()
		{
			public void update(Observable o, Object arg)
			{
				if (o instanceof BaseFiaSystem && arg != null && arg.equals("NAME_CHANGED") && 
						IGNORE_NAME_CHANGES == false)
					FsysImpactAreaSetManager.super.setName(((BaseFiaSystem)o).getName());
			}
		});
	}

	public void setIgnoreWatershedUpates(boolean ignore)
	{
		this.ignoreWatershedUpdates = ignore; 
		
	}
	
	public boolean ignoreWatershedUpdates()
	{
		return this.ignoreWatershedUpdates;
	}
	
	/**
	 * The manager name is set first, then pushed into the wrapped system with the flag raised;
	 * without the flag the observer would call super.setName a second time.
	 */
	public void setName(String name)
	{
		super.setName(name);
		
		if (m_baseFiaSystem != null)
		{
			IGNORE_NAME_CHANGES = true;
			m_baseFiaSystem.setName(name);
			IGNORE_NAME_CHANGES = false;
		}
	}
	
	public void setComputeProgressListeners(List listeners)
	{
		m_computeProgressListeners = listeners; 
	}
	
	public void update(Observable o, Object obj)
	{
		m_baseFiaSystem.update(o,  obj);
	}
	
	public void addImpactArea(ImpactArea ia)
	{
		m_baseFiaSystem.addImpactRegion(ia); 
	}
	
	/**
	 * Deletes by name from a snapshot array; a null array returns without marking the set
	 * modified, but an empty one still marks it.
	 */
	public void deleteImpactAreas()
	{
		String[] names = m_baseFiaSystem.getImpactRegionNames();
		
		if (names == null)
			return; 
		
		for (int i = 0; i < names.length; i++)
			m_baseFiaSystem.deleteImpactRegion(names[i]);
		
		this.setModified(true);
	}

	public void deleteImpactArea(String name)
	{
		if (name == null)
			return;
		
		// The set is marked modified only when the wrapped system reports that a region was
		// actually deleted.
		boolean success = m_baseFiaSystem.deleteImpactRegion(name); 
		
		if (success)
			this.setModified(true);
		
	}
	
	public List getReservoirList()
	{
		return m_reservoirList;
	}
	
	public FsysImpactAreaSetManager(String name, String description)
	{
		super(name, description);
		m_baseFiaSystem.setImpactAreaSet(this);

		m_baseFiaSystem.setImpactAreaClass(FsysImpactArea.class);		
	}

	public MapToolSet getMapTools()
	{
		return MAP_TOOLS;

	}

	public List getDependentManagers()
	{
		List l = new ArrayList(1);

		return l;
	}

	/**
	 * Recurses into each manager's own dependencies before adding the manager itself, so
	 * dependencies land ahead of their dependents; null and non-Manager objects are skipped and
	 * duplicates are not filtered.
	 */
	private void addDependantManagers(List l, Object dependantManager)
	{
		if (dependantManager == null)
			return;

		if (!(dependantManager instanceof Manager))
			return;

		List l2 = ((Manager) dependantManager).getDependentManagers();

		for (int i = 0; l2 != null && i < l2.size(); i++)
		{
			addDependantManagers(l, l2.get(i));
		}

		l.add(dependantManager);
	}

	public void setHydrologyComputationType(String computationType)
	{
		this._hydrologyComputationType = computationType;
		setModified(true);
	}

	public String getHydrologyComputationType()
	{
		return this._hydrologyComputationType;
	}

	public boolean useStructureInventory()
	{
		return this._useStructureInventory;
	}
	
	public void setUseStructureInventory(boolean useInventory)
	{
		this._useStructureInventory = useInventory;
		setModified(true);
	}
	
	/**
	 * The path is taken from the manager's file so saveData can write it; passing null clears the
	 * path as well.
	 */
	public void setNonStructuralMeasure(NonStructuralManager manager)
	{
		m_nonStructuralMeasure = manager;

		if (m_nonStructuralMeasure != null)
			m_nonStructuralMeasurePath = m_nonStructuralMeasure.getFile().getPath();
		else
			m_nonStructuralMeasurePath = "";

	}

	public NonStructuralManager getNonStructuralMeasure()
	{
		if (m_nonStructuralMeasure != null)
			return m_nonStructuralMeasure;

		// Needs a project; if the lookup returns null, nothing is cached and the next call tries
		// the lookup again.
		m_nonStructuralMeasure = (NonStructuralManager) getProject().getManagerByPath(m_nonStructuralMeasurePath,
				NonStructuralManager.class);

		return m_nonStructuralMeasure;
	}

	public String getAgricultureGridCropPath()
	{
		return m_agricultureGridDataPath;
	}

	public void setAgricultureGridCropPath(String path)
	{
		m_agricultureGridDataPath = path;
		// The stored name belonged to the previous grid, so it is cleared;
		// getAgricultureGridManager refills it after a lookup by path succeeds.
		m_agricultureGridDataName = "";
	}

	  /**
	   * Accepts either grid manager type and stores its absolute file path and name; anything
	   * else, including null, clears both fields.
	   */
	  public void setAgricultureGridCrop(Object gridCrop)
	  {
	    if ((gridCrop instanceof IAgricultureGridManager))
	    {
	      m_agricultureGridDataPath = ((IAgricultureGridManager)gridCrop).getFile().getAbsolutePath();
	      m_agricultureGridDataName = ((IAgricultureGridManager)gridCrop).getName();
	    }
	    else if ((gridCrop instanceof AgricultureManager))
	    {
	      m_agricultureGridDataPath = ((AgricultureManager)gridCrop).getFile().getAbsolutePath();
	      m_agricultureGridDataName = ((AgricultureManager)gridCrop).getName();
	    }
	    else
	    {
	      m_agricultureGridDataPath = "";
	      m_agricultureGridDataName = "";
	    }
	  }
	  
	  public <T> T getAgricultureGridManager(Class<T> clazz)
	  {
	    // Looks up by name first; on a miss it looks up by path and caches the result's toString()
	    // as the name for later calls. The cast to T is unchecked.
	    T t = (T) getProject().getManager(this.m_agricultureGridDataName, clazz);	    
	    if (t == null)
	    {
	      t = (T) getProject().getManagerByPath(this.m_agricultureGridDataPath, clazz);	      
	      if (t != null)
	        this.m_agricultureGridDataName = t.toString();	      
	    }
	    
	    return t;
	  }
	  

	public String getProjectConfigurationPath()
	{
		return m_projectConfigurationPath;
	}

	public void setProjectConfigurationPath(String path)
	{
		m_projectConfigurationPath = path;
		m_projectConfigurationName = "";
	}

	/**
	 * Derived from the path each time rather than from m_projectConfigurationName; an empty or
	 * null path gives null.
	 */
	public String getProjectConfigurationName()
	{
		if (m_projectConfigurationPath == null || m_projectConfigurationPath.length() == 0)
			return null;
		
		String fileName = RMAIO.getFileFromPath(m_projectConfigurationPath);
		
		return RMAIO.getFileNameNoExtension(fileName);

	}

	public Vector getTSRecordProxies()
	{
		// With a structure inventory only input proxies are gathered here; otherwise the wrapped
		// system supplies the whole list.
		if (this._useStructureInventory)
			return getTSRecordProxies(true); 
		else 
			return m_baseFiaSystem.getTSRecordProxies();
	}
	
	/**
	 * Works in two passes. First it indexes every node proxy of the requested direction by
	 * "name:parameter", a later duplicate key replacing an earlier one. Then, for each impact
	 * area, it adds the area's own proxies and, for every node, the Flow or Stage proxy the area's
	 * hydrograph flag selects (flow wins if both flags are set).
	 */
	public Vector getTSRecordProxies(boolean isInput)
	{
		Vector tsvec = new Vector();

		List nodeList = this.getNodeVector();
		List impactAreas = this.getImpactRegionVector();
		
		// node proxies keyed by "name:parameter"
		Map<String, TSRecordProxy> tstable = new Hashtable<String, TSRecordProxy>();
		
		for (int i = 0; i < nodeList.size(); i++)
		{
			Node node = (Node)nodeList.get(i);
			
			if (node != null)
			{
				Vector prxyvec = node.getTSRecordProxies();
				
				if (prxyvec != null)
				{
					for (int j = 0; j < prxyvec.size(); j++)
					{
						TSRecordProxy proxy = (TSRecordProxy)prxyvec.elementAt(j);
						
						if (proxy != null && proxy.isInput() == isInput)
						{
							tstable.put(proxy.getName() + ":" + proxy.getParamName(), proxy);							
						}				
					}
				}
			}
		}
		

		for (int i = 0; i < impactAreas.size(); i++)
		{
			ImpactArea irdata = (ImpactArea) impactAreas.get(i);
	
			if (irdata != null)
			{
				irdata.getTSRecordProxies(tsvec, isInput);
				

				for (int z = 0; z < nodeList.size(); z++)
				{
					Node node = (Node)nodeList.get(z);
					
					if (node != null)
					{
						TSRecordProxy proxy = null; 
						TSRecordProxy proxyUnreg = null; 
						
						if (irdata._useFlowHydrograph)
						{
							proxy = tstable.get(node.getName() + ":Flow"); 
							
							// The unregulated series is added only when the area computes project
							// benefits without ResSim results; for a flow area and node "N1" this
							// looks up "N1:Flow" and then "N1:Flow-UNREG".
							if (irdata.computesProjectBenefits() && irdata.usesResSimResults() == false)
								proxyUnreg = tstable.get(node.getName() + ":Flow-UNREG"); 
						}
						else if (irdata._useStageHydrograph)
						{
							proxy = tstable.get(node.getName() + ":Stage"); 			
						
							if (irdata.computesProjectBenefits() && irdata.usesResSimResults() == false)
								proxyUnreg = tstable.get(node.getName() + ":Stage-UNREG"); 

						}

						
						// The contains checks keep a node proxy that several impact areas select
						// from being added more than once.
						if (proxy != null && tsvec.contains(proxy) == false)
								tsvec.add(proxy);
						
						if (proxyUnreg != null && tsvec.contains(proxyUnreg) == false)
							tsvec.add(proxyUnreg); 
					}
				}
			}
		}				
		
		// Sorts by TSRecordProxy's natural ordering, so the result does not follow the order of
		// nodes or areas.
		Collections.sort(tsvec); 
		
		return tsvec;
	}

	public boolean readData()
	{
		if (getFile() == null)
			return false;

		// Only these two paths are reset, so a file without those keys leaves them empty; the
		// other settings keep their earlier values, and the levee and reservoir lists are appended
		// to.
		m_agricultureGridDataPath = ""; 
		m_projectConfigurationPath = ""; 
		
		BufferedReader reader = getFile().getBufferedReader();

		Project p = getProject();
		
		try
		{
			String line = null;
			
			while ((line = reader.readLine()) != null)
			{
				// Each line is split at "=" into a key and a value; keys not matched below are
				// ignored here, as they belong to the wrapped system's section.
				String param = RMAIO.getParam(line, "=");
				String type = RMAIO.getType(line, "=");

				if (type.compareTo("ModifiedTime") == 0)
				{
					m_lastModifiedTime = RMAIO.parseLong(param);
				}
				else if (type.compareTo("ProjectConfigurationPath") == 0)
				{
					m_projectConfigurationPath = param.trim();
					
					if (p != null)
						m_projectConfigurationPath = p.getAbsolutePath(m_projectConfigurationPath); 
				}
				else if (type.equalsIgnoreCase("ProjectConfigurationName") || type.equalsIgnoreCase("ConfigurationName"))
				{
					// Two spellings of the key are accepted, case-insensitively, and this value,
					// unlike the others, is not trimmed.
					m_projectConfigurationName = param;
				}
				else if (type.equalsIgnoreCase("AgricultureGridName"))
				{
					m_agricultureGridDataName = param.trim();
				}
				else if (type.equalsIgnoreCase("AgricultureGridPath"))
				{
					m_agricultureGridDataPath = param.trim();
					
					if (p != null)
						m_agricultureGridDataPath = p.getAbsolutePath(m_agricultureGridDataPath); 
				}
				else if (type.compareTo("NonStructuralMeasurePath") == 0)
				{
					m_nonStructuralMeasurePath = param.trim(); 
					
					if (p != null)
						m_nonStructuralMeasurePath = p.getAbsolutePath(m_nonStructuralMeasurePath); 
					m_nonStructuralMeasure = null;
				}
				else if (type.compareTo("UseStructureInventory") == 0)
				{
					// Boolean.valueOf yields true only for "true" in any case; any other text
					// gives false.
					this._useStructureInventory = Boolean.valueOf(param.trim());
				}
				else if (type.compareTo("HydrologyDamageType") == 0)
				{
					this._hydrologyComputationType = param.trim();
				}
				else if (type.compareTo("Levee") == 0)
				{
					m_leveeList.add(param); 
				}
				else if (type.compareTo("Reservoir") == 0)
				{
					m_reservoirList.add(param); 
				}
				else if (type.compareTo("NextTSRecordIndex") == 0)
				{
					// A missing or unparsable index falls back to 0.
					m_nextTSRecordProxyIndex = RMAIO.parseInt(param, 0);
				}
				else if (type.compareTo("IgnoreWatershedUpdates") == 0)
				{
					this.ignoreWatershedUpdates = Boolean.parseBoolean(param); 
				}
			}

			reader.close();
			
			// The file is reopened so the wrapped system reads it from the start and picks out its
			// own sections.
			reader = getFile().getBufferedReader();

			m_baseFiaSystem.readFile(reader);

			reader.close();
			
			String name = m_baseFiaSystem.getName(); 
						
			// The name stored by the wrapped system wins unless it is empty or "Untitled" in any
			// case; otherwise the file name without its extension names both the manager and the
			// wrapped system.
			if (name != null && name.length() > 0 && name.equalsIgnoreCase("Untitled") == false)
				this.setName(name);  
			else 
			{
				String fileName = getFile().getAbsolutePath(); 
				
				fileName = RMAIO.getFileNameNoExtension(fileName); 
				
				if (fileName != null && fileName.length() > 0)
				{
					setName(fileName); 
					
					m_baseFiaSystem.setName(fileName);
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure returns false with the fields only partly read and the modified flag
			// left as it was.
			ex.printStackTrace();
			return false;
		}

		// Clearing the flag after a load leaves m_lastModifiedTime as it was read, since
		// setModified stamps the time only when passed true.
		setModified(false);

		return true;

	}

	public boolean saveData()
	{
		return saveData(getFile());
	}

	/**
	 * Writes this manager's settings first and the wrapped system's section after; readData finds
	 * the settings by key, not by position.
	 */
	public boolean saveData(RmaFile file)
	{
		try
		{
			if (file == null)
				return false;

			BufferedWriter writer = file.getBufferedWriter();

			// Writes the stored modification time, not the time of saving.
			RMAIO.fout(writer, "ModifiedTime" + "=" + getLastModifiedTime());

			Project p = this.getProject(); 
			
			// Paths are written relative to the project when there is one, and readData makes them
			// absolute again.
			String path = p != null ? p.getRelativePath(m_projectConfigurationPath) : m_projectConfigurationPath; 
			
			RMAIO.fout(writer, "IgnoreWatershedUpdates=" + this.ignoreWatershedUpdates); 
			RMAIO.fout(writer, "ProjectConfigurationPath" + "=" + path);

			RMAIO.fout(writer, "ProjectConfigurationName" + "=" + m_projectConfigurationName);

			path = p != null ? p.getRelativePath(m_nonStructuralMeasurePath) : m_nonStructuralMeasurePath; 
			
			RMAIO.fout(writer, "NonStructuralMeasurePath" + "=" + path);
			RMAIO.fout(writer, "UseStructureInventory" + "=" + this._useStructureInventory); 
			RMAIO.fout(writer, "HydrologyDamageType" + "=" + this._hydrologyComputationType); 
			
			String name = m_agricultureGridDataName != null ? m_agricultureGridDataName : ""; 
			
			RMAIO.fout(writer, "AgricultureGridName" + "=" + name);
			
			path = p != null ? p.getRelativePath(m_agricultureGridDataPath) : m_agricultureGridDataPath; 
			
			RMAIO.fout(writer, "AgricultureGridPath" + "=" + path);			

			for (int i = 0; i < m_leveeList.size(); i++)
				RMAIO.fout(writer, "Levee" + "=" + m_leveeList.get(i).toString());

			for (int i = 0; i < m_reservoirList.size(); i++)
				RMAIO.fout(writer, "Reservoir" + "=" + m_reservoirList.get(i).toString());

			RMAIO.fout(writer, "NextTSRecordIndex" + "=" + m_nextTSRecordProxyIndex);

			// The set is marked unmodified only if the wrapped system reports that its part was
			// written.
			boolean returnValue = m_baseFiaSystem.writeFile(writer, getName());

			writer.flush();
			writer.close();

			if (returnValue)
				setModified(false);

			return returnValue;
		}
		catch (IOException ex)
		{
			return false;
		}

	}

	public ImpactArea addImpactRegion(WorldRegion reg)
	{
		return m_baseFiaSystem.addImpactRegion(reg);
	}

	public void setMapIdentifier(MapIdentifier mapIdentifier)
	{
      
	}

	/**
	 * Built lazily from the name current on the first call; a later rename does not change it.
	 */
	MapIdentifier mapId = null; 
	
	public MapIdentifier getMapIdentifier()
	{
		if (mapId == null)
		{
			mapId = new MapIdentifier(this.getName());
			mapId.setIsManager(true);
			mapId.setMapShown(true);
		}
		
		return mapId; 
	}

	public ITSDataSet getOutputITSDataSet()
	{
		return _outputTS;
	}

	/**
	 * Indices come from the saved counter: with the counter at 5, this proxy gets 5 and the
	 * counter moves to 6. Advancing the counter does not mark the set modified.
	 */
	public TSRecordProxy newTSRecordProxy(TSLocation loc)
	{

		TSRecordProxy tsrp = new TSRecordProxy(loc);

		tsrp.setIndex(nextTSRecordProxyIndex());

		return tsrp;

	}

	private int nextTSRecordProxyIndex()
	{
		int i = m_nextTSRecordProxyIndex;

		m_nextTSRecordProxyIndex++;

		return i;
	}

	public void setExtent(WorldRect worldRect)
	{
      
	}

	public WorldRect getExtent()
	{
		return null;
	}

	public String toString()
	{
		return getName();
	}

	public void load() throws java.io.IOException
	{

	}

	public void unload()
	{

	}

	/**
	 * Only true stamps the current time, so saving and loading, which pass false, keep the stored
	 * time.
	 */
	public void setModified(boolean b)
	{
		super.setModified(b);

		if (b)
			m_lastModifiedTime = System.currentTimeMillis();
	}

	public long getLastModifiedTime()
	{
		return m_lastModifiedTime;
	}

	public int getUnitSystem()
	{
		// Reads the current project's unit system and maps 0 to 1; there must be a current
		// project.
		int unitSystem = Project.getCurrentProject().getUnitSystem();
		// an unset unit system falls back to 1
		if (unitSystem == 0)
			return 1;
		else
			return unitSystem;
	}

	public int getGmtOffset()
	{
		return Project.getCurrentProject().getGmtOffset();
	}

	public Identifier getIdentifier()
	{
		// Requires a file, since the identifier is built from its path.
		return new Identifier(getFile().getPath());
	}

	// Methods for use in queries into the internal set.

	public String[] getImpactRegionNames()
	{
		return m_baseFiaSystem.getImpactRegionNames();
	}

	public ImpactArea findImpactRegion(String name)
	{
		return m_baseFiaSystem.findImpactRegion(name);
	}

	public ImpactArea findImpactRegion(WorldPt wpt)
	{
		return m_baseFiaSystem.findImpactRegion(wpt);
	}

	public ImpactArea findImpactRegion(WorldPt wpt, double tol)
	{
		return m_baseFiaSystem.findImpactRegion(wpt, tol);
	}

	public Vector sortByBoundary(String bndryType, String[] boundaries)
	{
		return m_baseFiaSystem.sortByBoundary(bndryType, boundaries);
	}

	public CommonDataList getCommonDataList(String className, String model)
	{
		// The model argument is not used; the current project is cast to FiaProject.
		return ((FiaProject) Project.getCurrentProject()).getCommonDataList(className);
	}

	public Vector getManagerIDList(String model, String className)
	{
		return null;
	}

	public DssFileManager getDSSFileManager()
	{
		return DssFileManagerImpl.getDssFileManager();
	}
	
	public Object openManager(String modelName, Identifier id)
	{
		return "";
	}

	public void setGlobalData(IGlobalData globalData)
	{
		m_baseFiaSystem.setGlobalData(globalData);
	}

	public IGlobalData getGlobalData()
	{
		return m_baseFiaSystem.getGlobalData();
	}

	public void setInputTSData(TSDataSet tsdata)
	{
		_inputTS = tsdata;
	}

	/**
	 * Unlike the TSLocation overload, the index comes from the clock truncated to int rather than
	 * from the saved counter.
	 */
	public TSRecordProxy newTSRecordProxy(TSLocation2 location)
	{
		TSRecordProxy proxy = new TSRecordProxy(location);
		proxy.setIndex((int) System.currentTimeMillis());
		return proxy;
	}

	public ITSDataSet getInputITSDataSet()
	{
		return _inputTS;
	}

	public void setOutputTSData(TSDataSet tsdata)
	{
		_outputTS = tsdata;
	}

	public TSDataSet getTSDataSet(boolean isInput)
	{
		if (isInput)
			return _inputTS;
		else
			return _outputTS;
	}
	
	/**
	 * Shown in red in the messages view and passed to each listener that is a
	 * ComputeProgressListener; other objects in the list are skipped.
	 */
	public void printErrorMessage(String txt)
	{
		Message message = new Message(txt, Color.red);
		Browser.getBrowserFrame().getMessagesView().addMessage(message);
		
		for (int i = 0; m_computeProgressListeners != null && i < m_computeProgressListeners.size(); i++)
		{
			Object obj = m_computeProgressListeners.get(i); 
			
			if (obj instanceof ComputeProgressListener)
				((ComputeProgressListener)obj).addErrorMessage(txt);
		}
		
		
	}
	
	public void printLogMessage(String message)
	{
		Browser.getBrowserFrame().getMessagesView().addMessage(message);
		
		for (int i = 0; m_computeProgressListeners != null && i < m_computeProgressListeners.size(); i++)
		{
			Object obj = m_computeProgressListeners.get(i); 
			
			if (obj instanceof ComputeProgressListener)
				((ComputeProgressListener)obj).addLogMessage(message);
		}	
		
	}
	
	public void printStatus(String message)
	{
		// Goes through printMessage, which already writes to the messages view and notifies the
		// listeners.
		printMessage(message); 
		
		for (int i = 0; m_computeProgressListeners != null && i < m_computeProgressListeners.size(); i++)
		{
			Object obj = m_computeProgressListeners.get(i); 
			
			if (obj instanceof ComputeProgressListener)
				((ComputeProgressListener)obj).addMessage(message);
		}
	}
	
	public void setProgress(int progress)
	{
    	
	}
	
	public void printMessage(String message)
	{
		Browser.getBrowserFrame().getMessagesView().addMessage(message);
		
		for (int i = 0; m_computeProgressListeners != null && i < m_computeProgressListeners.size(); i++)
		{
			Object obj = m_computeProgressListeners.get(i); 
			
			if (obj instanceof ComputeProgressListener)
				((ComputeProgressListener)obj).addMessage(message);
		}
	}

	public OutputSystem compute(RunTimeWindow timewin, String path, OverrideData ord, int computeType, int pass)
	{
		// Passes this manager to the wrapped compute along with a fixed final argument of 1.
		return m_baseFiaSystem.compute(timewin, path, ord, computeType, this, 1);
	}

	public StreamAlignmentIfc getStreamAlignment()
	{
		
		if (this.getProject() == null)
			return null; 
		
		// Returns the first stream alignment container the project holds, or null when there is
		// none or no project.
		List l = getProject().getManagerListForType(StreamAlignmentContainer.class);

		if (l.size() > 0)
			return (StreamAlignmentIfc) l.get(0);

		return null;
	}

	public String[] getImpactAreaAssignResBenefitsList()
	{	
		return m_baseFiaSystem.getImpactAreaAssignResBenefitsList();
	}

	public Vector getNodeVector()
	{
		return m_baseFiaSystem.getNodeVector();
	}

	public Node findNode(String name)
	{
		return m_baseFiaSystem.findNode(name);
	}

	public String[] getSortedImpactRegionList()
	{
		return m_baseFiaSystem.getSortedImpactRegionList();
	}

	public boolean backupFile(String backupDir)
	{
		return false;
	}
	
	public void addObserver(Observer obs)
	{
		super.addObserver(obs);
	}

	public void deleteObserver(Observer obs)
	{
		super.deleteObserver(obs);
	}

	public long getConfiguraionId()
	{
		// getConfiguration here always returns null, so this returns -1.
		Condition condition = getConfiguration(); 
		
		return condition != null ? condition.getId() : -1; 
		
	}

	public Condition getConfiguration()
	{
		return null;
	}

	public Vector getImpactRegionVector()
	{
		return m_baseFiaSystem.getImpactRegionVector();
	}

	public void addImpactArea(hec.watershed.model.ImpactArea ia)
	{
		if (ia == null)
			return; 

		m_baseFiaSystem.addImpactRegion(ia); 
	}
	
	/**
	 * Does nothing while updates are switched off. Impact areas are first linked or pruned against
	 * the watershed impact-area list, then refreshed or added from it, and then nodes are created
	 * for new computation points.
	 */
	public void updateToWatershed()
	{
		if (this.ignoreWatershedUpdates())
			return; 
		
		CommonDataList impactAreaDataList = DataListLoader.getDataListLoader().getCommonDataList(hec.watershed.model.ImpactArea.class.getName());

		if (impactAreaDataList == null) // this should NOT happen.
			throw new RuntimeException("No Watershed Impact Area Datalist.  This is BAD!!");
		
		//------------ impact areas
		for (int j = 0; j < m_baseFiaSystem.getImpactRegionVector().size(); j++) 
		{
			ImpactArea data = (ImpactArea) m_baseFiaSystem.getImpactRegionVector().elementAt(j);
			
			// Long.MIN_VALUE marks an area not yet linked; it is linked to the first watershed
			// area whose name matches case-insensitively, taking that area's region and id.
			if (data.getWatershedImpactAreaId() == Long.MIN_VALUE)
			{
				boolean foundByName = false; 
				long id = Long.MIN_VALUE;
				DataStruct[] namesVec = impactAreaDataList.getObjectArray();
				
				String iaName = null; 

				//searching for matching names
				for (int z = 0; z < namesVec.length; z++)
				{
					// After the break, iaName still holds the matched name, which the lookup below
					// relies on.
					iaName = namesVec[z].toString(); 
					
					if (data.getName().equalsIgnoreCase(iaName))
					{
						foundByName = true; 
						break; 
					}
				}
				
				if (foundByName)
				{
					hec.watershed.model.ImpactArea ia = (hec.watershed.model.ImpactArea) impactAreaDataList.getObject(iaName); 
					data.setRegion(ia.getRegion());
					data.setWatershedImpactAreaId(ia.getId());
				}
				
				// Unlinked areas skip the removal check, so an area with no name match stays in
				// the set unlinked.
				continue;
			}
			
			if (impactAreaDataList.getObject(data.getWatershedImpactAreaId()) == null)
			{
				// Linked areas whose watershed id is gone are removed; stepping j back keeps the
				// loop on the element that shifted into this slot.
				m_baseFiaSystem.getImpactRegionVector().removeElementAt(j);
				j--;
			}
		}				
		
		DataObject[] objs = (DataObject[]) impactAreaDataList.getObjectArray(); 
		
		for (int i = 0; objs != null && i < objs.length; i++)
		{
			boolean found = false; 
			
			// Matches by watershed id, so areas linked by name in the first loop are refreshed
			// here too; a watershed area with no match is added as a new region.
			for (int j = 0; j < m_baseFiaSystem.getImpactRegionVector().size(); j++)
			{
				ImpactArea data = (ImpactArea) m_baseFiaSystem.getImpactRegionVector().elementAt(j);
				
				if (data.getWatershedImpactAreaId() == ((hec.watershed.model.ImpactArea)objs[i]).getId())
				{
					data.setRegion(((hec.watershed.model.ImpactArea)objs[i]).getRegion());
					data.setName(((hec.watershed.model.ImpactArea)objs[i]).getName());
					data.setDescription(((hec.watershed.model.ImpactArea)objs[i]).getDescription());
					data.setColor(((hec.watershed.model.ImpactArea)objs[i]).getColor());
					data.setLabelPosition(((hec.watershed.model.ImpactArea)objs[i]).getLabelPosition());
					found = true; 
					break; 
				}
			}
			
			//if I don't find a match, add it
			if (found == false)
			{
				m_baseFiaSystem.addImpactRegion((hec.watershed.model.ImpactArea) objs[i]);
			}
		}
		
		//------------- Computation points
		ComputationPointManager wccm = (ComputationPointManager)DataListLoader.getDataListLoader().getCommonDataList(ComputationPoint.class.getName());

		//create points for the newly found comp. points 
		DataObject[] compList = (DataObject[])wccm.getObjectArray(); 
		
		for (int i = 0; compList != null && i < compList.length; i++)
		{
			ComputationPoint cp = (ComputationPoint) compList[i];
			
			
			// A node is created only for points that snap to the stream and have no node of the
			// same name; the cast assumes addNode returns a FiaNode.
			if (cp != null && cp.getSnapToStream() && m_baseFiaSystem.findNode(cp.getName()) == null )
			{
				System.out.println("Adding " + cp.getName()); 
				FiaNode onode = (FiaNode) m_baseFiaSystem.addNode(cp.getReferencePt()); 
				onode.setComputationPoint(cp);
			}
		}
		
		ProjectConfiguration    projectConfig = null; 
		
		if (projectConfig == null)
			return; 
		
		Condition   cond = projectConfig.getCondition(); 
		
		if (cond == null)
			return; 
		
		/////////////Reservoirs
		//create a node for the reservoir	
		Vector reservoirList = cond.getProjects(Reservoir.class.getName());
		m_reservoirList.clear(); 
		
		for (int i = 0; i < reservoirList.size(); i++) 
		{
			Reservoir reservoir = (Reservoir)reservoirList.get(i);
			
			if (reservoir != null)
			{
				// Reservoir names are recorded, and a node is added at a reservoir's reference
				// point only if no node has its name yet.
				m_reservoirList.add(reservoir.getName()); 
				
				if (m_baseFiaSystem.findNode(reservoir.getName()) == null) 
				{
					Node onode = m_baseFiaSystem.addNode(reservoir.getReferencePt());			
					onode.setName(reservoir.getName());
					onode.setStreamIndex(reservoir.getStreamId());
					if (reservoir.getDownstreamNode() != null)
						onode.setStreamStation(reservoir.getDownstreamNode().getStreamStation());
				}
			}
		}
		
		
		/////////////Levees
		m_leveeList.clear(); 
		
		Vector leveeList = cond.getProjects(Levee.class.getName()); 
		
		for (int i = 0; leveeList != null && i < leveeList.size(); i++)
		{
			Levee levee = (Levee)leveeList.get(i); 
			
			m_leveeList.add(levee.getName()); 
		}
		
		
		// remove any nodes that shouldn't be there 
		for (int i = 0; i < m_baseFiaSystem.getNodeVector().size(); i++)
		{
			// A FiaNode is kept if its computation point id is still present, or if it matches a
			// reservoir by name, stream index and downstream station; other nodes are deleted.
			Node node = (Node) m_baseFiaSystem.getNodeVector().elementAt(i); 
			
			if (node != null && node instanceof FiaNode)
			{
				boolean found = false;
				
				
				for (int j = 0; compList != null && j < compList.length; j++)
				{
					ComputationPoint cp = (ComputationPoint)compList[j]; 
					
					if (cp != null && cp.getId() == ((FiaNode)node).getComputationPtId())
					{
						found = true; 
						break; 
					}
				}
				
				if (found == false)
				{
					//Look through the reservoirs for a match.
					for (int j = 0; !found && reservoirList != null && j < reservoirList.size(); j++) 
					{
						Reservoir reservoir = (Reservoir)reservoirList.get(j);
						
						if (reservoir != null && 
							node.getName().equalsIgnoreCase(reservoir.getName()) && 
							node.getStreamIndex() == reservoir.getStreamId() &&
							reservoir.getDownstreamNode() != null && 
							node.getStreamStation() == reservoir.getDownstreamNode().getStreamStation() )
						{
							found = true; 
							break; 
						}
					}
						
				}
				
				if (found == false)
				{
					System.out.println("Removing " + node.getName()); 
					m_baseFiaSystem.deleteNode(node.getName()); 
				}
			}		
		}	
	}

	public Vector getDamageSummary()
	{
		// Each summary method below returns the wrapped system's vector directly.
		return m_baseFiaSystem.getDamageSummary();
	}
	
	public Vector getHydrographSummary()
	{
		return m_baseFiaSystem.getHydrographSummary();
	}
	
	public Vector getProjectSummary()
	{
		return m_baseFiaSystem.getProjectSummary();
	}
	
	public Vector getLocationSummary()
	{
		return m_baseFiaSystem.getLocationSummary();
	}
	
	public Vector getBoundarySummary()
	{
		return m_baseFiaSystem.getBoundarySummary();
	}
	
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		// Returns null when the manager has no project.
		Project p = getProject(); 
		
		return p != null ? p.getCoordinateReferenceSystem() : null; 
	}

}
