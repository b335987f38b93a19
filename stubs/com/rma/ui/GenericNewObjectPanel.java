/* Stand-in for the host framework's new object panel: name, description and folder of an object to make, checked against existing names. */
package com.rma.ui;

import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec.gui.NameDescriptionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Rows 0 to 3 are the base's; subclasses add theirs from row 4 on. */
public class GenericNewObjectPanel extends JPanel {
    protected NameDescriptionPanel _namePanel;
    protected JTextField _fileTxt;
    private JLabel _fileLabel;
    private JButton _browseButton;
    private final List<String> _existingNames = new ArrayList<>();

    public GenericNewObjectPanel() {
        super(new GridBagLayout());
        createControls();
    }

    protected void createControls() {
        _namePanel = new NameDescriptionPanel();
        add(_namePanel, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        _fileLabel = new JLabel("Folder:");
        _fileTxt = new JTextField(25);
        _browseButton = new JButton("...");
        _browseButton.addActionListener(e -> browse());
        add(_fileLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(_fileTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(_browseButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 2, 0, 5), 0, 0));
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(_fileTxt.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
            _fileTxt.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** The managers (or names) a new object may not share its name with. */
    public void setExistingNamesList(List<?> existing) {
        _existingNames.clear();
        for (Object object : existing) {
            _existingNames.add(object instanceof Manager ? ((Manager) object).getName() : String.valueOf(object));
        }
    }

    public boolean isExistingName(String name) {
        return _existingNames.stream().anyMatch(name::equalsIgnoreCase);
    }

    public void setDirectory(String directory) {
        _fileTxt.setText(directory);
    }

    public void setFileComponentsVisible(boolean visible) {
        _fileLabel.setVisible(visible);
        _fileTxt.setVisible(visible);
        _browseButton.setVisible(visible);
    }

    public String getSelectedName() {
        return _namePanel.getName();
    }

    public String getSelectedDescription() {
        return _namePanel.getDescription();
    }

    /** The chosen folder (made if it is not there yet, so it is taken for the folder it is). */
    public RmaFile getSelectedFile() {
        RmaFile folder = new RmaFile(_fileTxt.getText().trim());
        folder.mkdirs();
        return folder;
    }
}
