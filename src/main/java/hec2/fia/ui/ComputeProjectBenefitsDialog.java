package hec2.fia.ui;

import hec2.fia.model.FiaAlternative;
import hec2.fia.util.FiaI18n;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog for choosing whether project benefits are computed for an alternative.
 *
 */
public class ComputeProjectBenefitsDialog extends RmaJDialog
{
	JCheckBox m_computeProjectBenefits = null;

	/**
	 * Creates the dialog.
	 * @param parent the Frame from which this dialog is opened.
	 * @param title the dialog title
	 * @param modal whether this dialog blocks input to other windows
	 * while it is shown.
	 */
	public ComputeProjectBenefitsDialog(Frame parent, String title, boolean modal)
	{
		// The base dialog is built first, so buildControls can add to its content pane.
		super(parent, title, modal);
		buildControls();
	}

	private void buildControls()
	{
		m_computeProjectBenefits = FiaI18n.getI18n("Fia.Simulation.ProjectBenefits").createJCheckBox();

		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weightx=0;
		// Only this row has vertical weight, so it takes the spare height and keeps the buttons at
		// the bottom.
		gbc.weighty=1;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		cp.add(m_computeProjectBenefits,gbc);


		ButtonCmdPanel cmdPanel=new ButtonCmdPanel(12);

		gbc.gridx=0;
		gbc.gridy=1;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weightx=1;
		gbc.weighty=0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5555;
		cp.add(cmdPanel,gbc);

		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// 4 is the cancel button, 8 the OK button
				switch(e.getID())
				{
					case 8:
						okButtonAction();
						break;
					case 4:
						cancelButtonAction();
						break;
				}
			}
		});
	}

	boolean m_canceled=false;

	/**
	 * Returns true if the dialog was canceled
	 * @return true cancelled
	 */
	public boolean isCanceled()
	{
		return m_canceled;
	}

	FiaAlternative m_alternative = null;

	/**
	 * Set the alternative whose data is to be shown.
	 * @param alt the alternative to display data for.
	 */
	public void setAlternative(FiaAlternative alt)
	{
		m_alternative=alt;
		// With a null alternative the checkbox keeps its current state, and OK later writes
		// nothing back.
		if(alt!=null)
		{
			setComputeProjectBenefits(alt.getComputeProjectBenefits());
		}
	}

	/**
	 * Set the value.
	 * @param b the value to use.
	 */
	public void setComputeProjectBenefits(boolean b)
	{
		m_computeProjectBenefits.setSelected(b);
	}
	/**
	 * Get the value.
	 * @return the value.
	 */
	public boolean getComputeProjectBenefits()
	{
		return m_computeProjectBenefits.isSelected();
	}

	private void okButtonAction()
	{
		// Reset so a dialog reopened after a cancel reports OK correctly.
		m_canceled=false;
		if(m_alternative!=null)
		{
			m_alternative.setComputeProjectBenefits(getComputeProjectBenefits());
			// The value and the modified flag are only set on OK, never on cancel.
			m_alternative.setModified(true);
		}
		// Hiding the dialog returns control to the caller when it is modal.
		setVisible(false);
	}

	private void cancelButtonAction()
	{
		m_canceled=true;
		setVisible(false);
	}
}
