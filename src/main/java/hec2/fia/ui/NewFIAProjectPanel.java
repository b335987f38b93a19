/*
 * Adds a unit system choice and a .prj file field to the generic new-object panel's name,
 * description and folder inputs. getCoordinateReferenceSystem parses the chosen file as WKT when
 * the caller asks for it. An empty field or an unreadable file gives null. A parse failure also
 * posts an error message.
 */
package hec2.fia.ui;

import com.rma.io.RmaFile;
import com.rma.ui.GenericNewObjectPanel;

import hec.data.Units;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.util.RMAIO;

/**
 * Name, description, folder, unit system and coordinate reference system of a new study (or of
 * the copy that Save Study As makes). The coordinate reference system is read from a .prj file;
 * none gives a study without one.
 */
public class NewFIAProjectPanel extends GenericNewObjectPanel
{
    private JRadioButton _englishButton;
    private JRadioButton _siButton;
    private JTextField _prjText;

    @Override
    protected void createControls()
    {
        super.createControls();
        // English is selected by default; the two buttons are exclusive.
        _englishButton = new JRadioButton("English", true);
        _siButton = new JRadioButton("SI");
        ButtonGroup group = new ButtonGroup();
        group.add(_englishButton);
        group.add(_siButton);
        add(new JLabel("Units:"), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(_englishButton, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(_siButton, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        _prjText = new JTextField(25);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> browsePrj());
        add(new JLabel("Coordinates (.prj):"), new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(_prjText, new GridBagConstraints(1, 6, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(browse, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 2, 0, 5), 0, 0));
    }

    private void browsePrj()
    {
        // The chooser starts from whatever path is typed, and only .prj files are offered.
        JFileChooser chooser = new JFileChooser(_prjText.getText());
        chooser.setFileFilter(new FileNameExtensionFilter("Projection (*.prj)", "prj"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            _prjText.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public void setSelectedName(String name)
    {
        _namePanel.setName(name);
    }

    public void setSelectedDescription(String description)
    {
        _namePanel.setDescription(description);
    }

    /** Takes the folder of an existing study file. */
    public void setSelectedFile(RmaFile projectFile)
    {
        setDirectory(projectFile.getParent());
    }

    public int getSelectedUnitSystem()
    {
        // SI only when its button is chosen; otherwise English.
        return _siButton.isSelected() ? Units.SI_UNITS : Units.ENGLISH_UNITS;
    }

    /** The system of the chosen .prj file, or null when none is chosen or it can't be read. */
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        String path = _prjText.getText().trim();
        if (path.isEmpty())
        {
            return null;
        }
        try
        {
            // Reads the whole file and removes carriage returns and line feeds, so WKT spread over
            // several lines is parsed as a single string.
            return CRS.getDefault().parseWkt(new String(Files.readAllBytes(Path.of(path))).replaceAll("[\r\n]", ""));
        }
        catch (IOException | CRSException e)
        {
            // The error is posted, and the result is null, the same as when no file is given.
            RMAIO.postError(this, "The coordinate system of " + path + " can't be read: " + e.getMessage());
            return null;
        }
    }
}
