/*
 * Builds a crop damage summary from the AgCropDamage objects held in the results' data storage.
 * setReportView sums crop damage and flooded area into a map from row name to a two-element array,
 * keyed by crop name, by impact area name, or by the boundary containing each impact area's
 * interior point. The table model copies that map in its iteration order and appends a Total row.
 * Until setAgricultureGridDamage is called, the report has no data rows, only a Total of zeros.
 */
package hec2.fia.editors.reports;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.data.Parameter;
import hec.io.DataStorage;
import hec.model.DataStruct;

import hec2.fia.model.AgCropDamage;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.Boundary;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.ui.reports.AbstractReportsPanel;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.DecimalCellRenderer;
import rma.util.RMAConst;

/**
 * Crop damage report of a grid simulation: crop damage and area flooded summed by emergency
 * planning zone (impact area), by crop type, or by the boundaries of a boundary group, with a
 * total row.
 */
public class AgricultureGridDamageReportPanel extends AbstractReportsPanel
{
	/**
	 * Both view names serve as title text and are compared to choose the grouping; any other view
	 * string is taken as the name of a boundary group.
	 */
	public static final String VIEW_IMPACT_AREA = "Emergency Planning Zones";
	public static final String VIEW_CROP_TYPE = "Crop Type";

	private final AgDamageTableModel _model = new AgDamageTableModel();
	/**
	 * Null until setAgricultureGridDamage runs, in which case readDamages returns an empty list.
	 */
	private AgCropDamageDataList _agDamage;
	/**
	 * Gives the order and full set of zone rows, and the geometries used for the boundary view.
	 */
	private ImpactAreaSetManager _impactAreaSet;

	public AgricultureGridDamageReportPanel()
	{
		setName("Agriculture Damage");
		table.setModel(_model);
		table.setUnitsHeaderRenderer();
		setReportTitle("Agriculture Damage Summary\nby\n" + VIEW_IMPACT_AREA);
	}

	/** Sets the results and the impact areas they belong to, and shows them by impact area. */
	public void setAgricultureGridDamage(AgCropDamageDataList agDamage, ImpactAreaSetManager impactAreaSet)
	{
		_agDamage = agDamage;
		_impactAreaSet = impactAreaSet;
		// Every new result set is shown first by impact area, whatever view was chosen before.
		setReportView(VIEW_IMPACT_AREA);
	}

