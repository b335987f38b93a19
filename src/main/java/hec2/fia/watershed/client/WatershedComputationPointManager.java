package hec2.fia.watershed.client;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.watershed.client.CompPtMapTool;
import hec2.watershed.model.AbstractStudyIfcManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WatershedComputationPointManager extends AbstractStudyIfcManager
{
	/**
	 * Shared by every instance, and the computation point tool is registered once at class load.
	 */
	static private MapToolSet MAP_TOOLS = new MapToolSet();
	static
	{
		MAP_TOOLS.addMapTool(new CompPtMapTool());
		MapGlyphFactory.addMapping(WatershedComputationPointManager.class.getName(), WatershedComputaiontPointGlyph.class.getName());
	}
	
	public WatershedComputationPointManager()
	{
		// The alignment name comes from the project i18n text, so it follows the locale.
		_streamAlignmentName = ProjectI18n.getI18n("StreamAlignment.Information").getText();
	}
	
	
	public java.util.List getDependentManagers()
	{
		// Always holds exactly one entry, the alignment, even when getAlignment returns null.
		java.util.List l = new ArrayList(1);
		l.add(getAlignment());
		return l;
	}
	
	public MapToolSet getMapTools()
	{
		return MAP_TOOLS;
	}
	
	/**
	*  Method to set desired map identifier
	*  @param mapId - MapIdentifier
	*/
	public void setMapIdentifier(MapIdentifier mapId)
	{
	}


    /**
	*  Method to get exact map identifier used
	*  @return MapIdentifier identifier that identifies map.
	*/
	public MapIdentifier getMapIdentifier()
	{
		// Created lazily, and the same instance is returned on every later call.
		if (_mapId==null) {
			_mapId = new MapIdentifier();
		}
		return _mapId;
	}


	/**
	*  Method to set the extent
	*  @param rc - the extent to return
	*/
	public void setExtent(WorldRect rc)
	{
	}

	
	/**
	* Method to return the extent
	* @return WorldRect with extents.
	* @see #setExtent
	*/
	public WorldRect getExtent()
	{
		// A new, empty rectangle is returned on every call, so the extent never reflects
		// setExtent.
		return new WorldRect();
	}


	/**
	*  This function loads this manager and everything it knows about
	*  into memory that isnt already in.
	*/
	public void load() throws IOException {
	}


	/**
	* Method to free up system resources associated with this model
	*/
	public void unload() {
	}	
	
	
	public boolean readData()
	{
		return true;
	}
	
	public boolean saveData(RmaFile file)
	{
		// A null file or a read-only manager returns false without writing, and the modified flag
		// is left set.
		if (file == null) {
			System.out.println(getName()+".saveData: null RmaFile");
			return false;
		}
		if (isReadOnly()) {
			System.out.println("File "+file.getPath()+" is marked readonly");
			return false;
		}

		// Only a single space is written, and try-with-resources closes the writer even on
		// failure.
		try(BufferedWriter bufferedWriter = file.getBufferedWriter()) {
			bufferedWriter.write(" ");
			bufferedWriter.flush();
			// Reached only after the write and flush succeed, so an IOException leaves the manager
			// marked modified.
			setModified(false);
		} catch(IOException ex) {
			// eat this
		}
		// Runs even after a swallowed IOException, so the method returns true whether or not the
		// write succeeded.
		managerSavedMessage(true);
		
		return true;
	}
	
	/**
	 * Gets the coordinate reference system, we get this
	 * from our parent project. If there isn't one, then
	 * we return null.
	 * @return CoordinateReferenceSystem or null
	 */
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		Project p = getProject();
		return p != null ? p.getCoordinateReferenceSystem() : null;
	}
}
