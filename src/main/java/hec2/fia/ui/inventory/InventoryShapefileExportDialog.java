/*
 * Collects the settings for exporting the structure inventory as a point shapefile: the output
 * path, the attributes to write, and optionally a coordinate system read from a .prj file. Before
 * each showing the caller calls fillForm, which builds one checkbox for each entry of
 * InventoryPointHolder.EXPORT_FIELD_LABELS and resets the other choices; setFileFilters sets what
 * the shapefile browser offers. okAction checks the path and the attribute choice and, when
 * reprojecting, parses the .prj text. Only when every check passes does it store the file and the
 * coordinate system, clear the cancel flag and hide the dialog. The caller then reads isCanceled,
 * getShapeFile, getCRS and getSelectedExportFields.
 */
package hec2.fia.ui.inventory;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.io.inventory.InventoryPointHolder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.swing.ButtonCmdPanel;

/**
 * Asks where to export the structure inventory as a point shapefile, which structure attributes
 * to write, and optionally a coordinate system (from a .prj file) to reproject the points to.
 */
public class InventoryShapefileExportDialog extends JDialog
{
    private final JTextField _shapeFile = new JTextField(30);
    private final JCheckBox _reproject = new JCheckBox("Reproject to the coordinate system of:");
    private final JTextField _prjFile = new JTextField(30);
    private final JButton _prjBrowse = new JButton("Browse...");
    /**
     * Attribute checkboxes in two columns; the rows grow as fillForm adds boxes.
     */
    private final JPanel _fieldsPanel = new JPanel(new GridLayout(0, 2));
    /**
     * Empty until fillForm runs, so getSelectedExportFields returns an empty array before that.
     */
    private JCheckBox[] _fields = new JCheckBox[0];
    private FileFilter[] _fileFilters = new FileFilter[0];
    /**
     * Stays true when Cancel hides the dialog; only a passing okAction sets it false, and fillForm
     * sets it back to true.
     */
    private boolean _canceled = true;
    /**
     * Set only by a passing okAction; a canceled or failed showing keeps the value from the last
     * successful OK.
     */
    private File _selectedShapeFile;
    private CoordinateReferenceSystem _crs;

    public InventoryShapefileExportDialog(JFrame parent, boolean modal)
    {
        super(parent, modal);
        buildControls();
    }

    private void buildControls()
    {
        setLayout(new GridBagLayout());
        Insets insets = new Insets(5, 5, 0, 5);

        add(new JLabel("Shapefile:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(_shapeFile, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> browseShapeFile());
        add(browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

        add(_reproject, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(_prjFile, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(_prjBrowse, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        _prjBrowse.addActionListener(e -> browsePrjFile());
        _reproject.addActionListener(e -> enableReproject());
        // Runs once here so the .prj row starts disabled, matching the unchecked box.
        enableReproject();

        JScrollPane fieldsScroll = new JScrollPane(_fieldsPanel);
        fieldsScroll.setBorder(BorderFactory.createTitledBorder("Structure attributes to export"));
        add(fieldsScroll, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));

        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
        cmdPanel.addCmdPanelListener(e -> {
            // Any button other than OK just hides the dialog and leaves the cancel flag as
            // fillForm set it.
            if (e.getID() == ButtonCmdPanel.OK_BUTTON)
                okAction();
            else
                setVisible(false);
        });
        add(cmdPanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    private void enableReproject()
    {
        _prjFile.setEnabled(_reproject.isSelected());
        _prjBrowse.setEnabled(_reproject.isSelected());
    }

    /** Lists every exportable structure attribute, all of them checked, and clears the choices. */
    public void fillForm()
    {
        _fieldsPanel.removeAll();
        String[] labels = InventoryPointHolder.EXPORT_FIELD_LABELS;
        // Index i of _fields matches index i of the label array; getSelectedExportFields relies on
        // that match.
        _fields = new JCheckBox[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            _fields[i] = new JCheckBox(labels[i], true);
            _fieldsPanel.add(_fields[i]);
        }
        _shapeFile.setText("");
        _prjFile.setText("");
        _reproject.setSelected(false);
        enableReproject();
        _canceled = true;
    }

    /** The file filters offered when browsing for the shapefile. */
    public void setFileFilters(FileFilter[] filters)
    {
        // Null is stored as an empty array, so browseShapeFile can loop over it without a null
        // check.
        _fileFilters = filters != null ? filters : new FileFilter[0];
    }

    private void browseShapeFile()
    {
        JFileChooser chooser = new JFileChooser();
        for (FileFilter filter : _fileFilters)
        {
            chooser.addChoosableFileFilter(filter);
        }
        // The first filter is the one selected when the chooser opens.
        if (_fileFilters.length > 0)
            chooser.setFileFilter(_fileFilters[0]);
        // Starts the chooser at the path already typed, if there is one.
        if (_shapeFile.getText().trim().length() > 0)
            chooser.setSelectedFile(new File(_shapeFile.getText().trim()));
        // A save dialog, so the user can name a file that does not exist yet.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            _shapeFile.setText(chooser.getSelectedFile().getAbsolutePath());
    }

    private void browsePrjFile()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Projection file (.prj)", "prj"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            _prjFile.setText(chooser.getSelectedFile().getAbsolutePath());
    }

    /** Checks the choices; the dialog closes only when the file is named and the coordinate system reads. */
    private void okAction()
    {
        String path = _shapeFile.getText().trim();
        // Only emptiness is checked here.
        if (path.isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Choose the shapefile to export to.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // getSelectedExportFields is rebuilt from the checkboxes on each call, so this check sees
        // their current state.
        if (getSelectedExportFields().length == 0)
        {
            JOptionPane.showMessageDialog(this, "Choose at least one attribute to export.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        CoordinateReferenceSystem crs = null;
        if (_reproject.isSelected())
        {
            File prj = new File(_prjFile.getText().trim());
            try
            {
                // Reads the whole .prj file as ISO-8859-1 text and parses it as well-known text. A
                // read failure or an unparsable definition falls into the catch below and keeps
                // the dialog open.
                crs = CRS.getDefault().parseWkt(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.ISO_8859_1));
            }
            catch (IOException | CRSException ex)
            {
                JOptionPane.showMessageDialog(this, "Cannot read the coordinate system from " + prj + ": " + ex.getMessage(),
                        getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Results are stored only after every check passes, so a failed OK leaves the earlier
        // results untouched.
        _selectedShapeFile = new File(path);
        _crs = crs;
        _canceled = false;
        setVisible(false);
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    public File getShapeFile()
    {
        return _selectedShapeFile;
    }

    /** The coordinate system to reproject to, null to keep the inventory's own. */
    public CoordinateReferenceSystem getCRS()
    {
        return _crs;
    }

    /** The indexes (into InventoryPointHolder.EXPORT_FIELDS) of the attributes checked. */
    public int[] getSelectedExportFields()
    {
        // Works in two passes: it counts the checked boxes to size the array, then fills the array
        // with their indexes. For example, with boxes 0 and 2 of three checked, the result is {0,
        // 2}.
        int count = 0;
        for (JCheckBox field : _fields)
        {
            if (field.isSelected())
                count++;
        }
        int[] selected = new int[count];
        int j = 0;
        for (int i = 0; i < _fields.length; i++)
        {
            if (_fields[i].isSelected())
                selected[j++] = i;
        }
        return selected;
    }
}
