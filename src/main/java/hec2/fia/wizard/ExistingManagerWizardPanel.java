/*
 * Shows a table of existing managers above a name and description editor, each in its own area
 * titled through setExistingLabel and setNewLabel. setNewManager is the usual entry point: it
 * copies the manager's name and description into the editor and records its runtime class, which
 * also reloads the table from the current project. isValidPanel later uses that class to look for
 * a name clash and the setNewLabel text to word its warning, so both should be set before the
 * panel is validated. The panel name is empty until setPanelName sets it.
 */
package hec2.fia.wizard;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec.gui.NameDescriptionPanel;
import hec.gui.WizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Lists the current project's managers of one class and takes a name and
 * description for a new one. isValidPanel() rejects a name that an existing
 * manager of that class already uses.
 */
public class ExistingManagerWizardPanel extends WizardPanel
{
	private static final MessageFormat existingManagers = new MessageFormat("Existing {0}");
	private static final MessageFormat newManagers = new MessageFormat("New {0}");
	RmaJTable _existingManagersTable;
	JPanel _existingTablePanel;
	public ExistingManagerWizardPanel()
	{
		super(new GridBagLayout()) ;
		buildControls();
	}
	
	/**
	 * Starts with no rows; rows appear only after setManagerClassType passes a class to it.
	 */
	ManagerTableModel _tableModel = new ManagerTableModel();
	NameDescriptionPanel _nameDescrPanel = new NameDescriptionPanel();
	/**
	 * Used both to fill the table and to limit the name check to one class; stays null until
	 * setNewManager is called.
	 */
	Class _managerClass;
	String _newManagerTypeLabel;
	
	public void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		
		// This inner panel holds only the table, so setExistingLabel can put a titled border
		// around the table alone.
		_existingTablePanel = new JPanel(new GridBagLayout());
		
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		gbc.weightx    = 1.0;
		gbc.weighty    = 1.0;
		gbc.anchor     = GridBagConstraints.WEST;	
		gbc.fill       = GridBagConstraints.BOTH;  
		gbc.insets     = RmaInsets.INSETS5505; //top left bottom right
		
		add(_existingTablePanel, gbc);
		
		_existingManagersTable = new RmaJTable();
		_existingManagersTable.setModel(_tableModel);

		// The same constraints object is reused for the scroll pane; grid 0,0 here refers to the
		// inner panel's own grid.
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		gbc.weightx    = 1.0;
		gbc.weighty    = 1.0;
		gbc.anchor     = GridBagConstraints.WEST;	
		gbc.fill       = GridBagConstraints.BOTH;  
		gbc.insets     = RmaInsets.INSETS5555; //top left bottom right

		_existingTablePanel.add(_existingManagersTable.getScrollPane(), gbc);
		
		gbc.gridx      = 0;
		gbc.gridy      = 1;
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		gbc.weightx    = 1.0;
		// Zero vertical weight keeps the name and description editor at its natural height, so the
		// table area above takes any extra space.
		gbc.weighty    = 0.0;
		gbc.anchor     = GridBagConstraints.WEST;	
		gbc.fill       = GridBagConstraints.HORIZONTAL;  
		gbc.insets     = RmaInsets.INSETS5555; //top left bottom right
		
		add(_nameDescrPanel, gbc);
	}
	
	private void setManagerClassType(Class cls)
	{
		// A null class is ignored, leaving the previous class and table contents in place.
		if(cls == null)
			return;
		_managerClass = cls;
		_tableModel.setManagerClassType( cls);
	}
	
	public void setExistingLabel(String label)
	{
		_existingTablePanel.setBorder(BorderFactory.createTitledBorder(label));
	}
	
	public void setNewLabel(String label)
	{
		_nameDescrPanel.setBorder(BorderFactory.createTitledBorder(label));
		_newManagerTypeLabel = label;
	}
	Manager _newManager = null;
	public void setNewManager(Manager manager)
	{
		// manager must be non-null; its getClass() decides which existing managers are listed and
		// checked for a clash.
		_nameDescrPanel.setName(manager.getName());
		_nameDescrPanel.setDescription(manager.getDescription());
		setManagerClassType(manager.getClass());
	}
	
	public void setManagerName(String managerName)
	{
		_nameDescrPanel.setName(managerName);
	}
	
	public void setManagerDescription(String managerDescription)
	{
		_nameDescrPanel.setDescription(managerDescription);
	}

	
	public String getManagerName()
	{
		return _nameDescrPanel.getName();
	}
	
	public String getManagerDescription()
	{
		return _nameDescrPanel.getDescription();
	}
	
	String _panelName = "";
	public void setPanelName(String panelName)
	{
		_panelName = panelName;
	}
	public String getPanelName() {
		return _panelName;
	}
	
	/* (non-Javadoc)
	 * @see hec.gui.WizardPanel#isValidPanel()
	 */
	public boolean isValidPanel() 
	{
		Project p = Project.getCurrentProject();
		// With no open project there is nothing to clash with, so any name is accepted.
		if ( p == null) return true;
		
		// Compare new manager.name to existing project managerNames by class type
		
		boolean unique = p.getManager(_nameDescrPanel.getName(), _managerClass)==null? true:false;
		if (!unique)
			JOptionPane.showMessageDialog(this, "A " + _newManagerTypeLabel + " already exists with the name entered!\nPlease enter a new name.","Warning",JOptionPane.WARNING_MESSAGE);
		return unique;
	}
}
