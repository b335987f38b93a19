/*
 * Totals flood damage and flooded area per crop and impact area across one compute, and writes
 * them to agricultureCompute.dbf. setupSimulation keeps the impact area set used to place each
 * record. writeRecord finds the area holding the record's point and adds the record's damage and
 * acreage into the matching AgCropDamage in mTotals. tearDownCompute removes the old file, stores
 * each total in key order and clears the map. setupCompute also deletes files starting with
 * agcomputemc and prepares a DBF manager.
 */
package hec2.fia.computations.agriculture;

import com.rma.io.FileManagerImpl;

import hec.map.WorldPt;

import hec2.fia.model.AgCropDamage;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.output.OutputSimulationInfo;

import java.awt.geom.Point2D;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class AgricultureMCOutputService implements AgricultureComputeOutputService {

	private File mOutputDirectory;
	private AgricultureDbfOutputManager writer;
	private ImpactAreaSetManager mImpactAreaSet;
	/** Damage and area of each crop in each impact area, written for the damage report as agricultureCompute.dbf. */
	private final Map<String, AgCropDamage> mTotals = new TreeMap<>();

	@Override
	public void setOutputDirectory(File outputDir) {
		mOutputDirectory = outputDir;
	}

	@Override
	public void setupSimulation(OutputSimulationInfo info) {
		mImpactAreaSet = info.getImpactAreaSet();
	}

	@Override
	public void setupCompute() {
		try {
			String fileName = "agcomputemc.dbf";
			final String baseFile = RMAIO.getPathNoExtension(fileName);
			//first delete all files
			File[] dbfFiles = mOutputDirectory.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					// baseFile is already lowercase here, so only the listed name needs lowering
					// for a case-insensitive prefix test.
					return name.toLowerCase().startsWith(baseFile);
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

	@Override
	public void writeRecord(AgricultureComputeOutputRecord record) {
		Point2D pt = new Point2D.Double();
		record.getLocation(pt);
		// When there is no impact area set, or no region contains the point, the area name falls
		// back to "". Such records are totalled per crop under an empty area name.
		ImpactArea2 ia = mImpactAreaSet != null ? mImpactAreaSet.findImpactRegion(new WorldPt(pt.getX(), pt.getY()), 0) : null;
		String area = ia != null ? ia.getName() : "";
		// The key joins the crop and area names with a newline, for example "Corn\nNorth". Each
		// crop and area pair therefore has one total, and the TreeMap sorts totals by crop name
		// and then by area.
		AgCropDamage total = mTotals.computeIfAbsent(record.getCropName() + "\n" + area, k -> {
			AgCropDamage d = new AgCropDamage();
			d.setName(record.getCropName());
			d.setImpactAreaName(area);
			// A new total starts at zero, so the first record's damage and acreage become its
			// values.
			d.setCropDamage(0);
			d.setAreaFlooded(0);
			return d;
		});
		total.setCropDamage(total.getCropDamage() + record.getDamage());
		total.setAreaFlooded(total.getAreaFlooded() + record.getAcreage());
	}

	@Override
	public void tearDownCompute() {
		AgCropDamageDataList results = new AgCropDamageDataList();
		results.setFile(FileManagerImpl.getFileManager().getFile(new File(mOutputDirectory, "agricultureCompute.dbf").getPath()));
		// Removes a file left by an earlier compute before this compute's totals are stored.
		new File(results.getFile().getPath()).delete();
		for (AgCropDamage damage : mTotals.values()) {
			results.addAgricultureCropDamage(damage);
		}
		results.getDataStorage().workspaceClosing();
		// Clearing the map stops totals from carrying into the next compute.
		mTotals.clear();
	}

	@Override
	public void tearDownSimulation() {
	}
}
