/*
 * Edits the life loss parameters of one emergency planning zone in a LifeSimModel. Call setData,
 * then fillPanel to load the entries, then savePanel to store them. fillPanel reads the zone's day
 * and night warning curves, falling back to the model's default curve. It also reads the zone's
 * mobilization curve and additional parameters. savePanel validates the curves and rates and
 * replaces only the curves that differ from what was loaded. It always replaces the additional
 * parameters, then writes the whole model to its file. The apply-to-all box is only reported
 * through applyToAllPlanningZones; this panel itself writes to the one zone only.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.lifesim.AdditionalParameters;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.model.lifesim.WarningSystemFunction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

/**
 * The life loss parameters of one emergency planning zone in the LifeSim model of its impact
 * area set: the day and night warning curves (percent warned against minutes after the warning is
 * issued), the mobilization curve (percent mobilized against minutes after being warned), the
 * depth below which people are not endangered and the fatality rate of each zone.
 */
public class WarningMobilizationPanel extends JPanel
{
	/**
	 * Each CurveTable shows a curve as rows of x and y values.
	 */
	private final CurveTable _dayWarning = new CurveTable("Minutes After\nIssuance", "Percent\nWarned");
	private final CurveTable _nightWarning = new CurveTable("Minutes After\nIssuance", "Percent\nWarned");
	private final CurveTable _mobilization = new CurveTable("Minutes After\nWarning", "Percent\nMobilized");
	private final RmaJDecimalField _nonEvacuationDepth = new RmaJDecimalField();
	private final RmaJDecimalField _chanceZoneRate = new RmaJDecimalField();
	private final RmaJDecimalField _compromisedZoneRate = new RmaJDecimalField();
	private final RmaJDecimalField _safeZoneRate = new RmaJDecimalField();
	/**
	 * Read only through applyToAllPlanningZones.
	 */
	private final JCheckBox _applyToAll = new JCheckBox("Apply these parameters to all emergency planning zones");
	private String _impactAreaName;
	private LifeSimModel _model;