	/** Shows the damage summed by impact area, by crop type, or else by the boundary group of that name. */
	public void setReportView(String view)
	{
		// Damages are read again from storage on each view change rather than cached.
		List<AgCropDamage> damages = readDamages();
		Map<String, double[]> rows;
		String firstColumn;
		if (VIEW_CROP_TYPE.equals(view))
		{
			firstColumn = "Crop Type";
			// Case-insensitive ordering sorts crop rows by name and merges names that differ only
			// in case into one row.
			rows = new TreeMap<String, double[]>(String.CASE_INSENSITIVE_ORDER);
			for (AgCropDamage damage : damages)
				add(rows, damage.getName(), damage);
		}
		else if (VIEW_IMPACT_AREA.equals(view) || view == null)
		{
			firstColumn = "Emergency Planning Zone";
			// Insertion order keeps the impact area set's order; zones are seeded with zeros so
			// that zones without damage still show a row, and damage from zones outside the set is
			// appended after them.
			rows = new LinkedHashMap<String, double[]>();
			if (_impactAreaSet != null)
			{
				for (String name : _impactAreaSet.getImpactAreaNames())
					rows.put(name, new double[] {0, 0});
			}
			for (AgCropDamage damage : damages)
				add(rows, damage.getImpactAreaName(), damage);
		}
		else
		{
			// The boundary group name becomes the first column's header.
			firstColumn = view;
			rows = sumByBoundary(view, damages);
		}
		_model.setRows(firstColumn, rows);
		// A null view is titled and grouped as the impact area view.
		setReportTitle("Agriculture Damage Summary\nby\n" + (view == null ? VIEW_IMPACT_AREA : view));

		table.setUnitsHeaderRenderer();
		GlobalData globalData = GlobalData.getGlobalData();
		// The currency column is shown at a scale of one over the monetary units value, for
		// example 0.001 when that value is 1000.
		if (globalData != null)
			table.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 1d / globalData.getMonetaryUnitsValue());
		// These column settings follow setRows because the structure change in setRows rebuilds
		// the table's columns.
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		table.getColumnModel().getColumn(1).setCellRenderer(new DecimalCellRenderer(2));
		table.getColumnModel().getColumn(2).setCellRenderer(new DecimalCellRenderer(2));
	}

	private List<AgCropDamage> readDamages()
	{
		List<AgCropDamage> list = new ArrayList<AgCropDamage>();
		if (_agDamage == null)
			return list;
		DataStorage storage = _agDamage.getDataStorage();
		if (storage == null)
			return list;
		// Objects of any other type found in storage are skipped.
		DataStruct[] objects = storage.getObjectList("");
		for (int i = 0; objects != null && i < objects.length; i++)
		{
			if (objects[i] instanceof AgCropDamage)
				list.add((AgCropDamage) objects[i]);
		}
		return list;
	}

	/** Sums the damage of each boundary's impact areas; an impact area counts where its interior point lies. */
	private Map<String, double[]> sumByBoundary(String boundaryGroup, List<AgCropDamage> damages)
	{
		Map<String, double[]> rows = new LinkedHashMap<String, double[]>();
		GlobalData globalData = GlobalData.getGlobalData();
		// Without global data there are no boundaries, so the view holds only the Total row.
		List<Boundary> boundaries = globalData != null ? globalData.getBoundaryGroup(boundaryGroup) : new ArrayList<Boundary>();
		Map<String, String> boundaryOfImpactArea = new LinkedHashMap<String, String>();
		for (Boundary boundary : boundaries)
			rows.put(boundary.getName(), new double[] {0, 0});
		if (_impactAreaSet != null)
		{
			for (ImpactArea2 ia : _impactAreaSet.getImpactAreas())
			{
				Geometry geometry = ia.getGeometry();
				// An impact area with no geometry or an empty one is matched to no boundary, so
				// its damage is counted in no row.
				if (geometry == null || geometry.isEmpty())
					continue;
				// JTS places the interior point inside the geometry even for concave shapes, where
				// a centroid could fall outside.
				Point p = geometry.getInteriorPoint();
				Point2D pt = new Point2D.Double(p.getX(), p.getY());
				for (Boundary boundary : boundaries)
				{
					// The first boundary in group order that contains the point wins, so
					// overlapping boundaries never count an impact area twice.
					if (boundary.contains(pt))
					{
						boundaryOfImpactArea.put(ia.getName(), boundary.getName());
						break;
					}
				}
			}
		}
		for (AgCropDamage damage : damages)
		{
			// Damage in impact areas outside every boundary is dropped, so this view's Total can
			// be lower than the impact area view's.
			String boundary = boundaryOfImpactArea.get(damage.getImpactAreaName());
			if (boundary != null)
				add(rows, boundary, damage);
		}
		return rows;
	}

	private static void add(Map<String, double[]> rows, String key, AgCropDamage damage)
	{
		// A null key drops the damage from every row and from the Total.
		if (key == null)
			return;
		double[] sums = rows.get(key);
		// An unseen key gets a new zero row, added at the end for insertion-ordered maps.
		if (sums == null)
		{
			sums = new double[] {0, 0};
			rows.put(key, sums);
		}
		// Each value is checked on its own; for example, damage 500 with an invalid area adds 500
		// to the damage sum and nothing to the area sum.
		if (RMAConst.isValidValue(damage.getCropDamage()))
			sums[0] += damage.getCropDamage();
		if (RMAConst.isValidValue(damage.getAreaFlooded()))
			sums[1] += damage.getAreaFlooded();
	}

	private static class AgDamageTableModel extends AbstractRmaTableModel
	{
		private final List<String> _names = new ArrayList<String>();
		/**
		 * Parallel to _names: index i holds row i's sums, with damage at [0] and area at [1].
		 */
		private final List<double[]> _values = new ArrayList<double[]>();

		AgDamageTableModel()
		{
			// The first header is replaced by setRows with the name of the chosen grouping.
			m_columnNames = new String[] {"Emergency Planning Zone", "Crop\nDamage\n(%S)", "Area\nFlooded\n(%S)"};
		}

		void setRows(String firstColumn, Map<String, double[]> rows)
		{
			_names.clear();
			_values.clear();
			// Totals are taken from the row sums, which already exclude invalid values.
			double[] total = {0, 0};
			for (Map.Entry<String, double[]> e : rows.entrySet())
			{
				_names.add(e.getKey());
				_values.add(e.getValue());
				total[0] += e.getValue()[0];
				total[1] += e.getValue()[1];
			}
			_names.add("Total");
			_values.add(total);
			m_columnNames = new String[] {firstColumn, m_columnNames[1], m_columnNames[2]};
			// A structure change is fired rather than a data change because the first header can
			// change between views.
			fireTableStructureChanged();
		}

		public int getRowCount()
		{
			return _names.size();
		}

		public Object getValueAt(int row, int col)
		{
			if (col == 0)
				return _names.get(row);
			// Column 1 maps to index 0 and column 2 to index 1 of the row's sums.
			return Double.valueOf(_values.get(row)[col - 1]);
		}

		public Class getColumnClass(int col)
		{
			return col == 0 ? String.class : Double.class;
		}

		/**
		 * These parameters choose the unit label and display scaling of each column; the name
		 * column returns -1 for none.
		 */
		public int getColumnParameter(int col)
		{
			if (col == 1)
				return Parameter.PARAMID_CURENCY;
			if (col == 2)
				return Parameter.PARAMID_AREAIMPACTED;
			return -1;
		}
	}
}
