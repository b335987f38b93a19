package hec2.fia.simulationimport.ui;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a simulation's import progress (an Integer from 0 to 100) as a progress bar with its
 * percent.
 */
public class ProgressCellRenderer extends JProgressBar implements TableCellRenderer
{
	/**
	 * One bar paints every cell, so each call sets its value and background anew.
	 */
	public ProgressCellRenderer()
	{
		super(0, 100);
		setStringPainted(true);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		int progress = value instanceof Number ? ((Number) value).intValue() : 0;
		// Values outside 0 to 100 are clamped and a non-number shows 0: 130 paints as 100.
		setValue(Math.max(0, Math.min(100, progress)));
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
