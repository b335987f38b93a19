package hec2.fia.ui.action;

import com.rma.client.Browser;

import hec.io.DBFDataStorage;

import hec2.fia.model.structDamComp.output.StructureMonteCarloResults;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import rma.util.RMAIO;

/**
 * Shows the Monte Carlo damages of structures: per alternative, the results the uncertainty
 * compute kept for each structure in each of its iterations (years).
 */
public class MonteCarloReportAction extends AbstractAction {

	/**
	 * The per-structure Monte Carlo results file in an alternative's result folder.
	 */
	public static final String RESULTS_FILE_NAME = "structureMonteCarlo.dbf";

	/**
	 * One folder per alternative, or a single folder shared by all of them.
	 */
	private final String[] _simulationDirectory;
	private final String[] _alternativeNames;
	/**
	 * Null or empty shows every structure.
	 */
	private final long[] _structureIds;

	/**
	 * @param simulationDirectory the simulation folder of each alternative (one folder serves all
	 *            alternatives when only one is given)
	 * @param alternativeNames the alternatives whose results are shown
	 * @param structureIds the structures to show; null or empty shows all
	 */
	public MonteCarloReportAction(String[] simulationDirectory, String[] alternativeNames, long[] structureIds) {
		super("Monte Carlo Damages");
		_simulationDirectory = simulationDirectory;
		_alternativeNames = alternativeNames;
		_structureIds = structureIds;
	}

	public void actionPerformed(ActionEvent e) {
		Frame frame = Browser.getBrowserFrame();
		for (int i = 0; i < _alternativeNames.length; i++) {
			// Alternatives past the end of the folder array use the first folder, so the array
			// must hold at least one folder.
			String directory = _simulationDirectory.length > i ? _simulationDirectory[i] : _simulationDirectory[0];
			String path = directory + "/" + _alternativeNames[i] + "/" + RESULTS_FILE_NAME;
			// A missing file stops the report here: dialogs already opened for earlier
			// alternatives stay open, and later alternatives are not shown.
			if (!new File(path).exists()) {
				RMAIO.postError(frame, "File " + path + ".\nDoes not exist!\nCompute the simulation with uncertainty first.");
				return;
			}
			List<StructureMonteCarloResults> results;
			try {
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				results = loadResults(path);
			} finally {
				frame.setCursor(Cursor.getDefaultCursor());
			}
			// Non-modal, so the dialogs of several alternatives stay open side by side with the
			// study.
			JDialog dialog = new JDialog(frame, "Monte Carlo Damages - " + _alternativeNames[i], false);
			JTable table = new JTable(new MonteCarloTableModel(results));
			table.setAutoCreateRowSorter(true);
			JScrollPane scroll = new JScrollPane(table);
			scroll.setPreferredSize(new Dimension(900, 300));
			dialog.getContentPane().add(scroll, BorderLayout.CENTER);
			dialog.pack();
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);
		}
	}

	/**
	 * The results of the chosen structures, in file order.
	 */
	private List<StructureMonteCarloResults> loadResults(String path) {
		// An empty set means no filter, so every record is kept.
		Set<Long> wanted = new HashSet<Long>();
		if (_structureIds != null) {
			for (long id : _structureIds) {
				wanted.add(id);
			}
		}
		List<StructureMonteCarloResults> results = new ArrayList<StructureMonteCarloResults>();
		DBFDataStorage storage = new DBFDataStorage(path, StructureMonteCarloResults.class.getName(), "");
		try {
			DBFDataStorage.DBFIterator<StructureMonteCarloResults> it = storage.loadObjects("", StructureMonteCarloResults.class);
			while (it.hasNext()) {
				StructureMonteCarloResults r = it.next();
				if (wanted.isEmpty() || wanted.contains(r.getStructureId())) {
					results.add(r);
				}
			}
			it.close();
		} finally {
			// The storage is released in the finally even when reading throws.
			storage.workspaceClosing();
		}
		return results;
	}

	/**
	 * One row per record, numbered by the structure's iterations in file order: the sums of the
	 * record divided by the iterations it covers (damages and life loss) or by the wet iterations
	 * (water surface).
	 */
	private static class MonteCarloTableModel extends AbstractTableModel {

		private static final String[] COLUMNS = {"Structure ID", "Structure", "Iteration", "Times Wet",
			"Structure Damage", "Content Damage", "Car Damage", "Other Damage",
			"Total Damage", "WSE When Wet", "Life Loss Day", "Life Loss Night"};

		private final List<StructureMonteCarloResults> mResults;
		private final List<Long> mIterations = new ArrayList<Long>();

		MonteCarloTableModel(List<StructureMonteCarloResults> results) {
			mResults = results;
			Map<Long, Long> counts = new HashMap<Long, Long>();
			for (StructureMonteCarloResults r : results) {
				// merge returns the new count, so each row gets its structure's running number:
				// records for ids 7, 9, 7 become iterations 1, 1 and 2.
				mIterations.add(counts.merge(r.getStructureId(), 1L, Long::sum));
			}
		}

		public int getRowCount() {
			return mResults.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Column 1 is String, columns 0 to 3 otherwise Long and the rest Double, so the row
			// sorter orders the numbers by value, not as text.
			return column == 1 ? String.class : column < 4 ? Long.class : Double.class;
		}

		public Object getValueAt(int row, int column) {
			StructureMonteCarloResults r = mResults.get(row);
			// At least 1, so a record with zero years is divided by 1 instead of 0: damage 500
			// over 4 years shows 125.
			int years = Math.max(r.getNumYears(), 1);
			switch (column) {
				case 0:
					return r.getStructureId();
				case 1:
					return r.getStructureName();
				case 2:
					return mIterations.get(row);
				case 3:
					return (long) r.getNumTimesWet();
				case 4:
					return r.getStructureDamage() / years;
				case 5:
					return r.getContentDamage() / years;
				case 6:
					return r.getCarDamage() / years;
				case 7:
					return r.getOtherDamage() / years;
				case 8:
					// The total is the four damage columns added up, then divided by the same
					// years.
					return (r.getStructureDamage() + r.getContentDamage() + r.getCarDamage() + r.getOtherDamage()) / years;
				case 9:
					// The average is taken over wet iterations only: a total of 30.0 over 3 wet
					// gives 10.0; a structure never wet shows NaN.
					return r.getNumTimesWet() > 0 ? r.getTotalWSE() / r.getNumTimesWet() : Double.NaN;
				case 10:
					return r.getTotalLolDay() / years;
				// Column 11, life loss at night.
				default:
					return r.getTotalLolNight() / years;
			}
		}
	}
}
