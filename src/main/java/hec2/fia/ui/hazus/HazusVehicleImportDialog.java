/*
 * Lets the user pick a census block shapefile from a supplied list and name a vehicle inventory
 * database file, then hides itself and leaves the choices and the cancel flag for the caller to
 * read. The constructor lays out two label and field rows above an OK/Cancel row. OK runs
 * okAction, which shows an error and keeps the dialog open until both choices pass. Cancel and the
 * window's close box both go through close(true). Call setCensusBlockShapefiles before showing the
 * dialog; otherwise the combo stays empty and OK cannot pass.
 */
package hec2.fia.ui.hazus;

import com.rma.swing.RmaFileChooserField;

import hec.map.aishape.AiShapeMap;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;

/**
 * Chooses the census block shapefile and the HAZUS vehicle inventory database from which the
 * structures get their vehicles. OK checks that both are given; callers check isCanceled.
 */
public class HazusVehicleImportDialog extends JDialog
{
	private final JComboBox _censusBlockCombo = new JComboBox();
	private final RmaFileChooserField _vehicleFile = new RmaFileChooserField();
	/**
	 * Starts true, so a dialog hidden any way other than a passing OK reads as canceled; only
	 * okAction sets it false.
	 */
	private boolean _canceled = true;

	public HazusVehicleImportDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Import Vehicle Information from HAZUS");
		getContentPane().setLayout(new GridBagLayout());
		// Browsing for the database offers only files with the mdb or accdb extension.
		_vehicleFile.setFilters(Arrays.asList(new FileNameExtensionFilter("Access database (*.mdb, *.accdb)", "mdb", "accdb")));
		getContentPane().add(new JLabel("Census Block Shapefile:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		getContentPane().add(_censusBlockCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 200, 0));
		getContentPane().add(new JLabel("Vehicle Inventory Database:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		getContentPane().add(_vehicleFile, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 200, 0));

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// The panel reports which button was pressed in the event's id; any button other
				// than OK is treated as a cancel.
				if (e.getID() == ButtonCmdPanel.OK_BUTTON)
					okAction();
				else
					close(true);
			}
		});
		getContentPane().add(cmdPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		// The close box does nothing by itself; the listener added below sends it through
		// close(true), so closing counts as a cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
	}

	/** The census block shapefiles to choose from; the first is chosen. */
	public void setCensusBlockShapefiles(List<AiShapeMap> shapefiles)
	{
		_censusBlockCombo.removeAllItems();
		// A null list just leaves the combo emptied.
		for (int i = 0; shapefiles != null && i < shapefiles.size(); i++)
			_censusBlockCombo.addItem(shapefiles.get(i));
	}

	private void okAction()
	{
		String error = null;
		if (getSelectedCensusBlockFile() == null)
			error = "Choose the census block shapefile.";
		else if (!new File(getVehcileInventoryFile()).isFile())
			error = "The vehicle inventory database " + getVehcileInventoryFile() + " does not exist.";
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		close(false);
	}

	private void close(boolean canceled)
	{
		_canceled = canceled;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public AiShapeMap getSelectedCensusBlockFile()
	{
		Object item = _censusBlockCombo.getSelectedItem();
		// Null when nothing is selected, as with an empty combo; okAction reports that as a
		// missing choice.
		return item instanceof AiShapeMap ? (AiShapeMap) item : null;
	}

	public String getVehcileInventoryFile()
	{
		// Trimmed so spaces around a typed path do not make the isFile check in okAction fail.
		return _vehicleFile.getText().trim();
	}
}
