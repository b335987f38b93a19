/*
 * Edits an existing impact area set in a dialog. fillPanel copies the set's name, description and
 * configuration choices (structure inventory use, agriculture grid, non-structural measure,
 * project configuration and hydrology type) into the fields. OK writes the description and
 * configuration choices back onto the same set and hides the dialog; Cancel only hides it. Outside
 * code can add its own listeners to the same button bar.
 */
package hec2.fia.editors;

import com.rma.model.Manager;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.ProjectConfiguration;
import hec2.fia.ui.ImpactAreaSetConfigurationPanel;
import hec2.fia.util.FiaI18n;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;

public class ImpactAreaSetEditor extends JDialog
{
	public ImpactAreaSetEditor(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Edit Impact Area Set");
		buildControls();
	}
	/**
	 * Set true by OK and false by Cancel.
	 */
	boolean mCanceled = false;
	/**
	 * Read-only, so the name is shown but cannot be changed here.
	 */
	RmaJTextField mNameField = null;
	RmaJDescriptionField mDescriptionField = null;
	ImpactAreaSetConfigurationPanel mConfigPanel = null;
	ButtonCmdPanel cmdPanel;

	/**
	 * Builds a two-column grid with labels on the left and fields on the right. The configuration
	 * panel spans both columns and takes all extra space, and the button bar spans both columns at
	 * the bottom. Button IDs 8 and 4 go to the OK and Cancel handlers.
	 */
	private void buildControls()
	{
		Container c = getContentPane();
		c.setLayout(new GridBagLayout());
		RmaGridBagConstraints gbc = new RmaGridBagConstraints();

		JLabel label = FiaI18n.getI18n("Name").createJLabel();
		gbc.set(0,0,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
				RmaInsets.INSETS5500,0,0);
		c.add(label, gbc);

		mNameField = new RmaJTextField();
		mNameField.setEditable(false);
		gbc.set(1,0,1,1,1.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5505,0,0);
		c.add(mNameField, gbc);

		label = FiaI18n.getI18n("Description").createJLabel();
		gbc.set(0,1,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
				RmaInsets.INSETS5500,0,0);
		c.add(label, gbc);

		mDescriptionField = new RmaJDescriptionField();
		gbc.set(1,1,1,1,1.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5505,0,0);
		c.add(mDescriptionField, gbc);

		mConfigPanel = new ImpactAreaSetConfigurationPanel();
		gbc.set(0,2,2,1,1.0,1.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
				RmaInsets.INSETS5505,0,0);
		c.add(mConfigPanel, gbc);

		cmdPanel = new ButtonCmdPanel(12);

		gbc.set(0,3,2,1,1.0,0.0,
				GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5555,0,0);

		c.add(cmdPanel, gbc);

		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch(e.getID())
				{
					case 8: // OK button
						buttonOKAction();
						break;
					case 4: // Cancel button
						buttonCancelAction();
						break;
				}
			}
		});
	}

	/**
	 * The listener is added to the same button bar as the internal OK and Cancel handler, so both
	 * receive the same button events.
	 */
	public void addButtonCmdPanelListener(ButtonCmdPanelListener listener)
	{
		cmdPanel.addCmdPanelListener(listener);
	}

	public void removeButtonCmdPanelListener(ButtonCmdPanelListener listener)
	{
		cmdPanel.removeCmdPanelListener(listener);
	}

	ImpactAreaSetManager mImpactAreaSet = null;

	/**
	 * A null set is ignored and the previously loaded set, if any, stays the one OK will modify.
	 */
	public void fillPanel(ImpactAreaSetManager ias)
	{
		if(ias == null)
			return;

		mImpactAreaSet = ias;

		mConfigPanel.setUseStructureInventory(ias.useStructureInventory());
		mConfigPanel.setSelectedAgricultureGrid(ias.getAgricultureGridManager(Manager.class));
		mConfigPanel.setSelectedNonStructuralManager(ias.getNonStructuralMeasure());
		mConfigPanel.setSelectedProjectConfiguration(ias.getProjectConfiguration());
		mConfigPanel.setHydrologyType(ias.getHydrologyComputationType());
		
		mNameField.setText(ias.getName());
		mDescriptionField.setText(ias.getDescription());
	}

	private void buttonCancelAction()
	{
		mCanceled = false;
		setVisible(false);
	}

	/**
	 * fillPanel must have been called with a non-null set first, because every value is written
	 * straight onto mImpactAreaSet.
	 */
	private void buttonOKAction()
	{
		mCanceled = true;

		// The panel's selections are read before any setter runs, and all of them are then applied
		// to the one loaded set.
		ProjectConfiguration projectConfig = mConfigPanel.getSelectedProjectConfiguration();
		NonStructuralManager nonStructuralMeasure = mConfigPanel.getSelectedNonStructuralManager();

		// The configuration and description are written back; the read-only name is not stored.
		mImpactAreaSet.setDescription(mDescriptionField.getText());
		mImpactAreaSet.setProjectConfiguration(projectConfig);
		mImpactAreaSet.setUseStructureInventory(mConfigPanel.useStructureInventory());
		mImpactAreaSet.setNonStructuralMeasure(nonStructuralMeasure);
		mImpactAreaSet.setHydrologyComputationType(mConfigPanel.getHydrologyType());

		// The grid selection is passed on as a plain Object.
		Object agGrid = mConfigPanel.getSelectedAgricultureGrid();
		mImpactAreaSet.setAgricultureGridCrop(agGrid);
		
		setVisible(false);
	}

}
