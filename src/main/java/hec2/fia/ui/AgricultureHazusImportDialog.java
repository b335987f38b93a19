/*
 * Collects the settings for building a crop grid from a HAZUS database and checks them before the
 * caller reads them. The caller supplies the terrain grids, depth grids and agriculture shapefiles
 * through the setters, then calls fillForm to load the combos and pick a default cell-size source,
 * then shows the dialog. The radio buttons decide where getGridCellSize takes its size from, and
 * updateEnabled keeps only that source's fields editable. OK runs okAction's checks in a fixed
 * order and closes only when all of them pass. Cancel and the window's close box both go through
 * close(true).
 */
package hec2.fia.ui;

import com.rma.swing.RmaFileChooserField;

import hec.map.GridMap;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeMap;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTextField;

/**
 * Chooses how an agriculture (crop) grid is made from a HAZUS database: the grid's name and
 * folder, the agriculture shapefile, the HAZUS database, and the grid cell size (that of a terrain
 * or a depth grid of the study, or one entered). OK checks the entries; callers check isCanceled.
 */
public class AgricultureHazusImportDialog extends JDialog
{
	private final RmaJTextField _nameField = new RmaJTextField();
	private final RmaJTextField _directoryField = new RmaJTextField();
	private final JComboBox _shapefileCombo = new JComboBox();
	private final RmaFileChooserField _hazusFile = new RmaFileChooserField();
	private final JRadioButton _terrainRadio = new JRadioButton("Cell size of terrain grid:");
	private final JRadioButton _inundationRadio = new JRadioButton("Cell size of depth grid:");
	private final JRadioButton _specifiedRadio = new JRadioButton("Cell size:");
	private final JComboBox _terrainCombo = new JComboBox();
	private final JComboBox _inundationCombo = new JComboBox();
	private final RmaJDecimalField _cellWidth = new RmaJDecimalField();
	private final RmaJDecimalField _cellHeight = new RmaJDecimalField();
	/**
	 * Grid lists from the setters, copied into the combos by fillForm; an empty list disables the
	 * matching radio button.
	 */
	private List<GridMap> _terrainManagers = new ArrayList<GridMap>();
	private List<GridMap> _inundationManagers = new ArrayList<GridMap>();
	private List<AiShapeMap> _shapefiles = new ArrayList<AiShapeMap>();
	/**
	 * Starts true so that any close other than a passing OK reads as canceled.
	 */
	private boolean _canceled = true;

