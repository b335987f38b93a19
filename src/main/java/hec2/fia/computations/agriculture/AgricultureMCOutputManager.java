/*
 * Manages a single DBF storage of agriculture records for the file set through setFile. Storage is
 * built lazily by getDataStorage. addResults numbers each stored record in order. getResults loads
 * the record whose id matches, using the ID_IDX index.
 */
package hec2.fia.computations.agriculture;

import com.rma.io.RmaFile;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;

import hec2.fia.io.dbf.FiaDbfDataStorage;

import rma.util.RMAIO;

public class AgricultureMCOutputManager {

	RmaFile mOutputFile;
	/**
	 * This counter is per instance and starts at 0, so the first stored record gets id 0.
	 */
	int _nextId = 0;


	public AgricultureComputeOutputRecord getResults(long id) {
		DataStorage ds = getDataStorage();
		if (ds == null) {
			return null;
		}
		boolean found = ((FiaDbfDataStorage) ds).findObject("ID_IDX", id);
		if (!found) {
			return null;
		}

		return (AgricultureComputeOutputRecord) ((DBFDataStorage) ds).loadCurrentObject();

	}

	public DataStorage getDataStorage() {
		if (mDataStorage != null) {
			if (!mDataStorage.isInitialized()) {
				mDataStorage.init();
			}
			return mDataStorage;
		}

		RmaFile file = mOutputFile;
		String filePath = file.getPath();
		// The extension is replaced with .dbf, so the storage is always a DBF file whatever
		// extension the given file had.
		filePath = RMAIO.getPathNoExtension(filePath);
		filePath += ".dbf";
		mDataStorage = new FiaDbfDataStorage(filePath, AgricultureComputeOutputRecord.class.getName(), "");
		mDataStorage.init();

		return mDataStorage;
	}

	public String getName() {
		return "Agriculture Results";
	}
	DBFDataStorage mDataStorage = null;

	public boolean addResults(AgricultureComputeOutputRecord damage) {
		damage.setId(_nextId++);
		DataStorage storage = getDataStorage();
		return storage.storeObject(damage);
	}

	public void setFile(RmaFile file) {
		mOutputFile = file;
		// Storage already open on an earlier file is closed when a new file is set.
		if (mDataStorage != null) {
			mDataStorage.workspaceClosing();
		}
	}
}
