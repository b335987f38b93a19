/*
 * Extends the generic new-object form with an impact area set chooser. The chooser is filled from
 * the current project's impact area set managers and preselected from the set drawn on the active
 * map. setAlternative loads an existing alternative's set, name, description and file folder into
 * the form and locks the file field. getSelectedImpactAreaSet reads the chooser back.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec.map.MapGlyph;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class NewAlternativePanel extends GenericNewObjectPanel 
{
	private RmaJComboBox _impactAreaSetCombo;
	
	public NewAlternativePanel() 
	{
		super();
	}
	
	@Override
	protected void createControls() 
	{
		super.createControls();
		// The label and combo go into row 10 of the name panel's grid. The label sits in column 0
		// at its natural size, and the combo sits in column 1 and stretches across the spare
		// width.
		JLabel label =FiaI18n.getI18n("Fia.ImpactAreaSetContainerNode").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5,0,5);
		_namePanel.add(label, gbc);		
		_impactAreaSetCombo = new RmaJComboBox();
		label.setLabelFor(_impactAreaSetCombo);
		// Reusing the same constraints object works because GridBagLayout keeps its own copy of
		// the constraints on each add.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_namePanel.add(_impactAreaSetCombo, gbc);
		
		List pConfigurations = Project.getCurrentProject().getManagerListForType(ImpactAreaSetManager.class);
		RmaListModel newModel = new RmaListModel(true, pConfigurations);
		_impactAreaSetCombo.setModel(newModel);
		
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if(map != null)
		{
			// Looks for the map layer of the impact area set type and preselects the set it draws.
			// With no map window or no such layer, nothing is preselected and only a console note
			// is printed.
			MapGlyph glyph = map.getMapPanel().findGlyphOfClass(ImpactAreaSetManager.class.getName());
			if(glyph != null)
			{
				_impactAreaSetCombo.setSelectedItem(glyph.getMap());
			}
			else
			{
				System.out.println("createControls:no Alignment Glyph found");
			}
			
		}
		else
		{
			System.out.println("getSelectedStreamAlignment:no Active map found");
		}
	}
	
	public ImpactAreaSetManager getSelectedImpactAreaSet()
	{
		// Null when nothing is selected in the combo.
		return (ImpactAreaSetManager) _impactAreaSetCombo.getSelectedItem();
	}

	public void setAlternative(FiaAlternative alternative)
	{
		_impactAreaSetCombo.setSelectedItem(alternative.getImpactAreaSetManager());
		_namePanel.setName(alternative.getName());
		_namePanel.setDescription(alternative.getDescription());
		RmaFile file = alternative.getFile();
		if(file != null)
		{
			// Shows the file's parent rather than the file itself.
			_fileTxt.setText(file.getParent());
		}
		// For an existing alternative the file location is display only, whether or not it has a
		// file.
		_fileTxt.setEditable(false);
		_fileTxt.setEnabled(false);
	}		
}
