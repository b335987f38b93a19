package hec2.fia.editors.reports;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.ui.reports.AbstractReportsPanel;

import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.table.AbstractTableModel;

import rma.swing.MlLabel;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;

/**
 * Base of the damage report tabs: a multi-line title over one report table. Subclasses set the
 * table model and the title format (_textFormat) and fill the title through updateReportTitle.
 */
public abstract class AbstractDamageReportPanel extends AbstractEditorPanel
{
	protected MlLabel _jLabel1 = new MlLabel();
	protected RmaJTable _reportTable;
	/**
	 * By default the title is just the first value passed to updateReportTitle.
	 */
	protected MessageFormat _textFormat = new MessageFormat("{0}");
	private String _title = "";

	public AbstractDamageReportPanel()
	{
		super();
		setLayout(new GridBagLayout());
		_reportTable = new RmaJTable(this);
		_reportTable.setEditable(false);
		AbstractReportsPanel.addTitleAndTable(this, _jLabel1, _reportTable);
	}

	/** Fills the title format with the values and shows the title above the table. */
	protected void updateReportTitle(Object[] values)
	{
		// The title is kept for the tab name and the print title as well as for the label.
		_title = _textFormat.format(values);
		_jLabel1.setText(_title);
		_jLabel1.revalidate();
		_jLabel1.repaint();
	}

	/** A report shows computed results: filling it redraws the table from its model. */
	public void fillPanel(NamedType dobj)
	{
		// Only AbstractTableModel tables are told to redraw. Any other model is left as it is.
		if (_reportTable.getModel() instanceof AbstractTableModel)
			((AbstractTableModel) _reportTable.getModel()).fireTableDataChanged();
	}

	/** Nothing of a report is stored; an edit in progress is ended. */
	public boolean savePanel(NamedType dobj)
	{
		_reportTable.commitEdit(true);
		return true;
	}

	/** The panel's name, else the first line of its report title. */
	public String getTabname()
	{
		if (getName() != null)
			return getName();
		// For example, "Agriculture Damage Summary\nby\nCrop Type" gives the tab name "Agriculture
		// Damage Summary".
		int end = _title.indexOf('\n');
		return end < 0 ? _title : _title.substring(0, end);
	}

	/** Print preview of the table under the report title. */
	public void print()
	{
		_reportTable.commitEdit(true);
		_reportTable.setPrintTitle(new PageText(_title, 0));
		_reportTable.getPrintManager().printPreview();
	}

	/** Writes the table, tab separated, to a file the user picks. */
	public void saveToFile()
	{
		_reportTable.commitEdit(true);
		_reportTable.exportData();
	}
}
