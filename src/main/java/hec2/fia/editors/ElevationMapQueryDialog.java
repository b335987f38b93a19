/*
 * Shows grid layer values at queried map points in a table. Three lists are shared state: _points
 * and _values line up by row index, and _glyphs fixes the order of the columns that follow the two
 * coordinate columns. setGlyphs and addShapes only grow these lists, Clear empties all three, and
 * the table model reads them directly on each call.
 */
package hec2.fia.editors;

import hec.map.ElevationGlyph;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.DecimalCellRenderer;
import rma.util.RMAConst;

/**
 * Grid values at map points: one row for each point queried (its easting and northing) and one
 * column for each grid layer queried, holding the layer's value at the point. Points and layers of
 * later queries are added to those already shown.
 */
public class ElevationMapQueryDialog extends RmaJDialog
{
	private final List<ElevationGlyph> _glyphs = new ArrayList<ElevationGlyph>();
	private final List<WorldPt> _points = new ArrayList<WorldPt>();
	/**
	 * Each map belongs to the row at the same index in _points; a layer with no entry in a row's
	 * map gives a null cell.
	 */
	private final List<Map<ElevationGlyph, Double>> _values = new ArrayList<Map<ElevationGlyph, Double>>();
	private final QueryTableModel _model = new QueryTableModel();
	private final RmaJTable _table = new RmaJTable(this);

	public ElevationMapQueryDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Grid Values");
		buildControls();
		pack();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_table.setModel(_model);
		_table.setEditable(false);
		_table.setMlHeaderRenderer();
		_table.setDefaultRenderer(Double.class, new DecimalCellRenderer(2));
		_table.getScrollPane().setPreferredSize(new Dimension(450, 200));
		getContentPane().add(_table.getScrollPane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		JButton clear = new JButton("Clear");
		clear.addActionListener(e -> {
			_points.clear();
			_values.clear();
			_glyphs.clear();
			// The column count drops back to two, so a structure change is fired rather than a
			// data change.
			_model.fireTableStructureChanged();
		});
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		buttonPanel.add(clear, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, RmaInsets.INSETS0000, 0, 0));
		buttonPanel.add(close, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, RmaInsets.INSETS0500, 0, 0));
		getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
	}

	/** Adds a column for each layer not shown yet. */
	public void setGlyphs(ElevationGlyph[] glyphs)
	{
		boolean added = false;
		// A null array adds nothing, and a layer repeated within the array is added once because
		// the contains check sees the first copy.
		for (int i = 0; glyphs != null && i < glyphs.length; i++)
		{
			if (!_glyphs.contains(glyphs[i]))
			{
				_glyphs.add(glyphs[i]);
				added = true;
			}
		}
		// Only a new layer changes the columns, so no event is fired when every layer is already
		// shown.
		if (added)
			_model.fireTableStructureChanged();
	}

	/**
	 * Reads the layer's value at each point (through the map it is drawn on) and shows it in the
	 * point's row, adding rows for new points.
	 */
	public void addShapes(ElevationGlyph glyph, List<WorldPt> points)
	{
		if (!_glyphs.contains(glyph))
			setGlyphs(new ElevationGlyph[] {glyph});
		// Without a map panel there is no scale for turning world coordinates into screen ones, so
		// the points still get rows but no values.
		MapPanel panel = glyph instanceof MapGlyph ? ((MapGlyph) glyph).getMapPanel() : null;
		for (WorldPt pt : points)
		{
			int row = rowOf(pt);
			if (row < 0)
			{
				// A new WorldPt holding the same coordinates is stored, not the caller's object.
				_points.add(new WorldPt(pt.e, pt.n));
				_values.add(new HashMap<ElevationGlyph, Double>());
				row = _points.size() - 1;
			}
			if (panel == null)
				continue;
			// getElevationAt takes the panel's screen x and y, so the world easting and northing
			// are converted through the panel's scale first.
			float value = glyph.getElevationAt(panel.scale().e2x(pt.e), panel.scale().n2y(pt.n));
			// An invalid or no-data value is not stored, so the cell stays empty, or keeps a value
			// this layer gave the point in an earlier query.
			if (RMAConst.isValidValue(value) && value != glyph.getNoDataValue())
				_values.get(row).put(glyph, Double.valueOf(value));
		}
		_model.fireTableDataChanged();
	}

	private int rowOf(WorldPt pt)
	{
		for (int i = 0; i < _points.size(); i++)
		{
			// Coordinates must match exactly as doubles for a point to reuse a row; any difference
			// makes a new row.
			if (_points.get(i).e == pt.e && _points.get(i).n == pt.n)
				return i;
		}
		return -1;
	}

	private class QueryTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return _points.size();
		}

		public int getColumnCount()
		{
			// For example, three layers give five columns: easting, northing and one per layer.
			return 2 + _glyphs.size();
		}

		public String getColumnName(int col)
		{
			if (col == 0)
				return "Easting";
			if (col == 1)
				return "Northing";
			ElevationGlyph glyph = _glyphs.get(col - 2);
			// An unnamed layer is numbered from one: column 2 is "Grid 1", column 3 is "Grid 2".
			return glyph instanceof MapGlyph ? ((MapGlyph) glyph).getName() : "Grid " + (col - 1);
		}

		public Class getColumnClass(int col)
		{
			return Double.class;
		}

		public Object getValueAt(int row, int col)
		{
			if (col == 0)
				return Double.valueOf(_points.get(row).e);
			if (col == 1)
				return Double.valueOf(_points.get(row).n);
			// Returns null when the layer gave no valid value at this point.
			return _values.get(row).get(_glyphs.get(col - 2));
		}
	}
}
