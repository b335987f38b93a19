package hec2.fia.ui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import rma.swing.MlLabel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;

/**
 * Base of the panels shown in a ReportsDialog: a title over one report table, with printing and
 * saving of that table.
 */
public abstract class AbstractReportsPanel extends JPanel
{
	protected RmaJTable table;
	private final MlLabel _titleLabel = new MlLabel();

	public AbstractReportsPanel()
	{
		super(new GridBagLayout());
		table = new RmaJTable(this);
		// The report is read only.
		table.setEditable(false);
		addTitleAndTable(this, _titleLabel, table);
	}

	/**
	 * Lays the title out over the table's scroll pane, which takes the rest of the panel (a
	 * panel with a GridBagLayout).
	 */
	public static void addTitleAndTable(JPanel panel, JComponent title, RmaJTable table)
	{
		// One constraints object is reused for both adds. GridBagLayout copies the constraints on
		// add, but every field that differs must be reset before the second add.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(title, gbc);

		gbc.gridy = 1;
		// Only the table row gets extra height, so the title keeps its natural height.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(table.getScrollPane(), gbc);
	}

	public RmaJTable getTable()
	{
		return table;
	}

	/** Shows the title above the table ("\n" starts a new line) and prints it above the table. */
	public void setReportTitle(String title)
	{
		_titleLabel.setText(title);
		// A null title prints as an empty line.
		table.setPrintTitle(new PageText(title == null ? "" : title, 0));
	}

	public void print()
	{
		// Commits any pending edit so the print matches what is shown.
		table.commitEdit(true);
		table.getPrintManager().printPreview();
	}

	public void saveToFile()
	{
		// Commits any pending edit so the file matches what is shown.
		table.commitEdit(true);
		table.exportData();
	}
}
