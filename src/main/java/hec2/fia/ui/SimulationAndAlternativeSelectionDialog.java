/*
 * Dialog for picking one simulation and any number of its alternatives. Callers fill the
 * simulation choices with fillForm, show the dialog, and once it is hidden read isCanceled,
 * getSimulation and getAlternatives. Choosing a simulation reloads the alternatives list from that
 * simulation. Any command button hides the dialog and records whether it was cancelled, and
 * closing the window also marks it cancelled.
 */
package hec2.fia.ui;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.list.RmaListModel;

public class SimulationAndAlternativeSelectionDialog extends JDialog
{
	/**
	 * Its selection drives the contents of _alternativeList through simulationComboChanged.
	 */
	JComboBox _simulationComboBox;
	JList _alternativeList;
	
	public SimulationAndAlternativeSelectionDialog(Frame parent, boolean modal) {
		super(parent,modal);
		buildComponents();
	}

	private void buildComponents() {

		Container cp = getContentPane();
		cp.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();

		// Two rows of label and field, with the alternatives list taking the spare height, and the
		// button panel spanning both columns below them.
		JLabel label = new JLabel("Simulation:");
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		 cp.add( label, gbc );

		_simulationComboBox = new JComboBox();
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		 cp.add( _simulationComboBox, gbc );
		
		label = new JLabel("Alternative:");
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		 cp.add( label, gbc );
		 
		_alternativeList = new JList();
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		 cp.add( new JScrollPane(_alternativeList), gbc );
		
	
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.gridwidth = 2; gbc.gridheight = 1;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		 cp.add( cmdPanel, gbc );
		 
		 // Each selection change in the combo replaces the alternatives list model.
		 _simulationComboBox.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent event)
			 {
				 simulationComboChanged();
			 }
		 });
	
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed( ActionEvent e )
			{
				switch( e.getID() )
				{
					case 4: // cancel
						_canceled = true;
						break;
					case 8: // OK
						_canceled = false;
						break;
					default:
						break;
				}
				// Every button, whatever its id, hides the dialog; for a modal dialog this returns
				// control to the code that showed it.
				setVisible(false);
			}
		});

		addWindowListener( new WindowAdapter()
		{
			// Closing from the window frame counts as cancel.
			public void windowClosing(WindowEvent e)
			{
				_canceled = true;
			}
		});
		pack();
	}
	
	/**
	 * Starts false and is changed only by the buttons and by window closing, so it still reads
	 * false if the dialog is hidden any other way.
	 */
	boolean _canceled = false;
	public boolean isCanceled()
	{
		return _canceled;
	}
	
	private void simulationComboChanged()
	{
		// No simulation, or a simulation with a null alternative list, both give an empty list.
		RmaListModel emptyListModel = new RmaListModel(true, new ArrayList());
		Simulation simulation = (Simulation) _simulationComboBox.getSelectedItem();
		if(simulation == null)
		{
			_alternativeList.setModel(emptyListModel);
			return;
		}
		
		List alternatives = simulation.getAlternatives();
		if(alternatives == null)
		{
			_alternativeList.setModel(emptyListModel);
			return;
		}

		_alternativeList.setModel(new RmaListModel(true, alternatives));
	}
	
	public Simulation getSimulation()
	{
		return (Simulation) _simulationComboBox.getSelectedItem();
	}
	
	/**
	 * Returns an empty array, not null, when nothing is selected; otherwise it holds the selected
	 * alternatives in list order.
	 */
	public FiaAlternative[] getAlternatives()
	{
		Object[] values = _alternativeList.getSelectedValues();
		int size = 0;
		if(values != null)
		{
			size = values.length;
		}
		FiaAlternative[] alternatives = new FiaAlternative[size];
		for(int i = 0; i < size; ++i)
		{
			alternatives[i] = (FiaAlternative) values[i];
		}
		return alternatives;
	}
	
	public void fillForm(List simulations)
	{
		_simulationComboBox.setModel(new RmaListModel(true, simulations));
		// Starts with no simulation selected and an empty alternatives list, so the user must pick
		// a simulation before any alternatives appear.
		_simulationComboBox.setSelectedIndex(-1);
		_alternativeList.setModel(new RmaListModel(true, new ArrayList()));
	}
	
	
	public static void main(String[] args)
	{
		// Shows an empty dialog with no owner on the event thread, so the layout can be viewed on
		// its own.
		EventQueue.invokeLater(new Runnable() {
			public void run() 
			{
				new SimulationAndAlternativeSelectionDialog((Frame)null, true).setVisible(true);

			}
		});
	}
}
