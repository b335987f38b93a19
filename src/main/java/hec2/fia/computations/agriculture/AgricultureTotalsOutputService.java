/*
 * Totals agriculture records per crop and writes one row per crop to agComputeTotals.dbf.
 * setupCompute resets the totals, deletes earlier files with that prefix and points a DBF manager
 * at the new file. writeRecord folds each record's acreage, damage and duration into the crop's
 * running record. tearDownCompute stores the totals in crop-name order and closes the storage.
 */
package hec2.fia.computations.agriculture;

import com.rma.io.FileManagerImpl;

import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *
 * Dbf output where the agriculture compute records are totalled per crop.
 *
 */
public class AgricultureTotalsOutputService implements AgricultureComputeOutputService {

	private File mOutputDirectory;

	private AgricultureDbfOutputManager writer;

	@Override
	public void setOutputDirectory(File outputDir) {
		mOutputDirectory = outputDir;
	}

	@Override
	public void setupSimulation(OutputSimulationInfo info) {
	}

	@Override
	public void setupCompute() {
		// Totals are cleared here rather than at teardown, so they stay in memory after
		// tearDownCompute until the next compute starts.
		mRecords.clear();
		try {
			String fileName = "agComputeTotals.dbf";
			final String baseFile = RMAIO.getPathNoExtension(fileName);
			//first delete all files
			File[] dbfFiles = mOutputDirectory.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return name.toLowerCase().startsWith(baseFile.toLowerCase());
				}
			});

			for (int i = 0; dbfFiles != null && i < dbfFiles.length; i++) {
				dbfFiles[i].delete();
			}

			String outputFile = mOutputDirectory.getCanonicalPath() + File.separator + fileName;
			writer = new AgricultureDbfOutputManager();
			writer.setFile((FileManagerImpl.getFileManager().getFile(outputFile)));
		} catch (IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
		}
	}
	Map<String, AgricultureComputeOutputRecord> mRecords = new TreeMap<>();

	@Override
	public void writeRecord(AgricultureComputeOutputRecord record) {
		AgricultureComputeOutputRecord tempRecord = mRecords.get(record.getCropName());

		if (tempRecord == null) {
			// The first record for a crop is folded into this fresh record. Any starting value
			// that fails RMAConst.isValidValue is replaced by the incoming value through sum.
			tempRecord = new AgricultureComputeOutputRecord();
			tempRecord.setCropName(record.getCropName());
			mRecords.put(record.getCropName(), tempRecord);
		}

		// The incoming value is passed first and the running total second, so the incoming value
		// wins when the total is invalid.
		tempRecord.setAcreage(sum(record.getAcreage(), tempRecord.getAcreage()));
		tempRecord.setDamage(sum(record.getDamage(), tempRecord.getDamage()));
		tempRecord.setDuration(sum(record.getDuration(), tempRecord.getDuration()));
	}

	@Override
	public void tearDownCompute() {
		Collection<AgricultureComputeOutputRecord> values = mRecords.values();

		// The TreeMap iterates by crop name, so the manager assigns ids 0, 1, 2 and so on in
		// alphabetical crop order.
		for (AgricultureComputeOutputRecord agricultureComputeOutputRecord : values) {
			writer.addResults(agricultureComputeOutputRecord);
		}

		if (writer != null) {
			writer.getDataStorage().workspaceClosing();
		}
	}

	@Override
	public void tearDownSimulation() {
	}

	/**
	 * Invalid values are skipped. For example, sum(5.0, 12.0) gives 17.0, sum(5.0, invalid) gives
	 * 5.0 and sum(invalid, 12.0) gives 12.0.
	 */
	private double sum(double val1, double val2) {
		if (RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1)) {
			return val1 + val2;
		}
		else if (RMAConst.isValidValue(val1)) {
			return val1;
		}

		return val2;
	}
}
