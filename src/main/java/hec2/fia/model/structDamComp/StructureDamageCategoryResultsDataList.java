package hec2.fia.model.structDamComp;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.model.DataStruct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rma.util.RMAIO;

/**
 * Control the results for the impact area and damage category combination.
 */
public class StructureDamageCategoryResultsDataList extends AbstractManager
{
	/**
	 * Built lazily by getMapIdentifier; setMapIdentifier ignores its argument, so this is never
	 * replaced.
	 */
	MapIdentifier _mapId;
	DataStorage _dataStorage = null;
	int _nextId = 0;

	public boolean readData() 
	{
		return true;
	}

	public DataStorage getDataStorage()
	{
		if (_dataStorage != null)
			return _dataStorage;
		
		RmaFile file = getFile();
		String filePath = file.getPath();
		filePath = RMAIO.getPathNoExtension(filePath); 
		filePath += ".dbf";
		// Storage file is the manager's file path with its extension replaced by ".dbf".
		_dataStorage = new DBFDataStorage(filePath, StructureDamageCategoryResults.class.getName(), "");
		_dataStorage.init();
		return _dataStorage;
	}

	public void setMapIdentifier(MapIdentifier id) 
	{

	}

	public MapIdentifier getMapIdentifier() 
	{
		if (_mapId == null)
		{
			_mapId = new MapIdentifier();
			_mapId.setName("Structure Damage by impact area and damage category");
			_mapId.setMapShown(true);
		}
		return _mapId;
	}

	public String getName() 
	{
		return "Structure Damage Category Damage";
	}

	public void setExtent(WorldRect rc) 
	{

	}

	public WorldRect getExtent() 
	{
		return new WorldRect();
	}

	public void load() throws IOException 
	{

	}

	public void unload() 
	{

	}
	
	public void addStructureDamage(StructureDamageCategoryResults damage)
	{
		// Unlike the boundary list, the store result is discarded, so callers cannot detect a
		// failed save.
		damage.setId(_nextId++);
		DataStorage storage = getDataStorage();
		storage.storeObject(damage);
	}
	
	
	/**
	 * Retrieve list of unique impact areas pulling information from the archived 
	 * StructureDamageCategoryResults.
	 * @return list of unique impact areas.
	 */
	public List<String> getImpactAreaNames()
	{
		DataStorage ds = getDataStorage();
		if (ds == null)
			return Collections.EMPTY_LIST;
		// A TreeMap removes duplicates and returns names in ascending, case-sensitive order.
		Map<String, String> uniqueNamesList = new TreeMap<String, String>();
		// Loads every stored record into memory to collect the names.
		DataStruct[] objectList = ds.getObjectList(StructureDamageCategoryResults.class.getName());
		for (DataStruct dataStruct : objectList) 
		{
			String name = ((StructureDamageCategoryResults)dataStruct).getImpactAreaName();
			uniqueNamesList.put(name, name);
		}
		// get a list of all the unique names and return to caller
		Collection<String> values = uniqueNamesList.values();
		return new ArrayList<String>(values);
	}
	
	/**
	 * Retrieve list of unique damage categories pulling information from the archived 
	 * StructureDamageCategoryResults.
	 * @return list of unique damage categories.
	 */
	public List<String> getDamageCategoryNames()
	{
		DataStorage ds = getDataStorage();
		if (ds == null)
			return Collections.EMPTY_LIST;
		Map<String, String> uniqueNamesList = new TreeMap<String, String>();
		DataStruct[] objectList = ds.getObjectList(StructureDamageCategoryResults.class.getName());
		for (DataStruct dataStruct : objectList) 
		{
			String name = ((StructureDamageCategoryResults)dataStruct).getDamageCategoryName();
			uniqueNamesList.put(name, name);
		}
		// get a list of all the unique names and return to caller
		Collection<String> values = uniqueNamesList.values();
		return new ArrayList<String>(values);
	}
	
	/**
	 * Retrieve a StructureDamageCategoryResults object by the given impact area and damage category.
	 * @param impactAreaName - name of the impact area.
	 * @param damageCategoryName - name of the damage category.
	 * @return the damage results.
	 */
	public StructureDamageCategoryResults getStructureDamage(String impactAreaName, String damageCategoryName)
	{
		DataStorage ds = getDataStorage();
		if (ds == null)
			return null;
		// Uses the same format as the stored key, then upper-cases it to match the UPPER(KEY)
		// index, so lookups ignore case.
		String key =StructureDamageCategoryResults.generateKey(impactAreaName, damageCategoryName);
		boolean found = ((DBFDataStorage)ds).findObject(StructureDamageCategoryResults.KEY_TAG, key.toUpperCase());
		if (!found)
			return null;
		return (StructureDamageCategoryResults) ((DBFDataStorage)ds).loadCurrentObject();
	}
}
