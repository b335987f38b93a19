/*
 * Collects a name for a new impact-area set and a shapefile field mapping, then runs the import on
 * a worker thread while the dialog's controls are locked. buildControls moves every inherited grid
 * component down one row to make room for the name field at the top, and setShapeSource rebuilds
 * the field map each time the source changes. importShapes checks the table, the name and whether
 * that name is already used in the current project before it starts the worker. When the table
 * model finishes, importDone is queued back onto the Swing event thread to unlock the controls,
 * hide the dialog and display the new set.
 */
package hec2.fia.impactarea.iaimport.ui;

import com.rma.model.Project;

import hec.map.aishape.FieldMapModel;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.importer.AbstractShapeImportDialog;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.objectdisplayer.DisplayObjectFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

// Note: Yes, I realize performing the import in the table model
// is a big smelly hack, however it should work for this simple case.
@Deprecated
public class ImpactAreaShapeImportDialog extends AbstractShapeImportDialog {

    /**
     * Read by importShapes, which refuses to start while it is empty.
     */
    JTextField _impactAreaName;
    /**
     * Holds the same instance that createTableModel returns, so importShapes, importRunning and
     * importDone can reach the import-specific methods.
     */
    ImpactAreaShapeImportTableModel _tableModel;

    public ImpactAreaShapeImportDialog(Frame parent, boolean transienttModal,List<ShapeSource> shapeSourceList) {
        super(parent, transienttModal, shapeSourceList, null, null, new FileChooserShapeSelector(5));
    }

    @Override
    protected void buildControls(List<ShapeSource> shapeSourceList, ShapeSource selectedShapeSource, StreamAlignmentGlyph streamGlyph) {
        super.buildControls(shapeSourceList, selectedShapeSource, streamGlyph);
        // The inherited field selector now picks the attribute that gives each impact area its
        // unique name.
        _dbFieldNameLabel.setText("Unique Name");
        String tooltiptext = "Attribute containing the unique name for each impact area.";
        _availableFieldsComboBox.setToolTipText(tooltiptext);
        _dbFieldNameLabel.setToolTipText(tooltiptext);

        // Increment all Y positions.
        Component[] components = getContentPane().getComponents();
        // The cast assumes the inherited content pane uses GridBagLayout.
        GridBagLayout gbl = (GridBagLayout) getContentPane().getLayout();
        for (Component c : components) {
            GridBagConstraints gbc = gbl.getConstraints(c);
            // Only components with an explicit column are shifted, one row each, so row 0 becomes
            // free; a component at gridy 2 moves to gridy 3.
            if (gbc.gridx != GridBagConstraints.RELATIVE) {
                gbc.gridy++;
                gbl.setConstraints(c, gbc);
            }
        }
        
        JLabel nameLabel = new JLabel("Emergency Planning Zone Name:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        getContentPane().add(nameLabel, gbc);
        
        _impactAreaName = new JTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // Spans two columns and takes all extra width through weightx 1.0, while the label keeps
        // its natural size.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        getContentPane().add(_impactAreaName, gbc);
    }

    @Override
    protected ShapeImportTableModel createTableModel(RmaJTable table) {
        _tableModel = new ImpactAreaShapeImportTableModel(_table);
        return _tableModel;
    }

    @Override
    protected String getTypeString() {
        return "Impact Areas";
    }

    @Override
    public void importShapes() {
        // Flushes any cell edit still in progress so the model sees the latest check-box values
        // before rows are counted and imported.
        _table.commitEdit(true);
        int rowCount = _tableModel.getRowCount();
        if (rowCount == 0) {
            RMAIO.postWarning(this, "The Impact Area shape table is empty.\n" +
                    "Try mapping fields via the \"Map Fields\" button.");
            return;
        }
        final String name = _impactAreaName.getText();
        if (name == null || name.isEmpty()) {
            RMAIO.postWarning(this, "The Impact Area Name cannot be empty.");
            return;
        }
        Project p = Project.getCurrentProject();
        // A set with the same name in the project stops the import before any file is written.
        if (p.getManager(name, ImpactAreaSetManager.class) != null) {
            RMAIO.postWarning(this, "An Impact Area Set with the name already exists.");
            return;
        }

        final ShapeImportProgressIndicator progress = new ShapeImportProgressIndicator(this);
        progress.pack();
        // Keeps the height chosen by pack and fixes only the width.
        progress.setSize(250, progress.getHeight());

        importRunning();
        
        Runnable r = new Runnable(){
            public void run(){
                // Runs off the event thread; areas are reprojected into the project's coordinate
                // reference system.
                _tableModel.importShapes(name, p.getCoordinateReferenceSystem(), progress);
                Runnable rr = new Runnable(){
                    public void run(){
                        importDone();
                    }
                };
                // importDone changes Swing components, so it is handed to the event thread rather
                // than run on the worker.
                SwingUtilities.invokeLater(rr);
            }
        };
        Thread t = new Thread(r);
        t.start();
        progress.setVisible(true);
    }

    public void importRunning() {
        _importAllButton.setEnabled(false);

        // Column 1 is the Boolean import check box, frozen so row selection cannot change during
        // the import.
        _tableModel.setColEnabled(false, 1);
        for (int ii = 0; ii < _menuBar.getMenuCount(); ii++) {
            JMenu menu = _menuBar.getMenu(ii);
            menu.setEnabled(false);
        }
        _windowListener.preventClose();
    }

    /**
     * Undoes everything importRunning disabled, then shows the set that the table model saved and
     * recorded.
     */
    public void importDone() {
        _importAllButton.setEnabled(true);

        _tableModel.setColEnabled(true, 1);

        for (int ii = 0; ii < _menuBar.getMenuCount(); ii++) {
            JMenu menu = _menuBar.getMenu(ii);
            menu.setEnabled(true);
        }
        _windowListener.allowClose();

        setVisible(false);
        JOptionPane.showMessageDialog(this, "Impact Areas imported successfully!");
        DisplayObjectFactory.getDefault().displayObject(_tableModel.getImportedImpactAreaSet());
    }

    @Override
    protected void setShapeSource(ShapeSource source) {
        super.setShapeSource(source);

        // Returns early while no table model exists yet, because the field map is stored on it.
        if (_tableModel == null) {
            return;
        }
        // With no selected source the field map is built from an empty descriptor list.
        List fieldDescriptors = _selectedSource != null ? _selectedSource.getFieldDescriptors() : new ArrayList();

        setTitle("Import Impact Areas");
        Vector additionalObjectAttributes = new Vector();
        // Description is the only extra attribute; the table model looks it up by this exact key.
        additionalObjectAttributes.add("Description");

        FieldMapModel fieldModel = new FieldMapModel(additionalObjectAttributes,
                fieldDescriptors, new HashMap(), "Impact Area");
        _tableModel.setFieldMapModel(fieldModel);
    }

    /**
     * Opens the dialog on its own with no parent window and no shape sources.
     */
    public static void main(String[] args) {
        ImpactAreaShapeImportDialog dialog = new ImpactAreaShapeImportDialog(null, true, Collections.EMPTY_LIST);

        dialog.setLocation(250, 250);
        dialog.setSize(500, 500);
        dialog.setVisible(true);
    }
}
