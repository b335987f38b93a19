/*
 * Collects the settings for generating a structure inventory from HAZUS data, and checks them
 * before the caller uses them. The caller supplies the census block shapefiles and any validators,
 * then calls fillForm and shows the dialog. OK first checks that a shapefile is chosen and that
 * the named database files exist. It then runs the validators in list order, shows the first
 * error, and stays open. A close without a passing OK leaves isCanceled true, and the getters
 * return the trimmed entries.
 */
package hec2.fia.ui;

import com.rma.swing.RmaFileChooserField;

import hec.map.aishape.AiShapeMap;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Chooses how an inventory is generated from a HAZUS database: the inventory's name, the census
 * block shapefile, the HAZUS (Access) database, the construction type (MSH) database, the optional
 * vehicle inventory database, and whether structures take their occupancy type's default
 * values. OK checks the files and runs the validators; callers check isCanceled.
 */
public class HazusImportDialog extends JDialog
{
	/** Checks the dialog's entries; throws with the message to show when they are not valid. */
	public interface Validator
	{
		void isValid(HazusImportDialog dialog) throws IOException;
	}

	private final RmaJTextField _inventoryName = new RmaJTextField();
	private final JComboBox _censusBlockCombo = new JComboBox();
	private final RmaFileChooserField _hazusFile = new RmaFileChooserField();
	private final RmaFileChooserField _vehicleFile = new RmaFileChooserField();
	private final RmaFileChooserField _constructionTypeFile = new RmaFileChooserField();
	private final JCheckBox _defaultValues = new JCheckBox("Give structures the default values of their occupancy type");
	private List _censusBlockShapefiles = new ArrayList();
	/**
	 * Extra checks supplied by the caller; okAction runs them only after its own file checks pass.
	 */
	private List<Validator> _validators = new ArrayList<Validator>();
	/**
	 * Starts true so that any close other than a passing OK reads as canceled.
	 */
	private boolean _canceled = true;

	public HazusImportDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Generate Inventory from HAZUS");
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		// One Access filter is shared by all three database fields.
		FileNameExtensionFilter access = new FileNameExtensionFilter("Access database (*.mdb, *.accdb)", "mdb", "accdb");
		_hazusFile.setFilters(Arrays.asList(access));
		_constructionTypeFile.setFilters(Arrays.asList(access));
		_vehicleFile.setFilters(Arrays.asList(access));
		addRow(0, "Inventory Name:", _inventoryName);
		addRow(1, "Census Block Shapefile:", _censusBlockCombo);
		addRow(2, "HAZUS Database:", _hazusFile);
		addRow(3, "Vehicle Inventory Database (optional):", _vehicleFile);
		addRow(4, "Construction Type (MSH) File:", _constructionTypeFile);
		// The check box spans both columns and takes the spare height, so the button row stays at
		// the bottom.
		getContentPane().add(_defaultValues, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0));

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == ButtonCmdPanel.OK_BUTTON)
					okAction();
				else
					cancelAction();
			}
		});
		getContentPane().add(cmdPanel, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		// The window's close box goes through cancelAction, the same as the Cancel button.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelAction();
			}
		});
	}

	private void addRow(int row, String label, JComponent field)
	{
		getContentPane().add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		getContentPane().add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 200, 0));
	}

	/** The census block shapefiles (AiShapeMap) to choose from. */
	public void setCensusBlockShapefiles(List shapefiles)
	{
		// Keeps the caller's list object itself; null becomes an empty list so fillForm can loop
		// without a null test.
		_censusBlockShapefiles = shapefiles != null ? shapefiles : new ArrayList();
	}

	public void setValidators(List<Validator> validators)
	{
		_validators = validators != null ? validators : new ArrayList<Validator>();
	}

	public void setSelectedInventoryName(String name)
	{
		_inventoryName.setText(name);
	}

	public void setSelectedInventoryNameEnabled(boolean enabled)
	{
		_inventoryName.setEnabled(enabled);
	}

	/** Lists the census block shapefiles; the first is chosen. */
	public void fillForm()
	{
		// Clearing first lets fillForm run again without duplicate entries.
		_censusBlockCombo.removeAllItems();
		for (Object shapefile : _censusBlockShapefiles)
			_censusBlockCombo.addItem(shapefile);
		if (_censusBlockCombo.getItemCount() > 0)
			_censusBlockCombo.setSelectedIndex(0);
	}

	private void okAction()
	{
		String error = null;
		// Only the first failing check is reported. The vehicle database is optional: a blank
		// field gives null, so its existence check is skipped.
		if (getSelectedCensusBlockFile() == null)
			error = "Choose the census block shapefile.";
		else if (!new File(getHazusDatabaseFile()).isFile())
			error = "The HAZUS database " + getHazusDatabaseFile() + " does not exist.";
		else if (getVehcileInventoryFile() != null && !new File(getVehcileInventoryFile()).isFile())
			error = "The vehicle inventory database " + getVehcileInventoryFile() + " does not exist.";
		else if (!new File(getConstructionTypeFile()).isFile())
			error = "The construction type file " + getConstructionTypeFile() + " does not exist.";
		// The error == null condition stops the loop at the first validator that throws.
		for (int i = 0; error == null && i < _validators.size(); i++)
		{
			try
			{
				_validators.get(i).isValid(this);
			}
			catch (IOException ex)
			{
				// The validator's exception message is shown to the user as it is.
				error = ex.getMessage();
			}
		}
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The dialog is hidden, not disposed, so callers can still read its fields after
		// isCanceled returns false.
		_canceled = false;
		setVisible(false);
	}

	private void cancelAction()
	{
		_canceled = true;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getSelectedInventoryName()
	{
		return _inventoryName.getText().trim();
	}

	public AiShapeMap getSelectedCensusBlockFile()
	{
		Object item = _censusBlockCombo.getSelectedItem();
		return item instanceof AiShapeMap ? (AiShapeMap) item : null;
	}

	public String getHazusDatabaseFile()
	{
		return _hazusFile.getText().trim();
	}

	/** The vehicle inventory database; null when none is given. */
	public String getVehcileInventoryFile()
	{
		String path = _vehicleFile.getText().trim();
		// A blank entry is reported as null rather than as an empty path.
		return path.isEmpty() ? null : path;
	}

	/** The construction type (MSH) database, which holds the HAZUS building schemes. */
	public String getConstructionTypeFile()
	{
		return _constructionTypeFile.getText().trim();
	}

	public boolean getDefaultOccupancyTypeValues()
	{
		return _defaultValues.isSelected();
	}
}
