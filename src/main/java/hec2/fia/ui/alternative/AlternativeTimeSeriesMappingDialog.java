/*
 * Dialog that shows an alternative's time-series mapping and reservoir benefit allocation on two
 * tabs above an OK and Cancel bar. Every constructor calls buildControls, so both panels exist
 * once the dialog is built. fillForm loads both panels from one alternative, OK calls savePanel on
 * each and hides the dialog, and Cancel only hides it.
 */
package hec2.fia.ui.alternative;

import hec.fia.client.ReservoirBenefitAllocationPanel;

import hec2.fia.editors.AlternativeTimeSeriesPanel;
import hec2.fia.model.FiaAlternative;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class AlternativeTimeSeriesMappingDialog extends RmaJDialog
{

	/**
	 * Both panel fields are set only in buildControls, which every constructor runs before
	 * returning.
	 */
	AlternativeTimeSeriesPanel m_timeSeriesPanel;
	ReservoirBenefitAllocationPanel	m_resBenefitsPanel;
	
	public AlternativeTimeSeriesMappingDialog(Frame owner, String title) 
	{
		super(owner, title);
		buildControls();
	}

	public AlternativeTimeSeriesMappingDialog(Frame owner, boolean modal) 
	{
		super(owner, modal);
		buildControls();
	}

	public AlternativeTimeSeriesMappingDialog(Frame owner, String title, boolean modal) 
	{
		super(owner, title, modal);
		buildControls();
	}
	
	private void buildControls()
	{
		Container c = getContentPane();
		c.setLayout(new GridBagLayout());
			JTabbedPane tabbedPane = new JTabbedPane();
		
				m_timeSeriesPanel = new AlternativeTimeSeriesPanel();
				tabbedPane.addTab(
						m_timeSeriesPanel.getTabname(),
						m_timeSeriesPanel);
				
				m_resBenefitsPanel = new ReservoirBenefitAllocationPanel();
				tabbedPane.addTab(
						m_resBenefitsPanel.getTabname(),
						m_resBenefitsPanel);
				
				RmaGridBagConstraints gbc = new RmaGridBagConstraints();

				// Row 1 with both weights 1, so the tabs take all extra width and height.
				gbc.set(
						0, 1,
						1, 1,
						1, 1,
						RmaGridBagConstraints.NORTHWEST,
						RmaGridBagConstraints.BOTH,
						RmaInsets.INSETS5505, 
						0, 0);
				c.add(tabbedPane, gbc);
			
				// 12 = OK and Cancel buttons
				ButtonCmdPanel cmdPanel =  new ButtonCmdPanel(12);
				// Row 2 with a vertical weight of 0, so the button bar stretches across but keeps
				// its height at the bottom right.
				gbc.set(
						0, 2,
						1, 1,
						1, 0,
						RmaGridBagConstraints.SOUTHEAST,
						RmaGridBagConstraints.HORIZONTAL,
						RmaInsets.INSETS5555, 
						0, 0);
				c.add(cmdPanel, gbc);
					cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
					{
						public void buttonCmdActionPerformed(ActionEvent e)
						{
							// Any button id other than the two handled cases is ignored.
							switch(e.getID())
							{
								case 8: // OK
									okButtonActionPerformed();
									break;
								case 4: // Cancel
									cancelButtonActionPerformed();
									break;
							}
						}
					});

	}
	
	public void okButtonActionPerformed()
	{
		// The dialog is hidden rather than disposed, so the same instance can be filled and shown
		// again.
		m_timeSeriesPanel.savePanel();
		m_resBenefitsPanel.savePanel();
		setVisible(false);
	}
	
	public void cancelButtonActionPerformed()
	{
		// Neither panel is saved here.
		setVisible(false);
	}
	
	public void fillForm(FiaAlternative alternative)
	{
		m_timeSeriesPanel.fillPanel(alternative);
		// setSystem runs before fillPanel, so the benefit panel holds the alternative's impact
		// area set manager when it loads.
		m_resBenefitsPanel.setSystem(alternative.getImpactAreaSetManager());
		m_resBenefitsPanel.fillPanel(alternative);
	}

}
