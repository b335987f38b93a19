/*
 * The caller fills the panel through setStudyName and setAlternatives, and each of them replaces
 * null with an empty value; clearPanel resets both. The table allows only one selected row, so
 * getSelectedAlternatives returns a list of zero or one FiaAlternative, looked up through the
 * table model by row index. isValidPanel checks whether that list is non-empty, so the panel
 * counts as valid only once a row holding an alternative is selected.
 */
package hec2.fia.wizard;

import hec.gui.WizardPanel;

import hec2.fia.model.FiaAlternative;
import hec2.fia.util.FiaI18n;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAFilenameFilter;

/**
 * Wizard Panel that shows the selected study and lets the user pick
 * one of its alternatives from a table.
 */
public class SelectAlternativeWizardPanel extends WizardPanel
{
	/**
	 * Fixed name that the wizard uses for this panel.
	 */
	public static final String PANEL_NAME = "AlternativePanel";

	RMAFilenameFilter _alterantiveFilter = new RMAFilenameFilter("falt", "Fia Alternative (*.falt)");

	JTextField _selectedProjectField;

	RmaJTable _alternativeTable;
	ImportAlternativeTableModel _tableModel = null;

	public SelectAlternativeWizardPanel()
	{
		super(new GridBagLayout()) ;
		buildControls();
	}
	
	private void buildControls()
	{
		JLabel label;
		GridBagConstraints gbc = new GridBagConstraints();
		
		label = FiaI18n.getI18n("Fia.Alternative.Import.SelectAlternative").createJLabel();
		Font oldFont = label.getFont();
		// Keeps the label's default font family and size and only makes it bold, marking the
		// heading.
		Font newFont = new Font(oldFont.getName(), Font.BOLD, oldFont.getSize());
		label.setFont(newFont);
		
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		// The heading spans both grid columns; the row below pairs the study label in column 0
		// with its field in column 1.
		gbc.gridwidth  = 2;
		gbc.gridheight = 1;
		gbc.weightx    = 0.0;
		gbc.weighty    = 0.0;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.NONE;
		gbc.insets     = RmaInsets.INSETS5505;
		
		add(label, gbc);
		
		label = FiaI18n.getI18n("Fia.Alternative.Import.SelectedStudy").createJLabel();

		gbc.gridx      = 0;
		gbc.gridy      = 1;
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		gbc.weightx    = 0.0;
		gbc.weighty    = 0.0;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.NONE;
		gbc.insets     = RmaInsets.INSETS5500;
		
		add(label, gbc);
		
		_selectedProjectField = new JTextField();

		gbc.gridx      = 1;
		gbc.gridy      = 1;
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		// Only the field takes horizontal weight, so it widens with the panel while its label
		// keeps its natural width.
		gbc.weightx    = 1.0;
		gbc.weighty    = 0.0;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.INSETS5505;
		
		add(_selectedProjectField, gbc);

		// Read-only, and with a null background it takes its parent's background, so the study
		// name reads as a display rather than an input.
		_selectedProjectField.setEditable(false);
		_selectedProjectField.setBackground(null);
		
		label = FiaI18n.getI18n("Fia.Alternative.Import.AvailableAlterantives").createJLabel();

		// A fresh constraints object drops the values left over from the field, such as its
		// horizontal fill.
		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 2;
		gbc.gridwidth  = 2;
		gbc.gridheight = 1;
		gbc.weightx    = 0.0;
		gbc.weighty    = 0.0;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.NONE;
		gbc.insets     = RmaInsets.INSETS5505;
		
		add(label, gbc);
		
		_alternativeTable = new RmaJTable();
		_alternativeTable.setPopupMenuEnabled(false);

		_tableModel = new ImportAlternativeTableModel();
		_alternativeTable.setModel(_tableModel);
		
		// Whole-row, single selection; getSelectedAlternatives depends on at most one row being
		// selected.
		_alternativeTable.setCellSelectionEnabled(false);
		_alternativeTable.setRowSelectionAllowed(true);
		_alternativeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 3;
		gbc.gridwidth  = 2;
		gbc.gridheight = 1;
		gbc.weightx    = 1.0;
		// The table's scroll pane takes all spare space in both directions.
		gbc.weighty    = 1.0;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = RmaInsets.INSETS5555;
		
		add(new JScrollPane(_alternativeTable), gbc);
	}

	/* 
	 * Clears the study name and the alternative list.
	 */
	public void clearPanel()
	{
		_selectedProjectField.setText("");
		// Passes an empty list rather than null, so the model still has a list for getAlternative
		// to check against.
		_tableModel.setAlternatives(new ArrayList());
	}

	public List getSelectedAlternatives()
	{
		//since we are only allowing the selection of a single row
		//then get the alternative name for that row.

		List selectedAlts = new ArrayList();
		
		// getSelectedRow returns -1 when nothing is selected, and the range check below turns that
		// into an empty list.
		int row = _alternativeTable.getSelectedRow();
		
		if(row < 0 || row >= _tableModel.getRowCount())
		{
			return selectedAlts;
		}
		
		// A null entry in the supplied list is left out, so the result can be empty even while a
		// row is selected.
		FiaAlternative alt = _tableModel.getAlternative(row);
		
		if(alt != null)
		{
			selectedAlts.add(alt);
		}
		return selectedAlts;
	}
	
	/* 
	 * Return the name for this Panel
	 */
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	public void setAlternatives(List alternatives)
	{
		if(alternatives == null)
		{
			// Null becomes an empty list, for the same reason clearPanel passes one: the model
			// always keeps a list to index into.
			alternatives = new ArrayList();
		}
		_tableModel.setAlternatives(alternatives);
	}
	
	public void setStudyName(String studyName)
	{
		if(studyName == null)
		{
			// Null becomes an empty string so the field shows blank.
			studyName = "";
		}
		
		_selectedProjectField.setText(studyName);
	}
	
	/* 
	 * The panel is valid once an alternative is selected.
	 */
	public boolean isValidPanel()
	{
		List selectedAlts = getSelectedAlternatives();
		
		if((selectedAlts != null) && (selectedAlts.size() > 0))
		{
			return true;
		}
		return false;
	}
	
	private void showFileNoExistError(String filePath)
	{
		String Message = "File " + filePath + " \n Does Not Exist!";
		JOptionPane.showMessageDialog(this,Message,"Error",JOptionPane.ERROR_MESSAGE);
	}
	

}
