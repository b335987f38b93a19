/* Stand-in for the structure inventory import panel: the inventory's name, the data source and the study area shapefile. */
package hec.nsi.ui;

import hec.nsi.datasource.DataSourceController;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class NsiImportPanel extends JPanel
{
    private final JTextField mName = new JTextField(24);
    private final List<DataSourceController> mControllers;
    private final ButtonGroup mSources = new ButtonGroup();
    private final JComboBox<String> mStudyArea = new JComboBox<>();
    private DataSourceController mSelected;

    public NsiImportPanel(List<DataSourceController> controllers, List<File> studyAreaFiles)
    {
        super(new GridBagLayout());
        mControllers = controllers;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        add(new JLabel("Name:"), gbc);
        gbc.weightx = 1;
        add(mName, gbc);
        JPanel sources = new JPanel(new GridBagLayout());
        sources.setBorder(BorderFactory.createTitledBorder("Data source"));
        GridBagConstraints sgbc = new GridBagConstraints();
        sgbc.gridx = 0;
        sgbc.weightx = 1;
        sgbc.anchor = GridBagConstraints.WEST;
        sgbc.fill = GridBagConstraints.HORIZONTAL;
        for (DataSourceController controller : controllers)
        {
            JRadioButton button = new JRadioButton(controller.getName());
            button.addActionListener(e -> select(controller));
            mSources.add(button);
            sgbc.insets = new Insets(2, 2, 0, 2);
            sources.add(button, sgbc);
            sgbc.insets = new Insets(0, 24, 4, 2);
            sources.add(controller.getEditor(), sgbc);
            if (mSelected == null)
            {
                button.setSelected(true);
                mSelected = controller;
            }
        }
        select(mSelected);
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        add(sources, gbc);
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        add(new JLabel("Study area shapefile:"), gbc);
        gbc.weightx = 1;
        studyAreaFiles.forEach(f -> mStudyArea.addItem(f.getPath()));
        add(shapefileField(mStudyArea), gbc);
    }

    /** An editable list of shapefile paths with a button that adds a chosen file. */
    public static JComponent shapefileField(JComboBox<String> paths)
    {
        paths.setEditable(true);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e ->
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Shapefiles (*.shp)", "shp"));
            if (chooser.showOpenDialog(paths) == JFileChooser.APPROVE_OPTION)
            {
                paths.addItem(chooser.getSelectedFile().getPath());
                paths.setSelectedItem(chooser.getSelectedFile().getPath());
            }
        });
        JPanel field = new JPanel(new BorderLayout(4, 0));
        field.add(paths);
        field.add(browse, BorderLayout.EAST);
        return field;
    }

    private void select(DataSourceController selected)
    {
        mSelected = selected;
        for (DataSourceController controller : mControllers)
        {
            setEnabled(controller.getEditor(), controller == selected);
        }
    }

    private static void setEnabled(JComponent component, boolean enabled)
    {
        component.setEnabled(enabled);
        for (java.awt.Component child : component.getComponents())
        {
            if (child instanceof JComponent c)
            {
                setEnabled(c, enabled);
            }
        }
    }

    public void setNationalStructureInventoryName(String name)
    {
        mName.setText(name);
    }

    public void setNationalStructureInventoryNameEnabled(boolean enabled)
    {
        mName.setEnabled(enabled);
    }

    public String getNationalStructureInventoryName()
    {
        return mName.getText().trim();
    }

    public DataSourceController getSelectedController()
    {
        return mSelected;
    }

    public File getSelectedStudyAreaShapefile()
    {
        Object path = mStudyArea.getSelectedItem();
        return path == null || path.toString().isBlank() ? null : new File(path.toString().trim());
    }

    /** Takes over what was entered; fails with a message for the user when something is missing or unusable. */
    public void saveData() throws IOException
    {
        if (getNationalStructureInventoryName().isEmpty())
        {
            throw new IOException("Enter a name for the structure inventory.");
        }
        File studyArea = getSelectedStudyAreaShapefile();
        if (studyArea == null || !studyArea.isFile())
        {
            throw new IOException("Choose an existing study area shapefile.");
        }
        mSelected.check();
    }
}
