/*
 * Builds a Swing table model that compares results across simulation and alternative pairs, one
 * row per pair, with columns picked by the header labels in the selected-columns list. setData
 * loads the simulations into a ComparisonReportTableModelData holder, and filterByImpactArea must
 * follow it: for each pair it opens the damage database, reads every comparison variable into a
 * row object, then closes the database. getValueAt hands each cell to its row object, which
 * formats the value by looking up the column's header label. The label list, the decimal count and
 * the DecimalFormat are shared by the model and its rows, so setNumberDecimals changes how every
 * later cell read is formatted.
 */
package hec2.fia.editors.reports;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.Const;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.model.comparisonReport.ComparisonVariable;
import hec2.fia.model.comparisonReport.ComparisonVariableFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Rows live in data._reportData as ReportTemplate subclasses, and the column layout is the array
 * set into m_columnNames by filterByImpactArea.
 */
public class ComparisonReportTableModel extends AbstractRmaTableModel {
	
	/**
	 * Ordered header labels: position N is the label of table column N, and both the row objects
	 * and getColumnParameter find a cell's meaning by index into this list.
	 */
	private List<String> _selectedColumnsList = new ArrayList<>();

	/**
	 * Starts with an empty report list; because the label list is still empty, the
	 * selected-columns argument is null and the format has no decimal places.
	 */
	private ComparisonReportTableModelData data = new ComparisonReportTableModelData(
			new ArrayList<>(), _selectedColumnsList.isEmpty() ? null
					: _selectedColumnsList.toArray(new String[_selectedColumnsList.size()]),
			null, null, null, null, null, null, new HashMap<>(), 2, new DecimalFormat("####0"), null);

	/**
	 * Reports 0 rows when the holder has no report list, so the table can be drawn before any data
	 * is loaded.
	 */
	@Override
	public int getRowCount() {
		return (data._reportData != null) ? data._reportData.size() : 0;
	}

	/**
	 * Replaces the whole data holder, dropping any rows built earlier, so filterByImpactArea has
	 * to run again before rows appear.
	 */
	public void setData(ArrayList<Simulation> simulations, ArrayList<FiaAlternative> alternatives,
			List<String> selectedColumnsList) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list change
		// which label each column index resolves to.
		_selectedColumnsList = selectedColumnsList;
		// An empty selection is passed as null rather than as an empty array.
		data = new ComparisonReportTableModelData(new ArrayList<>(),
				_selectedColumnsList.isEmpty() ? null
						: _selectedColumnsList.toArray(new String[_selectedColumnsList.size()]),
				null, null, null, null, null, null, new HashMap<>(), 2, new DecimalFormat("####0"), null);