	public WarningMobilizationPanel()
	{
		super(new GridBagLayout());
		add(_dayWarning.titled("Day Warning Issuance"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5500, 0, 0));
		add(_nightWarning.titled("Night Warning Issuance"), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5500, 0, 0));
		add(_mobilization.titled("Mobilization"), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));

		JPanel parameters = new JPanel(new GridBagLayout());
		parameters.setBorder(BorderFactory.createTitledBorder("Additional Parameters"));
		addField(parameters, 0, "Non-evacuation depth (ft):", _nonEvacuationDepth);
		addField(parameters, 1, "Chance zone fatality rate:", _chanceZoneRate);
		addField(parameters, 2, "Compromised zone fatality rate:", _compromisedZoneRate);
		addField(parameters, 3, "Safe zone fatality rate:", _safeZoneRate);
		add(parameters, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		add(_applyToAll, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));
	}

	private static void addField(JPanel panel, int row, String label, RmaJDecimalField field)
	{
		// The minimum of 0 on each field is the lower bound for the rates and depth; savePanel
		// checks only the upper bound of the rates.
		field.setMinValue(0);
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 60, 0));
	}

	/** The zone whose parameters are edited, in the model of its impact area set. */
	public void setData(String impactAreaName, LifeSimModel model)
	{
		_impactAreaName = impactAreaName;
		_model = model;
	}

	public void fillPanel()
	{
		// Cleared on every fill, so a choice made for one zone does not carry over to the next.
		_applyToAll.setSelected(false);
		// With no zone or model set, the tables and fields keep their earlier contents.
		if (_model == null || _impactAreaName == null)
			return;
		_dayWarning.setCurve(warningCurve(LifeSimModel.impactAreaNameToDayKey(_impactAreaName)));
		_nightWarning.setCurve(warningCurve(LifeSimModel.impactAreaNameToNightKey(_impactAreaName)));
		_mobilization.setCurve(_model.getMobilizationFunction(_impactAreaName).getFunction());
		AdditionalParameters p = _model.getAdditionalParameters(_impactAreaName);
		_nonEvacuationDepth.setValue(p.getNonEvacuationDepth());
		_chanceZoneRate.setValue(p.getChanceZoneFatalityRate());
		_compromisedZoneRate.setValue(p.getCompromisedZoneFatalityRate());
		_safeZoneRate.setValue(p.getSafeZoneFatalityRate());
	}

	/** The zone's curve under the key, else the model's default curve. */
	private double[][] warningCurve(String key)
	{
		// Falls back to the model's default curve when the zone has no curve of its own. If
		// neither exists, the 2-by-0 array makes setCurve show just five blank rows.
		WarningSystemFunction wsf = _model.getWarningSystemFunction(key);
		if (wsf == null)
			wsf = _model.getWarningSystemFunction(LifeSimModel.DEFAULT_KEY);
		return wsf != null ? wsf.getFunction().getFunction() : new double[2][0];
	}

	/**
	 * Keeps the entries in the model and writes the model to its file. A curve is replaced only
	 * when it was edited. False (with a message) when a curve or rate is not valid.
	 * @throws IOException when the model's file can not be written
	 */
	public boolean savePanel() throws IOException
	{
		if (_model == null || _impactAreaName == null)
			return true;
		// getCurve commits any cell still being edited, so a value typed without leaving the cell
		// is not lost.
		double[][] day = _dayWarning.getCurve();
		double[][] night = _nightWarning.getCurve();
		double[][] mobilization = _mobilization.getCurve();
		// The checks run in order and only the first error is shown.
		String error = checkCurve("day warning", day);
		if (error == null)
			error = checkCurve("night warning", night);
		if (error == null)
			error = checkCurve("mobilization", mobilization);
		// Only the upper bound is tested here; the fields' minimum of 0 covers the lower bound.
		if (error == null && (_chanceZoneRate.getValue() > 1 || _compromisedZoneRate.getValue() > 1
			|| _safeZoneRate.getValue() > 1))
			error = "A fatality rate is a fraction from 0 to 1.";
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error, "Life Loss Parameters", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		String dayKey = LifeSimModel.impactAreaNameToDayKey(_impactAreaName);
		String nightKey = LifeSimModel.impactAreaNameToNightKey(_impactAreaName);
		// Compared with what warningCurve returns now, which may be the default curve. For
		// example, if a zone has no day curve, the default curve is shown; saving without editing
		// it stores no day curve for the zone, while any edit stores one under the zone's key.
		if (!Arrays.deepEquals(day, warningCurve(dayKey)))
			_model.setWarningSystemFunction(dayKey, new WarningSystemFunction(dayKey, day, MobilizationFunction.NONE));
		if (!Arrays.deepEquals(night, warningCurve(nightKey)))
			_model.setWarningSystemFunction(nightKey, new WarningSystemFunction(nightKey, night, MobilizationFunction.NONE));
		MobilizationFunction current = _model.getMobilizationFunction(_impactAreaName);
		// A replaced mobilization curve keeps the current function's error distribution type.
		if (!Arrays.deepEquals(mobilization, current.getFunction()))
			_model.setMobilizationFunction(_impactAreaName,
				new MobilizationFunction(mobilization, current.getErrorDistributionType(), null));

		// Unlike the curves, the additional parameters are always replaced with the field values.
		AdditionalParameters p = new AdditionalParameters();
		p.setNonEvacuationDepth(_nonEvacuationDepth.getValue());
		p.setChanceZoneFatalityRate(_chanceZoneRate.getValue());
		p.setCompromisedZoneFatalityRate(_compromisedZoneRate.getValue());
		p.setSafeZoneFatalityRate(_safeZoneRate.getValue());
		_model.setAdditionalParameters(_impactAreaName, p);

		// By this point the model has already been changed in memory, so a failed write leaves
		// those changes in the model.
		if (!_model.saveData())
			throw new IOException("The life loss parameters could not be written to "
				+ (_model.getFile() != null ? _model.getFile().getPath() : _model.getName()));
		return true;
	}

	/** Null when the curve has points with increasing minutes and percents from 0 to 100. */
	private static String checkCurve(String name, double[][] curve)
	{
		// A curve with every row blank reaches here with no points and is rejected.
		if (curve[0].length == 0)
			return "The " + name + " curve has no points.";
		for (int i = 0; i < curve[0].length; i++)
		{
			// Rows are checked in table order. For example, minutes 0, 30, 30 fail at the third
			// row because 30 is not greater than 30. A percent of 120 fails the 0 to 100 range.
			if (curve[1][i] < 0 || curve[1][i] > 100)
				return "The " + name + " percents must be from 0 to 100.";
			if (i > 0 && curve[0][i] <= curve[0][i - 1])
				return "The " + name + " minutes must increase from row to row.";
		}
		return null;
	}

	/** Whether the user asked for the entries to be given to every zone of the set. */
	public boolean applyToAllPlanningZones()
	{
		return _applyToAll.isSelected();
	}

	/** A two-column table of a curve's points; rows left blank are dropped. */
	private static class CurveTable
	{
		final RmaJTable table = new RmaJTable();
		final RmaTableModel model;

		CurveTable(String xName, String yName)
		{
			// Starts with no rows; both columns are editable.
			model = new RmaTableModel(new String[] {xName, yName}, new Object[0][], new boolean[] {true, true});
			table.setModel(model);
			table.setMlHeaderRenderer();
			table.setDoubleCellEditor();
			table.setPreferredScrollableViewportSize(new Dimension(160, 180));
		}

		JPanel titled(String title)
		{
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createTitledBorder(title));
			panel.add(table.getScrollPane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));
			return panel;
		}

		void setCurve(double[][] curve)
		{
			// Shows the n points plus five blank rows for new points: for example, a 3-point curve
			// gives 8 rows. n is the shorter of the two arrays.
			model.getDataVector().clear();
			int n = Math.min(curve[0].length, curve[1].length);
			for (int i = 0; i < n + 5; i++)
			{
				Vector row = new Vector();
				row.add(i < n ? Double.valueOf(curve[0][i]) : null);
				row.add(i < n ? Double.valueOf(curve[1][i]) : null);
				model.getDataVector().add(row);
			}
			model.fireTableDataChanged();
		}

		double[][] getCurve()
		{
			table.commitEdit(true);
			List<double[]> points = new ArrayList<double[]>();
			for (int r = 0; r < model.getRowCount(); r++)
			{
				Double x = number(model.getValueAt(r, 0));
				Double y = number(model.getValueAt(r, 1));
				// A row missing either value is dropped without a message. The rest keep their
				// table order, unsorted, so checkCurve sees them as typed.
				if (x != null && y != null)
					points.add(new double[] {x, y});
			}
			double[][] curve = new double[2][points.size()];
			for (int i = 0; i < points.size(); i++)
			{
				curve[0][i] = points.get(i)[0];
				curve[1][i] = points.get(i)[1];
			}
			return curve;
		}

		private static Double number(Object value)
		{
			if (value instanceof Number)
				return ((Number) value).doubleValue();
			try
			{
				// Text is trimmed before parsing; blank or unparsable text gives null, so its row
				// is dropped.
				return value != null && value.toString().trim().length() > 0 ? Double.valueOf(value.toString().trim()) : null;
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
	}
}
