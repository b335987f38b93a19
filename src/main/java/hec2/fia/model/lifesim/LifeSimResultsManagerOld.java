/*
 * Opens and queries the DBF file of older life-simulation results, one LifeSimModelResultsOld
 * record per row. getDataStorage creates the storage on first use, from the manager's file path
 * with a .dbf extension, and initializes it again when needed. The two lookup methods search the
 * "SID_TAG" structure-id index and load the matching record. getLifeSimResults() loads every
 * record, and addStructureDamage numbers a new record and stores it.
 */
package hec2.fia.model.lifesim;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.model.DataStruct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rma.util.RMAIO;

public class LifeSimResultsManagerOld
    extends AbstractManager {
  public static final String FILE_NAME = "LifeSimResults.dbf";

  public LifeSimResultsManagerOld() {
  }

  @Override
  public boolean readData() {
    // Nothing is read up front; getDataStorage opens the storage when it is first needed.
    return true;
  }

  public LifeSimModelResultsOld getLifeSimModelResults(long structureId) {
    DataStorage ds = getDataStorage();
    if (ds == null) {
      return null;
    }
    // The structure id is searched as text in the SID_TAG index over ID_STRUCT, and
    // loadCurrentObject then reads the record found; no match gives null.
    boolean found = ( (DBFDataStorage) ds).findObject("SID_TAG",
                                                      Long.toString(structureId));
    if (!found) {
      return null;
    }
    return (LifeSimModelResultsOld) ( (DBFDataStorage) ds).loadCurrentObject();
  }

  /**
   * @return DataStorage
   */
  public DataStorage getDataStorage() {
    if (_dataStorage != null) {
      // Storage created earlier is initialized again whenever it reports that it is not
      // initialized.
      if (!( (DBFDataStorage) _dataStorage).isInitialized()) {
        _dataStorage.init();
      }
      return _dataStorage;
    }

    RmaFile file = getFile();
    String filePath = file.getPath();

    // The file's extension is replaced by .dbf, so the table shares the manager file's base path.
    filePath = RMAIO.getPathNoExtension(filePath);
    filePath += ".dbf";

    _dataStorage = new DBFDataStorage(filePath,
                                      LifeSimModelResultsOld.class.getName(), "");
    _dataStorage.init();
    return _dataStorage;
  }

  // ---------------Abstract Manager Interface methods-------------------//
  @Override
  public String getName() {
    return "Life Sim Results";
  }

  public void setExtent(WorldRect rc) {

  }

  @Override
  public WorldRect getExtent() {
    return new WorldRect();
  }

  public void load() throws IOException {
  }

  public void unload() {

  }

  public boolean addStructureDamage(LifeSimModelResultsOld damage) {
    // Ids come from a counter that starts at 0 for each manager object and rises by one per call,
    // so it counts only records added through this instance.
    damage.setId(_nextId++);
    DataStorage storage = getDataStorage();
    return storage.storeObject(damage);
  }

  /**
   * Performs the same lookup as getLifeSimModelResults(long).
   */
  public LifeSimModelResultsOld getLifeSimResults(long structureId) {
    DataStorage ds = getDataStorage();
    if (ds == null) {
      return null;
    }
    boolean found = ( (DBFDataStorage) ds).findObject("SID_TAG",
                                                      Long.toString(structureId));
    if (!found) {
      return null;
    }
    return (LifeSimModelResultsOld) ( (DBFDataStorage) ds).loadCurrentObject();
  }



  public List<LifeSimModelResultsOld> getLifeSimResults() {
    DataStorage ds = getDataStorage();
    if (ds == null) {
      return Collections.EMPTY_LIST;
    }

    DataStruct[] objectList = ds.getObjectList(LifeSimModelResultsOld.class.getName());
   List<LifeSimModelResultsOld> results = new ArrayList<>();

    for (DataStruct dataStruct : objectList) {
      // Entries of any other type are skipped.
      if (dataStruct instanceof LifeSimModelResultsOld) {
        LifeSimModelResultsOld result = (LifeSimModelResultsOld)dataStruct;
        results.add(result);
      }
    }

    return results;
  }

  MapIdentifier _mapId;
  DataStorage _dataStorage = null;
  int _nextId = 0;

}