		// Loads the simulations and alternatives into the new holder; filterByImpactArea later
		// walks data.mSimulations.
		data.setData(simulations, alternatives, selectedColumnsList);
		// The row list is still empty at this point, so the table shows no rows until
		// filterByImpactArea rebuilds it.
		fireTableDataChanged();
	}

	/**
	 * Get report data by Impact area boundary
	 */

	public void filterByImpactArea(boolean hasbase) {
		// Identity comparison of the column arrays: a structure change is fired only when the
		// model is switching to the impact-area layout, not on a repeat call that keeps it.
		boolean needStructureChange = (m_columnNames != data.VIEW_BY_IMPACT_AREA);
		m_columnNames = data.VIEW_BY_IMPACT_AREA;

		// Clears the rows first so repeated calls rebuild the table instead of appending to it;
		// the first row added below becomes the base row when hasbase is true.
		data._reportData.clear();

		// Rows are added in simulation order, then alternative order within each simulation, so
		// row 0 is always the first alternative of the first simulation.
		for (int ii = 0; ii < data.mSimulations.size(); ii++) {
			String simulationDirectory = data.mSimulations.get(ii).getSimulationDirectory();

			for (int jj = 0; jj < data.mSimulations.get(ii).getAlternatives().size(); jj++) {
				// Opens the damage database for this simulation and alternative index pair and
				// filters the crop results; the variable reads below depend on this order, and the
				// database is closed only after the row is added.
				data.initializeDamageDatabase(simulationDirectory, ii, jj);
				data.filterCropResultsByImpactArea();

				Simulation simulation = data.mSimulations.get(ii);
				FiaAlternative alternative = (FiaAlternative) data.mSimulations.get(ii).getAlternatives().get(jj);

				// A null alternative or simulation stops the whole rebuild, keeping the rows added
				// so far and firing no further table events.
				if (alternative == null) {
					return;
				}

				if (simulation == null) {
					return;
				}

				// Numeric fields of a new row start as undefined or zero, so a variable whose
				// value is null leaves its column at that default.
				SimulationAlternativeComparisonReport totalDamage = new SimulationAlternativeComparisonReport();
				totalDamage.SimulationAlternative = "Total";

				// Every variable from the factory is tried, and each is matched to a row field by
				// its label text, which must equal the header label used in getValueAt.
				Iterator<ComparisonVariable> itr = ComparisonVariableFactory.getInstance().getVariables().iterator();

				// Replaces the "Total" placeholder; this name is also what the row returns for any
				// column whose label matches none of the values.
				totalDamage.SimulationAlternative = simulation.getName() + " - " + alternative.getName().toString();
				while (itr.hasNext()) {
					ComparisonVariable cv = itr.next();
					// with a base, the first row keeps absolute values and the
					// following rows hold the difference from the first row
					if (cv.getValue(data) != null && (data._reportData.isEmpty() || !hasbase)) {
						// Absolute values: taken for the first row, and for every row when hasbase
						// is false. Values are parsed from the variable's toString, so a
						// non-numeric text throws NumberFormatException.
						if ("Total\nUrban\nDamages\n(%S)".equals(cv.getLabel())) {
							// The urban and economic damage labels both write urbanDamage, and
							// getValueAt serves both labels from that one field.
							totalDamage.urbanDamage = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nEconomic\nDamages\n(%S)".equals(cv.getLabel())) {
							totalDamage.urbanDamage = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nCrop\nDamages\n(%S)".equals(cv.getLabel())) {
							totalDamage.cropDamage = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nDamages\n(%S)".equals(cv.getLabel())) {
							totalDamage.totalDamage = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nAcreage\nFlooded\n(%S)".equals(cv.getLabel())) {
							totalDamage.acreageFlooded = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nNumber\nof\nStructures\nFlooded".equals(cv.getLabel())) {
							// Structure counts are parsed as int, so the variable's text must be a
							// plain integer with no decimal part.
							totalDamage.numStructuresFlooded = Integer.parseInt(cv.getValue(data).toString());
						} else if ("PAR\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.parDayUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("PAR\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.parDayOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("PAR\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.parNightUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("PAR\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.parNightOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Received\nWarning\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningDayUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Received\nWarning\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningDayOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Received\nWarning\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNightUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Received\nWarning\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNightOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Mobilized\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedDayUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Mobilized\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedDayOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Mobilized\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedNightUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Mobilized\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedNightOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Not\nMobilized\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedDayUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Not\nMobilized\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedDayOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Not\nMobilized\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedNightUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Not\nMobilized\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedNightOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nCleared\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedDayUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nCleared\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedDayOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nCleared\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedNightUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Total\nCleared\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedNightOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Life\nLoss\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossDayUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Life\nLoss\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossDayOver65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Life\nLoss\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossNightUnder65 = Float.parseFloat(cv.getValue(data).toString());
						} else if ("Life\nLoss\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossNightOver65 = Float.parseFloat(cv.getValue(data).toString());
						}

					} else if (cv.getValue(data) != null && data._reportData.size() > 0) {
						if ("Total\nUrban\nDamages\n(%S)".equals(cv.getLabel())) {
							// The subtraction uses row 0's formatted cell text, not its raw field.
							// For PAR values, a first row holding 12.6 displays "13"; a later
							// value of 20.2 stores 20.2 - 13 = 7.2, which displays as "7".
							totalDamage.urbanDamage = Float.parseFloat(cv.getValue(data).toString())
									- Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nEconomic\nDamages\n(%S)".equals(cv.getLabel())) {
							totalDamage.urbanDamage = Float.parseFloat(cv.getValue(data).toString())
									- Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nCrop\nDamages\n(%S)".equals(cv.getLabel())) {
							totalDamage.cropDamage = Float.parseFloat(cv.getValue(data).toString())
									- Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nDamages\n(%S)".equals(cv.getLabel())) {
							totalDamage.totalDamage = Float.parseFloat(cv.getValue(data).toString())
									- Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nAcreage\nFlooded\n(%S)".equals(cv.getLabel())) {
							totalDamage.acreageFlooded = Float.parseFloat(cv.getValue(data).toString())
									- Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nNumber\nof\nStructures\nFlooded".equals(cv.getLabel())) {
							// Row 0 shows structure counts through Integer.toString, so the
							// difference can be parsed back as an int.
							totalDamage.numStructuresFlooded = Integer.parseInt(cv.getValue(data).toString())
									- Integer.parseInt(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("PAR\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.parDayUnder65 = Float.parseFloat(cv.getValue(data).toString())
									- Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("PAR\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.parDayOver65 = Float.parseFloat(cv.getValue(data).toString())
									- Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("PAR\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.parNightUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("PAR\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.parNightOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Received\nWarning\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningDayUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Received\nWarning\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningDayOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Received\nWarning\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNightUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Received\nWarning\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNightOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Mobilized\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedDayUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Mobilized\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedDayOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Mobilized\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedNightUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Mobilized\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningMobilizedNightOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Not\nMobilized\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedDayUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Not\nMobilized\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedDayOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Not\nMobilized\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedNightUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Not\nMobilized\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.totalRecWarningNotMobilizedNightOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nCleared\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedDayUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nCleared\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedDayOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nCleared\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedNightUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Total\nCleared\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeClearedNightOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Life\nLoss\nDay\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossDayUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Life\nLoss\nDay\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossDayOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Life\nLoss\nNight\nUnder\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossNightUnder65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						} else if ("Life\nLoss\nNight\nOver\n65".equals(cv.getLabel())) {
							totalDamage.lifeLossNightOver65 = Float.parseFloat(cv.getValue(data).toString())
	                                 - Float.parseFloat(getValueAt(0, _selectedColumnsList.indexOf(cv.getLabel())).toString());
						}
					}

				}
				// The row is added before the next variable pass, so later rows in base mode see
				// it as row 0 only if it was the first one added.
				data._reportData.add(totalDamage);
				// Closes the database opened above for this pair before the loop moves to the next
				// alternative.
				data.closeDamageDatabase();

				// Fires once per row added. When the column layout changed, every event is a
				// structure change, so the table rebuilds its columns each time.
				if (needStructureChange) {
					fireTableStructureChanged();
				} else {
					fireTableDataChanged();
				}
			}
		}
	}

	/**
	 * Delegates to the row object, which decides the cell from the header label at this column
	 * index.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		ReportTemplate rt = (ReportTemplate) data._reportData.get(row);
		return rt.getValueAt(col);
	}

	/**
	 * Base row type; every column reads as null unless a subclass overrides getValueAt.
	 */
	public class ReportTemplate {
		public Object getValueAt(int col) {
			return null;
		}
	}

	/**
	 * Row that puts a boundary name in column 0 and shifts the remaining columns one place right
	 * onto an optional wrapped row.
	 */
	public class BoundaryImpactAreaDamage extends ReportTemplate {
		String boundary;
		ReportTemplate template = null;

		/**
		 * Column 0 is the boundary name; with no wrapped row, every other column is the empty
		 * string.
		 */
		@Override
		public Object getValueAt(int col) {
			if (col == 0) {
				return this.boundary;
			}

			if (this.template == null) {
				return "";
			}

			// Shifts the index left by one so the wrapped row sees its own column numbering: table
			// column 3 reads the wrapped row's column 2.
			return this.template.getValueAt(col - 1);
		}
	}

	/**
	 * Sets the number of decimals to display in the report
	 */
	public void setNumberDecimals(int decimals) {
		// The count is stored before the negative check, so a negative value is kept in
		// NUM_DECIMALS while the format pattern stays unchanged.
		data.NUM_DECIMALS = decimals;

		if (decimals < 0) {
			return;
		}

		data.NUM_DECIMALS = decimals;
		// Builds the pattern one zero per decimal, adding the point only before the first: 0 gives
		// "####0", 2 gives "####0.00".
		String decimalFmtStr = "####0";
		for (int i = 0; i < decimals; i++) {
			if (i == 0) {
				decimalFmtStr += ".";
			}
			decimalFmtStr += "0";
		}
		// Applies the pattern to the format shared with every row, so cells are formatted with the
		// new precision the next time they are read.
		data.mDecimalFormat.applyPattern(decimalFmtStr);
	}

	/**
	 * One table row for a simulation and alternative pair. Which field a column shows is chosen by
	 * that column's header label, not by its index.
	 */
	public class SimulationAlternativeComparisonReport extends ReportTemplate {
		String SimulationAlternative;
		/**
		 * The currency and acreage floats start at the value that getValueAt treats as undefined,
		 * which shows as a formatted zero for currency or as an empty string for acreage.
		 */
		float urbanDamage = -3.4028235E38F;
		float cropDamage = -3.4028235E38F;
		float totalDamage = -3.4028235E38F;
		float acreageFlooded = -3.4028235E38F;
		/**
		 * Counts and the PAR, warning, mobilization, cleared and life-loss values start at zero,
		 * so an unread variable shows as "0".
		 */
		int numStructuresFlooded = 0;
		double parDayUnder65 = 0.0;
		double parDayOver65 = 0.0;
		double parNightUnder65 = 0.0;
		double parNightOver65 = 0.0;
		double lifeLossDayUnder65 = 0.0;
		double lifeLossDayOver65 = 0.0;
		double lifeLossNightUnder65 = 0.0;
		double lifeLossNightOver65 = 0.0;
		double lifeClearedNightOver65 = 0.0;
		double totalRecWarningNotMobilizedNightOver65 = 0.0;
		double totalRecWarningMobilizedNightOver65 = 0.0;
		double totalRecWarningNightOver65 = 0.0;
		double lifeClearedNightUnder65 = 0.0;
		double totalRecWarningNotMobilizedNightUnder65 = 0.0;
		double totalRecWarningMobilizedNightUnder65 = 0.0;
		double totalRecWarningNightUnder65 = 0.0;
		double lifeClearedDayOver65 = 0.0;
		double totalRecWarningNotMobilizedDayOver65 = 0.0;
		double totalRecWarningMobilizedDayOver65 = 0.0;
		double totalRecWarningDayOver65 = 0.0;
		double lifeClearedDayUnder65 = 0.0;
		double totalRecWarningNotMobilizedDayUnder65 = 0.0;
		double totalRecWarningMobilizedDayUnder65 = 0.0;
		double totalRecWarningDayUnder65 = 0.0;

		/**
		 * Currency parameter with precision 2 and the unit system from getUnitSystem, which these
		 * rows use for the damage cells.
		 */
		private ParamDouble createParamDouble() {
			ParamDouble currencyPd = new ParamDouble();
			currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
			currencyPd.setPrecision(2);
			currencyPd.setUnitSystem(getUnitSystem());
			return currencyPd;
		}

		/**
		 * Looks up the header label for the column, then returns the matching field, formatted in
		 * one of four ways: a currency parameter, a formatted string, an integer string or a
		 * rounded long string.
		 */
		@Override
		public Object getValueAt(int col) {
			final float undef = -3.4028235E38F;
			String headerLabel = "";

			// An index of -1, or one past the label list, leaves the label empty.
			if (col != -1 && col < _selectedColumnsList.size()) {
				headerLabel = _selectedColumnsList.get(col);
			}

			// An unlabeled column returns the undefined float itself, not a string. Its toString
			// is what filterByImpactArea parses when a variable's label is not among the selected
			// columns.
			if ("".equals(headerLabel)) {
				return -3.4028235E38F;
			}

			// Both the urban and the economic damage labels read the urbanDamage field.
			if ("Total\nUrban\nDamages\n(%S)".equals(headerLabel)
					|| "Total\nEconomic\nDamages\n(%S)".equals(headerLabel)) {
				// An undefined damage value shows as zero in the current pattern, for example
				// "0.00" with two decimals.
				if (urbanDamage == undef) {
					return data.mDecimalFormat.format(0L);
				}

				// The second setValue replaces the first, so the cell holds the damage rounded
				// through the shared format and parsed back: 1234.567 with "####0.00" becomes
				// 1234.57.
				ParamDouble currencyPd = createParamDouble();
				currencyPd.setValue(RMAIO.setPrecision2((double) urbanDamage, data.NUM_DECIMALS));
				currencyPd.setValue(RMAIO.parseDouble(data.mDecimalFormat.format(urbanDamage)));

				return currencyPd;
			} else if ("Total\nCrop\nDamages\n(%S)".equals(headerLabel)) {
				if (cropDamage == undef) {
					return data.mDecimalFormat.format(0L);
				}

				ParamDouble currencyPd = createParamDouble();
				currencyPd.setValue(RMAIO.setPrecision2((double) cropDamage, data.NUM_DECIMALS));
				currencyPd.setValue(RMAIO.parseDouble(data.mDecimalFormat.format(cropDamage)));

				return currencyPd;
			} else if ("Total\nDamages\n(%S)".equals(headerLabel)) {
				if (totalDamage == undef) {
					return data.mDecimalFormat.format(0L);
				}

				ParamDouble currencyPd = createParamDouble();
				// Total damage skips the precision step and stores only the value rounded through
				// the format.
				currencyPd.setValue(RMAIO.parseDouble(data.mDecimalFormat.format(totalDamage)));

				return currencyPd;
			} else if ("Total\nAcreage\nFlooded\n(%S)".equals(headerLabel)) {
				// Acreage is returned as formatted text, with an empty string when undefined.
				return (acreageFlooded != undef) ? data.mDecimalFormat.format(acreageFlooded) : "";
			} else if ("Total\nNumber\nof\nStructures\nFlooded".equals(headerLabel)) {
				// Structure counts have no undefined check; a zero count shows as "0".
				return Integer.toString(numStructuresFlooded);
			} else if ("PAR\nDay\nUnder\n65".equals(headerLabel)) {
				// Values that RMAConst.isValidValue rejects show as 0; valid ones are rounded to
				// the nearest whole number, so 12.5 gives "13".
				return Long.toString(Math.round((RMAConst.isValidValue(parDayUnder65)) ? parDayUnder65 : 0.0D));
			} else if ("PAR\nDay\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(parDayOver65)) ? parDayOver65 : 0.0D));
			} else if ("PAR\nNight\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(parNightUnder65)) ? parNightUnder65 : 0.0D));
			} else if ("PAR\nNight\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(parNightOver65)) ? parNightOver65 : 0.0D));
			} else if ("Received\nWarning\nDay\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningDayUnder65)) ? totalRecWarningDayUnder65 : 0.0D));
			} else if ("Received\nWarning\nDay\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningDayOver65)) ? totalRecWarningDayOver65 : 0.0D));
			} else if ("Received\nWarning\nNight\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningNightUnder65)) ? totalRecWarningNightUnder65 : 0.0D));
			} else if ("Received\nWarning\nNight\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningNightOver65)) ? totalRecWarningNightOver65 : 0.0D));
			} else if ("Mobilized\nDay\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningMobilizedDayUnder65)) ? totalRecWarningMobilizedDayUnder65 : 0.0D));
			} else if ("Mobilized\nDay\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningMobilizedDayOver65)) ? totalRecWarningMobilizedDayOver65 : 0.0D));
			} else if ("Mobilized\nNight\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningMobilizedNightUnder65)) ? totalRecWarningMobilizedNightUnder65 : 0.0D));
			} else if ("Mobilized\nNight\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningMobilizedNightOver65)) ? totalRecWarningMobilizedNightOver65 : 0.0D));
			} else if ("Not\nMobilized\nDay\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningNotMobilizedDayUnder65)) ? totalRecWarningNotMobilizedDayUnder65 : 0.0D));
			} else if ("Not\nMobilized\nDay\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningNotMobilizedDayOver65)) ? totalRecWarningNotMobilizedDayOver65 : 0.0D));
			} else if ("Not\nMobilized\nNight\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningNotMobilizedNightUnder65)) ? totalRecWarningNotMobilizedNightUnder65 : 0.0D));
			} else if ("Not\nMobilized\nNight\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(totalRecWarningNotMobilizedNightOver65)) ? totalRecWarningNotMobilizedNightOver65 : 0.0D));
			} else if ("Total\nCleared\nDay\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeClearedDayUnder65)) ? lifeClearedDayUnder65 : 0.0D));
			} else if ("Total\nCleared\nDay\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeClearedDayOver65)) ? lifeClearedDayOver65 : 0.0D));
			} else if ("Total\nCleared\nNight\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeClearedNightUnder65)) ? lifeClearedNightUnder65 : 0.0D));
			} else if ("Total\nCleared\nNight\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeClearedNightOver65)) ? lifeClearedNightOver65 : 0.0D));
			} else if ("Life\nLoss\nDay\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeLossDayUnder65)) ? lifeLossDayUnder65 : 0.0D));
			} else if ("Life\nLoss\nDay\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeLossDayOver65)) ? lifeLossDayOver65 : 0.0D));
			} else if ("Life\nLoss\nNight\nUnder\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeLossNightUnder65)) ? lifeLossNightUnder65 : 0.0D));
			} else if ("Life\nLoss\nNight\nOver\n65".equals(headerLabel)) {
				return Long.toString(Math.round((RMAConst.isValidValue(lifeLossNightOver65)) ? lifeLossNightOver65 : 0.0D));
			}
			// Any label that none of the branches above matches, such as the name column, shows
			// the simulation and alternative name.
			return SimulationAlternative;
		}

		/**
		 * Returns the "simulation - alternative" label, or "Total" if filterByImpactArea never
		 * replaced the placeholder.
		 */
		@Override
		public String toString() {
			return SimulationAlternative;
		}
	}

	/**
	 * Adds two doubles while skipping any value that RMAConst.isValidValue rejects: (5, invalid)
	 * gives 5, (invalid, 7) gives 7, and when both are invalid value1 is returned.
	 */
	protected double sumValues(double value1, double value2) {
		if (!RMAConst.isValidValue(value2)) {
			return value1;
		}

		if (!RMAConst.isValidValue(value1)) {
			return value2;
		}
		return value1 + value2;
	}

	/**
	 * Float version of the same rule, using Const.isDefined; an undefined value2 is checked first,
	 * so it returns value1 whether or not value1 is defined.
	 */
	protected float sumValues(float value1, float value2) {
		if (!Const.isDefined(value2)) {
			return value1;
		}

		if (!Const.isDefined(value1)) {
			return value2;
		}
		return value1 + value2;
	}

	/**
	 * Int version of the same rule using Const.isDefined; an ordinary sum can overflow past
	 * Integer.MAX_VALUE without notice.
	 */
	protected int sumValues(int value1, int value2) {
		if (!Const.isDefined(value2)) {
			return value1;
		}

		if (!Const.isDefined(value1)) {
			return value2;
		}
		return value1 + value2;
	}

	/**
	 * Returns the boundary names of the given type, sorted, or an empty array when the global data
	 * has none of that type.
	 */
	protected String[] getBoundaries(String boundaryType) {
		// Fetches the GlobalData instance on first use and caches it in the holder for later
		// calls.
		if (data.mGlobalData == null) {
			data.mGlobalData = GlobalData.getGlobalData();
		}
		String[] boundaries = null;
		
        boundaries = data.mGlobalData.getBoundaryNames(boundaryType);

		// A null from getBoundaryNames becomes an empty array, so callers can loop over the result
		// without a null check.
		if (boundaries == null) {
			return new String[0];
		}

		// Sorts the array returned by getBoundaryNames with RMASort.quickSort before returning it.
		RMASort.quickSort(boundaries);
		return boundaries;
	}
	
	/**
	 * Maps a column to its parameter id from its header label: the four damage labels give
	 * currency, acreage gives the impacted-area parameter, and any other column gives -1.
	 */
	@Override
	public int getColumnParameter(int col) {
		String headerLabel = _selectedColumnsList.get(col);
		// The index goes straight into the label list, so the column must be within
		// _selectedColumnsList.
		if(headerLabel != null) {
			if ("Total\nUrban\nDamages\n(%S)".equals(headerLabel)
					|| "Total\nEconomic\nDamages\n(%S)".equals(headerLabel)
					|| "Total\nCrop\nDamages\n(%S)".equals(headerLabel)
					|| "Total\nDamages\n(%S)".equals(headerLabel)) {
				return Parameter.PARAMID_CURENCY ;
			} else if("Total\nAcreage\nFlooded\n(%S)".equals(headerLabel)) {
				return Parameter.PARAMID_AREAIMPACTED;
			}
		}
		
		// Columns with no parameter, such as counts, PAR values and the name column, return -1.
		return -1;
	}
}
