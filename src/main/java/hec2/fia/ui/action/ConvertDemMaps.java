/*
 * A browser action that converts the study's ESRI binary grids to GeoTIFF. It keeps each
 * ElevationMapManager whose path ends in .flt or .hdr (ignoring case) and exists on disk, and
 * offers them in a list with all items preselected. It then converts the chosen grids one by one
 * on a new thread with a shared ProgressMonitor. Each success switches that manager to the .tif
 * file and saves it on the event thread. Failures are collected and reported together at the end.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.tif.TiffConversion;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * Converts the grids of the study (depth, arrival time, duration, terrain... grids) that are ESRI
 * binary grids into GeoTIFF files beside them, and points their managers at the new files.
 * The user picks the grids; the conversion runs in the background.
 */
public class ConvertDemMaps extends BrowserAction {

	public ConvertDemMaps() {
		super("", null, "ConvertDemMaps");
		// The display name comes from the localized text, and it is also used as the dialog,
		// progress and thread title.
		putValue(Action.NAME, FiaI18n.getI18n("Fia.ConvertDemMaps").getText());
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BrowserFrame frame = Browser.getBrowserFrame();
		Project project = frame.getCurrentProject();
		if (project == null) {
			return;
		}
		String title = (String) getValue(Action.NAME);
		List<ElevationMapManager> grids = new ArrayList<ElevationMapManager>();
		for (ElevationMapManager grid : project.getManagerListForType(ElevationMapManager.class)) {
			String path = grid.getMapPath();
			if (path != null && isEsriBinary(path) && new File(path).exists()) {
				grids.add(grid);
			}
		}
		if (grids.isEmpty()) {
			RMAIO.postInfo(frame, "The study has no ESRI binary grids (.flt) to convert.");
			return;
		}
		JList<ElevationMapManager> list = new JList<ElevationMapManager>(grids.toArray(new ElevationMapManager[0]));
		// All grids start selected, and the list shows at most 12 rows before it scrolls.
		list.setSelectionInterval(0, grids.size() - 1);
		list.setVisibleRowCount(Math.min(grids.size(), 12));
		Object[] message = {"Grids to convert to GeoTIFF:", new JScrollPane(list)};
		if (JOptionPane.showConfirmDialog(frame, message, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		List<ElevationMapManager> selected = list.getSelectedValuesList();
		// Pressing OK with nothing selected acts like Cancel.
		if (!selected.isEmpty()) {
			convert(selected, project.getCoordinateReferenceSystem(), title);
		}
	}

	/** The grids TiffConversion reads: ESRI binary grids, named by their .flt or .hdr file. */
	private static boolean isEsriBinary(String path) {
		String lower = path.toLowerCase();
		return lower.endsWith(".flt") || lower.endsWith(".hdr");
	}

	/**
	 * Converts the grids one after the other on a worker thread; each converted grid's manager is
	 * switched to the new file on the event thread and saved.
	 */
	private void convert(final List<ElevationMapManager> grids, final CoordinateReferenceSystem crs, final String title) {
		// Each grid gets 100 progress units, and grid i adds its own progress to 100*i. With 3
		// grids, the second grid at 40 shows as 140 out of 300.
		final ProgressMonitor pm = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), title, "", 0, 100 * grids.size());
		// Both delays are zero, so the monitor pops up at once.
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);
		Runnable r = new Runnable() {

			@Override
			public void run() {
				final List<String> errors = new ArrayList<String>();
				// Cancel is checked only between grids, so a grid already being converted runs to
				// its end.
				for (int i = 0; i < grids.size() && !pm.isCanceled(); i++) {
					final ElevationMapManager grid = grids.get(i);
					final int offset = 100 * i;
					String source = grid.getMapPath();
					// The output sits beside the source with the extension replaced, so dem.flt
					// gives dem.tif.
					final String destination = RMAIO.getPathNoExtension(source) + ".tif";
					TiffConversion conversion = new TiffConversion(new File(source), new File(destination), crs);
					try {
						conversion.runConversion(new TiffConversion.ProgressMonitor() {

							@Override
							public void setProgress(int progress) {
								// Conversion callbacks arrive on the worker thread, so the monitor
								// is only updated through invokeLater.
								SwingUtilities.invokeLater(() -> pm.setProgress(offset + progress));
							}

							@Override
							public void addProgressMessage(String message) {
								SwingUtilities.invokeLater(() -> pm.setNote(grid.getName() + ": " + message));
							}
						});
					} catch (IOException ex) {
						// A failed grid keeps its old path; continue skips the switch to the new
						// file.
						errors.add(grid.getName() + ": " + ex.getMessage());
						continue;
					}
					// The manager is changed and saved on the event thread, and only after its
					// conversion succeeded.
					SwingUtilities.invokeLater(() -> {
						grid.setMapPath(destination);
						grid.setModified(true);
						grid.saveData();
					});
				}
				// invokeLater runs tasks in the order they are queued, so the monitor closes and
				// errors are shown only after every path switch has run.
				SwingUtilities.invokeLater(() -> {
					pm.close();
					if (!errors.isEmpty()) {
						RMAIO.postError(WindowManager.getDefault().getMainWindow(),
								"These grids could not be converted:\n" + String.join("\n", errors), title);
					}
				});
			}
		};
		// The worker thread is named after the action title.
		Thread t = new Thread(r, title);
		t.start();
	}
}
