package hec2.fia.model.structDamComp;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.WorldRect;

import java.io.IOException;

import rma.util.RMAIO;

/**
 * List that manages the results for each boundary.
 */
public class StructureBoundaryResultsDataList extends AbstractManager 
{
	/**
	 * Created lazily on first getDataStorage call and then reused for the life of this manager.
	 */
	DataStorage _dataStorage = null;
	/**
	 * Ids come from a per-instance counter starting at zero, so a new manager over an existing
	 * file restarts numbering at zero.
	 */
	int _nextId = 0;
	public boolean readData() 
	{
		return true;
	}

	/**
	 * Retrieve the results for the given boundary.
	 * @param boundaryGroupName - name of the boundary group that contains the boundary.
	 * @param boundaryName - name of the boundary.
	 * @return the results for the boundary.
	 */
	public StructureBoundaryResults getResults(String boundaryGroupName, String boundaryName)
	{
		// Names are joined with no separator, so group "AB" with boundary "C" and group "A" with
		// boundary "BC" both give key "ABC".
		String key = boundaryGroupName+boundaryName;
		// Upper-cased so the lookup matches a case-folded index value.
		return getResultsImpl(key.toUpperCase(), "BNDRY_IDX");
	}
	
	/**
	 * Do the work of retrieving the results for the given boundary.
	 * @param key - key of the boundary.
	 * @param idxTag - identifier used to find the boundary.
	 * @return the results for the boundary.
	 */
	private StructureBoundaryResults getResultsImpl(String key, String idxTag)
	{
		DataStorage ds = getDataStorage();
		if (ds == null)
			return null;
		
		// Positions the storage on the match; loadCurrentObject then reads the record at that
		// position.
		boolean found = ((DBFDataStorage)ds).findObject(idxTag, key);
		if (!found)
			return null;
		return (StructureBoundaryResults) ((DBFDataStorage)ds).loadCurrentObject();
	}
	
	/**
	 * Retrieve the database storage for this list.
	 * @return the database storage for this list.
	 */
	public DataStorage getDataStorage()
	{
		if (_dataStorage != null)
			return _dataStorage;
		
		// Assumes a file is set on this manager; the results live beside it with the extension
		// swapped to ".dbf", e.g. "run.xyz" becomes "run.dbf".
		RmaFile file = getFile();
		String filePath = file.getPath();
		filePath = RMAIO.getPathNoExtension(filePath); 
		filePath += ".dbf";
		_dataStorage = new DBFDataStorage(filePath, StructureBoundaryResults.class.getName(), "");
		_dataStorage.init();
		return _dataStorage;
	}
	
	/**
	 * Retrieve the name of this manager object.
	 * @return the name of this manager object.
	 */
	public String getName() 
	{
		return "Structure Boundary Results";
	}

	/**
	 * Not used.
	 * @param rc Not used.
	 */
	public void setExtent(WorldRect rc) 
	{
	}
	
	/**
	 * The extent of the results of this manager.
	 * @return The extent of the results of this manager.
	 */
	public WorldRect getExtent() 
	{
		return new WorldRect();
	}

	/**
	 * Nothing performed.
	 */
	public void load() throws IOException 
	{

	}

	/**
	 * Nothing performed.
	 */
	public void unload() 
	{

	}

	/**
	 * Store the given result inside this manager.
	 * @param damage - results to be stored.
	 * @return false if there was an error saving to the database.
	 */
	public boolean addStructureDamage(StructureBoundaryResults damage) 
	{
		// The id is assigned before storing, so the counter advances even when the store fails.
		damage.setId(_nextId++);
		DataStorage storage = getDataStorage();
		return storage.storeObject(damage);
	}
}
