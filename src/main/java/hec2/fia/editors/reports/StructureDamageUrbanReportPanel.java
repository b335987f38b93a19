package hec2.fia.editors.reports;

import hec.lang.NamedType;

import java.text.MessageFormat;

import rma.swing.table.DecimalCellRenderer;

public class StructureDamageUrbanReportPanel extends StructureDamageReportPanel {

	/** Creates new form StructureDamageUrbanReportPanel */
	public StructureDamageUrbanReportPanel() {
		buildControls();
	}
	
	private void buildControls()
	{
		// The two placeholders are filled with blanks here so the label shows the title frame
		// before any report is chosen.
		_textFormat = new MessageFormat("Urban Damage Summary\nby\n{0}\nfor\n{1}");
		_jLabel1.setText(_textFormat.format(new String[] {"",""}));
	}	

	
	/**
	 * Factory hook called by the base panel; this panel's rows and columns come from the urban
	 * table model.
	 */
	protected StructureDamageReportTableModel createTableModel() {
		return new StructureUrbanReportTableModel();
	}
	

	/**
	 * Nothing on this tab is editable, so saving always succeeds and stores nothing.
	 */
	public boolean savePanel(NamedType dobj)
	{
		return true;
	}

	
	public void fillPanel(NamedType dobj)
	{
	}
	
	
	public String getTabname()
	{
		return "Urban";
	}
	/**
	 * Digits after the decimal point for every renderer installed below.
	 */
	int NUM_DECIMAL = 2;

	/**
	 * Override base class to add the decimal cell renderer to 5 columns
	 */
	public void filterByStructure()
	{
		// The base call rebuilds the table first; renderers set before it would be replaced with
		// the new columns.
		super.filterByStructure();
		// change cell renderer for decimal off the end
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setAllowDefaultFont(true);
		// The structure view has its numeric columns at 2 through 6.
		_reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(6).setCellRenderer(renderer);
	}


	/**
	 * Override base class to add the decimal cell renderer to 5 columns
	 */
	public void filterByImpactArea() {
		super.filterByImpactArea();
		// change cell renderer for decimal off the end
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setAllowDefaultFont(true);
		// The impact area view has no leading column ahead of the numbers, so the numeric columns
		// start one to the left, at 1 through 5.
		_reportTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
	}

	/**
	 * Override base class to add the decimal cell renderer to 5 columns
	 */
	public void filterByBoundary(String boundary) {
		super.filterByBoundary(boundary);
		// change cell renderer for decimal off the end
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setAllowDefaultFont(true);
		// Same column range as the structure view, 2 through 6.
		_reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(6).setCellRenderer(renderer);
	}

}