	public AgricultureHazusImportDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Import Agriculture Data from HAZUS");
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_hazusFile.setFilters(Arrays.asList(new FileNameExtensionFilter("Access database (*.mdb, *.accdb)", "mdb", "accdb")));
		addRow(0, new JLabel("Name:"), _nameField);
		JPanel directory = new JPanel(new GridBagLayout());
		JButton browse = new JButton("...");
		browse.addActionListener(e -> chooseDirectory());
		directory.add(_directoryField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0));
		directory.add(browse, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS0500, 0, 0));
		addRow(1, new JLabel("Folder:"), directory);
		addRow(2, new JLabel("Agriculture Shapefile:"), _shapefileCombo);
		addRow(3, new JLabel("HAZUS Database:"), _hazusFile);

		// The three buttons are exclusive, and each one's action runs updateEnabled. Entering a
		// size is the default until fillForm finds a grid.
		ButtonGroup group = new ButtonGroup();
		group.add(_terrainRadio);
		group.add(_inundationRadio);
		group.add(_specifiedRadio);
		_specifiedRadio.setSelected(true);
		_terrainRadio.addActionListener(e -> updateEnabled());
		_inundationRadio.addActionListener(e -> updateEnabled());
		_specifiedRadio.addActionListener(e -> updateEnabled());
		addRow(4, _terrainRadio, _terrainCombo);
		addRow(5, _inundationRadio, _inundationCombo);
		JPanel size = new JPanel(new GridBagLayout());
		size.add(new JLabel("Width:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS0000, 0, 0));
		size.add(_cellWidth, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0500, 0, 0));
		size.add(new JLabel("Height:"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS0500, 0, 0));
		size.add(_cellHeight, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0500, 0, 0));
		addRow(6, _specifiedRadio, size);

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == ButtonCmdPanel.OK_BUTTON)
					okAction();
				else
					close(true);
			}
		});
		// Row 7 spans both columns, and its vertical weight takes any extra height so the buttons
		// stay at the bottom.
		getContentPane().add(cmdPanel, new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		// The window's close box goes through close(true), so it counts as Cancel, the same as the
		// Cancel button.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
	}

	private void addRow(int row, JComponent label, JComponent field)
	{
		// The label in column 0 keeps its size; the field in column 1 takes the spare width and is
		// padded 200 pixels wider than its minimum.
		getContentPane().add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		getContentPane().add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 200, 0));
	}

	private void chooseDirectory()
	{
		// Starts from the folder typed in the field; a chosen folder replaces the field text as an
		// absolute path.
		JFileChooser chooser = new JFileChooser(getGridManagerDirectory());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			_directoryField.setText(chooser.getSelectedFile().getAbsolutePath());
	}

	private void updateEnabled()
	{
		// Enables only the inputs of the selected size source.
		_terrainCombo.setEnabled(_terrainRadio.isSelected());
		_inundationCombo.setEnabled(_inundationRadio.isSelected());
		_cellWidth.setEnabled(_specifiedRadio.isSelected());
		_cellHeight.setEnabled(_specifiedRadio.isSelected());
	}

	/** The folder the grid files are written to. */
	public void setGridManagerDirectory(String directory)
	{
		_directoryField.setText(directory);
	}

	public String getGridManagerDirectory()
	{
		return _directoryField.getText().trim();
	}

	public void setTerrainManagers(List<GridMap> terrainManagers)
	{
		// Keeps the caller's list object itself; null becomes an empty list, so fillForm's isEmpty
		// checks need no null test.
		_terrainManagers = terrainManagers != null ? terrainManagers : new ArrayList<GridMap>();
	}

	public void setInundationManagers(List<GridMap> inundationManagers)
	{
		_inundationManagers = inundationManagers != null ? inundationManagers : new ArrayList<GridMap>();
	}

	public void setAgShapeFiles(List<AiShapeMap> shapefiles)
	{
		_shapefiles = shapefiles != null ? shapefiles : new ArrayList<AiShapeMap>();
	}

	/** Lists the shapefiles and grids; the cell size follows the first terrain grid when there is one. */
	public void fillForm()
	{
		fill(_shapefileCombo, _shapefiles);
		fill(_terrainCombo, _terrainManagers);
		fill(_inundationCombo, _inundationManagers);
		// A grid source with no grids can't be chosen. The first non-empty source is selected,
		// terrain before depth; with neither, the entered-size default from buildControls stays
		// selected.
		_terrainRadio.setEnabled(!_terrainManagers.isEmpty());
		_inundationRadio.setEnabled(!_inundationManagers.isEmpty());
		if (!_terrainManagers.isEmpty())
			_terrainRadio.setSelected(true);
		else if (!_inundationManagers.isEmpty())
			_inundationRadio.setSelected(true);
		// setSelected does not fire the radio buttons' action listeners, so the field states must
		// be updated here.
		updateEnabled();
		pack();
		setLocationRelativeTo(getOwner());
	}

	private static void fill(JComboBox combo, List items)
	{
		// Clearing first lets fillForm run more than once without duplicating entries.
		combo.removeAllItems();
		for (Object item : items)
			combo.addItem(item);
	}

	private void okAction()
	{
		String error = null;
		String name = getGridManagerName();
		File directory = new File(getGridManagerDirectory());
		// The checks run in order and only the first failure is shown. The folder check creates a
		// missing folder with mkdirs and fails only when the path is blank or creation fails. For
		// the name Crops, the next check looks for Crops.agd in that folder.
		if (name.isEmpty())
			error = "Enter a name for the agriculture grid.";
		else if (getGridManagerDirectory().isEmpty() || (!directory.isDirectory() && !directory.mkdirs()))
			error = "The folder " + getGridManagerDirectory() + " can not be used.";
		else if (new File(directory, name + ".agd").exists())
			error = "An agriculture grid named " + name + " already exists in " + getGridManagerDirectory() + ".";
		else if (getSelectedShapefile() == null)
			error = "Choose the agriculture shapefile.";
		else if (!new File(getHazusDatabaseFile()).isFile())
			error = "The HAZUS database " + getHazusDatabaseFile() + " does not exist.";
		else
		{
			WorldRect size = getGridCellSize();
			// Written as !(x > 0) so NaN fails as well as zero and negative sizes; an unreadable
			// grid resolution arrives here as 0 by 0.
			if (!(size.width() > 0) || !(size.height() > 0))
				error = "The grid cell size must be greater than zero.";
		}
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only a full pass clears the canceled flag. The dialog is hidden, not disposed, so
		// callers can still read its fields.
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

	/** The grid's name, also the name of its files. */
	public String getGridManagerName()
	{
		return _nameField.getText().trim();
	}

	public String getHazusDatabaseFile()
	{
		return _hazusFile.getText().trim();
	}

	public AiShapeMap getSelectedShapefile()
	{
		Object item = _shapefileCombo.getSelectedItem();
		// An empty combo has no selected item, and the instanceof test turns that into null.
		return item instanceof AiShapeMap ? (AiShapeMap) item : null;
	}

	/** A rectangle of the size of one grid cell (width and height); 0 by 0 when the size can not be read. */
	public WorldRect getGridCellSize()
	{
		double width = 0;
		double height = 0;
		// The size comes from the combo of the selected grid radio. Only when neither grid radio
		// is selected are the entered width and height used. For example, a terrain grid with 30
		// by 30 cells gives width 30 and height 30.
		Object grid = _terrainRadio.isSelected() ? _terrainCombo.getSelectedItem()
			: _inundationRadio.isSelected() ? _inundationCombo.getSelectedItem() : null;
		if (grid instanceof GridMap)
		{
			try
			{
				width = ((GridMap) grid).getResolutionX();
				height = ((GridMap) grid).getResolutionY();
			}
			catch (RuntimeException ex)
			{
				width = 0;
				height = 0;
			}
		}
		else if (_specifiedRadio.isSelected())
		{
			width = _cellWidth.getValue();
			height = _cellHeight.getValue();
		}
		// okAction reads the size back through width() and height().
		return new WorldRect(0, height, width, 0);
	}
}
