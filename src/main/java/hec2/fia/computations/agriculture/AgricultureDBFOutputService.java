/*
 * Buffers agriculture compute records and writes each one as a row of agCompute.dbf. setupCompute
 * must run first: it clears old output and points a new AgricultureDbfOutputManager at the file.
 * writeRecord only queues records in memory. tearDownCompute stores every queued record through
 * the manager, which numbers them from 0, and then closes the storage.
 */
package hec2.fia.computations.agriculture;

import com.rma.io.FileManagerImpl;

import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 *
 * Dbf output where each agriculture compute record is written as one row.
 *
 */
public class AgricultureDBFOutputService implements AgricultureComputeOutputService {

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
		try {
			String fileName = "agCompute.dbf";
			final String baseFile = RMAIO.getPathNoExtension(fileName);
			//first delete all files
			File[] dbfFiles = mOutputDirectory.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					// Matching is a case-insensitive prefix test, so every file beginning with
					// "agcompute" is deleted. This includes companion files of the same base name
					// and names such as agComputeTotals.dbf in the same directory.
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
			// The failure is only logged, so the compute carries on.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
		}
	}
	List<AgricultureComputeOutputRecord> records = new ArrayList<>();

	@Override
	public void writeRecord(AgricultureComputeOutputRecord record) {
		records.add(record);
	}

	@Override
	public void tearDownCompute() {
		for (AgricultureComputeOutputRecord agricultureComputeOutputRecord : records) {
			writer.addResults(agricultureComputeOutputRecord);
		}
		// Emptying the queue keeps a later compute from writing these rows again.
		records.clear();
		if (writer != null) {
			// Closing the storage here ends the file for this compute.
			writer.getDataStorage().workspaceClosing();
		}
	}

	@Override
	public void tearDownSimulation() {
	}
}
