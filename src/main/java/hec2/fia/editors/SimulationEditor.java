/*
 * Shows one simulation in a dialog with a read-only name field, an editable description field, an
 * optional panel supplied by subclasses through createSimulationPanel, and an OK/Cancel button
 * row. setSimulation remembers the simulation and copies its text into the fields. OK writes the
 * description back through savePanel and hides the dialog, while Cancel only hides it. The name is
 * shown but never written back.
 */
package hec2.fia.editors;

import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

public class SimulationEditor extends RmaJDialog
{
	/**
	 * Controls are built during construction, so the fields exist before setSimulation or fillForm
	 * can be called.
	 */
	public SimulationEditor( Frame parent, String title, boolean isModal )
	{
		super( parent, title, isModal );
		buildControls();
	}
	RmaJTextField m_nameField;
	RmaJDescriptionField m_descriptionField;
	private void buildControls()
	{
		Container c = getContentPane();
		c.setLayout( new GridBagLayout() );
		RmaGridBagConstraints gbc = new RmaGridBagConstraints();
		// row counts grid rows: 0 is the name, 1 the description, 2 the optional subclass panel
		// and 3 the buttons. It advances past 2 even when no panel is added, which leaves that row
		// empty.
		int row = 0;
		JLabel label = FiaI18n.getI18n( "Name" ).createJLabel();
		gbc.set( 0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				 GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0 );
		c.add( label, gbc );
		m_nameField = new RmaJTextField();
		m_nameField.setEditable( false );
		gbc.set( 1, row, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
				 GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 );
		c.add( m_nameField, gbc );

		++row;
		label = FiaI18n.getI18n( "Description" ).createJLabel();
		gbc.set( 0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				 GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0 );
		c.add( label, gbc );
		m_descriptionField = new RmaJDescriptionField();
		gbc.set( 1, row, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
				 GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 );
		c.add( m_descriptionField, gbc );

		++row;
		JComponent panel = createSimulationPanel();
		if ( panel != null )
		{
			// The panel spans both columns and is the only row with vertical weight (1.0), so it
			// takes any extra height when the dialog is resized.
			gbc.set( 0, row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					 GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0 );
			c.add( panel, gbc );
		}
		++row;

		// 12 = OK and Cancel buttons
		ButtonCmdPanel cmdPanel =
			new ButtonCmdPanel( 12 );
		gbc.set( 0, row, 2, 1, 1.0, 0, GridBagConstraints.SOUTHWEST,
				 GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0 );
		c.add( cmdPanel, gbc );

		cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed( ActionEvent e )
			{
				// The event id selects the action: 8 runs the OK path, 4 the Cancel path, and any
				// other id is ignored.
				switch( e.getID() )
				{
					case 8:
						buttonOKAction();
						break;
					case 4:
						buttonCancelAction();
						break;
					default:
						break;
				}
			}
		} );
	}
	/**
	 * Hook for subclasses; returning null, as here, leaves the dialog with only the name and
	 * description rows.
	 */
	protected JComponent createSimulationPanel()
	{
		return null;
	}
	Simulation m_simulation = null;
	public void setSimulation( Simulation simulation )
	{
		m_simulation = simulation;
		fillForm( simulation );
	}
	public void fillForm( Simulation simulation )
	{
		// A null simulation leaves whatever text the fields already hold.
		if ( simulation == null ) {
			return;
		}
		m_nameField.setText( simulation.getName() );
		m_descriptionField.setText( simulation.getDescription() );
	}
	protected void savePanel()
	{
		// Does nothing until setSimulation has supplied a non-null simulation.
		if ( m_simulation == null )
		{
			return;
		}
		try
		{
			m_simulation.setDescription( m_descriptionField.getText() );
		}
		catch(Exception ex)
		{
			// If setDescription throws, its message is shown in an error dialog; buttonOKAction
			// still hides the dialog afterwards.
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error!",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	public void buttonOKAction()
	{
		savePanel();
		setVisible( false );
	}
	public void buttonCancelAction()
	{
		setVisible( false );
	}
}
