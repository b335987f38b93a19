/*
 * Builds a read-only two-column table describing one structure, one row per attribute in the fixed
 * order of fillReport, under a two-line title ending with the structure's name. setName supplies
 * the tab label a ReportsDialog uses when it holds several reports.
 */
package hec2.fia.ui.reports;

import hec.data.Parameter;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;

import javax.swing.table.DefaultTableModel;

import rma.swing.UnitsText;
import rma.util.RMAIO;

/**
 * Information report of one structure: its attributes, values, population and vehicles, one row
 * each.
 */
public class IndividualStructureReport extends AbstractReportsPanel
{
	/**
	 * Cells are never editable, in addition to the base panel setting its table non-editable.
	 */
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Attribute", "Value"}, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public IndividualStructureReport(Structure structure)
	{
		setName("Structure Information");
		table.setModel(_model);
		table.getColumnModel().getColumn(0).setPreferredWidth(220);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		setReportTitle("Individual Structure Information\n" + structure.getName());
		fillReport(structure);
	}

	private void fillReport(Structure s)
	{
		// Unit labels follow the unit system current when the report is built, and they are only
		// appended to the headings. Values are shown as the structure returns them, with no
		// conversion here.
		int units = UnitsText.unitSystem();
		String elev = " (" + Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, units) + ")";
		String length = " (" + Parameter.getUnitsStringForSystem(Parameter.PARAMID_LENGTH, units) + ")";
		String money = " (" + Parameter.getUnitsStringForSystem(Parameter.PARAMID_CURENCY, units) + ")";

		OccupancyType ot = s.getOccupancyType();
		DamageCategory dc = s.getDamageCategory();
		row("Name", s.getName());
		row("Description", s.getDescription());
		// A missing occupancy type or damage category shows as an empty cell instead of failing.
		row("Occupancy Type", ot != null ? ot.getName() : "");
		row("Damage Category", dc != null ? dc.getName() : "");
		row("Easting", RMAIO.toString(s.getEasting()));
		row("Northing", RMAIO.toString(s.getNorthing()));
		// A year of zero or less is treated as unset and shown blank.
		row("Year in Service", s.getYearInService() > 0 ? String.valueOf(s.getYearInService()) : "");
		row("Number of Stories", RMAIO.toString(s.getNumStories()));
		row("Foundation Height" + length, RMAIO.toString(s.getFoundationHeight()));
		row("Ground Elevation" + elev, RMAIO.toString(s.getGroundElevation()));
		row("First Floor Elevation" + elev, RMAIO.toString(s.getFirstFloorElevation()));
		row("Structure Value" + money, RMAIO.toString(s.getValue(Structure.STRUCTURE_VALUE)));
		row("Content Value" + money, RMAIO.toString(s.getValue(Structure.CONTENT_VALUE)));
		row("Other Value" + money, RMAIO.toString(s.getValue(Structure.OTHER_VALUE)));
		row("Vehicle Value" + money, RMAIO.toString(s.getValue(Structure.CAR_VALUE)));
		row("Population Under 65, Day", RMAIO.toString(s.getPopulationUnder65Day()));
		row("Population Under 65, Night", RMAIO.toString(s.getPopulationUnder65Night()));
		row("Population Over 65, Day", RMAIO.toString(s.getPopulationOver65Day()));
		row("Population Over 65, Night", RMAIO.toString(s.getPopulationOver65Night()));
		row("Number of Vehicles", RMAIO.toString(s.getNumberCars()));
	}

	private void row(String attribute, String value)
	{
		// Null values become empty strings, so every row has text in both columns.
		_model.addRow(new Object[] {attribute, value == null ? "" : value});
	}
}
