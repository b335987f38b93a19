/*
 * Adds the impact area set configuration panel below the generic new-object controls and passes
 * its selections through. createControls builds the inner panel after the superclass controls,
 * places it across three columns at row 4, and strips one empty label from the inherited name
 * panel. Every getter delegates to that inner panel, so none of them works before createControls
 * has run.
 */
package hec2.fia.ui;

import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.ProjectConfiguration;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import rma.swing.RmaInsets;

public class NewImpactAreaSetPanel extends GenericNewObjectPanel
{
	ImpactAreaSetConfigurationPanel mConfigPanel;

	protected void createControls()
	{
		super.createControls();
		
		mConfigPanel = new ImpactAreaSetConfigurationPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(mConfigPanel, gbc);
		
		//Get rid of the first empty label in the name panel
		int compCount = _namePanel.getComponentCount();
		
		// Only the first JLabel with empty text is removed. Breaking right after the removal also
		// stops the loop from indexing past the shrunken component count.
		for ( int i = 0; i < compCount; i++ )
		{
			Component c = _namePanel.getComponent(i);
			
			if( c instanceof JLabel )
			{
				if( ( (JLabel)c ).getText().equals( "" ) ) 
				{
					_namePanel.remove( c );
					break;
				}
			}
		}
	}

	public void fillForm()
	{
		
	}
	
	public String getHydrologyType()
	{
		return mConfigPanel.getHydrologyType();
	}

	public ProjectConfiguration getSelectedProjectConfiguration()
	{
		return mConfigPanel.getSelectedProjectConfiguration();
	}

	public Object getSelectedAgricultureGrid()
	{
		return mConfigPanel.getSelectedAgricultureGrid();
	}

	public NonStructuralManager getSelectedNonStructuralManager()
	{
		return mConfigPanel.getSelectedNonStructuralManager();
	}

	public boolean useStructureInventory()
	{
		return mConfigPanel.useStructureInventory();
	}
}
