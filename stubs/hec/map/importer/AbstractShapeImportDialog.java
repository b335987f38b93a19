/* Stand-in for the host framework's shape import dialog shell: source and name-field choice, import table, field mapping, import button. */
package hec.map.importer;

import hec.map.aishape.FieldMapModel;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.RmaJTable;

public abstract class AbstractShapeImportDialog extends JDialog {

    protected JLabel _dbFieldNameLabel;
    protected JComboBox<Object> _availableFieldsComboBox;
    protected RmaJTable _table;
    protected JButton _importAllButton;
    protected JMenuBar _menuBar;
    protected CloseGuard _windowListener;
    protected ShapeSource _selectedSource;
    private final ShapeSelector selector;
    private JComboBox<ShapeSource> sourceComboBox;
    private ShapeImportTableModel tableModel;

    protected AbstractShapeImportDialog(Frame parent, boolean modal, List<ShapeSource> shapeSourceList, ShapeSource selectedShapeSource,
            StreamAlignmentGlyph streamGlyph, ShapeSelector selector) {
        super(parent, modal);
        this.selector = selector;
        setTitle("Import " + getTypeString());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        _windowListener = new CloseGuard();
        addWindowListener(_windowListener);
        buildControls(shapeSourceList, selectedShapeSource, streamGlyph);
        ShapeSource first = selectedShapeSource != null ? selectedShapeSource : shapeSourceList.isEmpty() ? null : shapeSourceList.get(0);
        sourceComboBox.setSelectedItem(first);
        setShapeSource(first);
        sourceComboBox.addActionListener(e -> setShapeSource((ShapeSource) sourceComboBox.getSelectedItem()));
        _availableFieldsComboBox.addActionListener(e -> tableModel.setShapeSource(_selectedSource, _availableFieldsComboBox.getSelectedIndex()));
        pack();
    }

    protected abstract ShapeImportTableModel createTableModel(RmaJTable table);

    protected abstract String getTypeString();

    public abstract void importShapes();

    protected void buildControls(List<ShapeSource> shapeSourceList, ShapeSource selectedShapeSource, StreamAlignmentGlyph streamGlyph) {
        getContentPane().setLayout(new GridBagLayout());
        sourceComboBox = new JComboBox<>(shapeSourceList.toArray(new ShapeSource[0]));
        if (selectedShapeSource != null && !shapeSourceList.contains(selectedShapeSource)) {
            sourceComboBox.addItem(selectedShapeSource);
        }
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> chooseSource());
        _dbFieldNameLabel = new JLabel("Name Field");
        _availableFieldsComboBox = new JComboBox<>();
        _table = new RmaJTable();
        tableModel = createTableModel(_table);
        _table.setModel(tableModel);
        JButton mapFields = new JButton("Map Fields...");
        mapFields.addActionListener(e -> mapFields());
        _importAllButton = new JButton("Import");
        _importAllButton.addActionListener(e -> importShapes());
        JButton close = new JButton("Close");
        close.addActionListener(e -> _windowListener.windowClosing(null));
        JPanel buttons = new JPanel();
        buttons.add(mapFields);
        buttons.add(_importAllButton);
        buttons.add(close);

        add(new JLabel("Shapefile"), 0, 0, 1, 0);
        add(sourceComboBox, 1, 0, 1, 0);
        add(browse, 2, 0, 1, 0);
        add(_dbFieldNameLabel, 0, 1, 1, 0);
        add(_availableFieldsComboBox, 1, 1, 2, 0);
        add(new JScrollPane(_table), 0, 2, 3, 1);
        add(buttons, 0, 3, 3, 0);

        _menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem open = new JMenuItem("Open Shapefile...");
        open.addActionListener(e -> chooseSource());
        JMenuItem exit = new JMenuItem("Close");
        exit.addActionListener(e -> _windowListener.windowClosing(null));
        file.add(open);
        file.add(exit);
        _menuBar.add(file);
        setJMenuBar(_menuBar);
    }

    private void add(JComponent c, int x, int y, int width, int weightY) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.weightx = x == 1 || width == 3 ? 1.0 : 0.0;
        gbc.weighty = weightY;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = weightY > 0 ? GridBagConstraints.BOTH : x == 1 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(c, gbc);
    }

    /** Shows the source's fields for the name choice and empties the table until one is chosen. */
    protected void setShapeSource(ShapeSource source) {
        _selectedSource = source;
        _availableFieldsComboBox.setModel(new DefaultComboBoxModel<>(source != null ? source.getFieldDescriptors().toArray() : new Object[0]));
        _availableFieldsComboBox.setSelectedIndex(-1);
        tableModel.setShapeSource(source, -1);
    }

    private void chooseSource() {
        ShapeSource source = selector.selectShapeSource(this);
        if (source != null) {
            sourceComboBox.addItem(source);
            sourceComboBox.setSelectedItem(source);
        }
    }

    private void mapFields() {
        if (!(tableModel instanceof ImportShapeTableModel) || ((ImportShapeTableModel) tableModel).getFieldMapModel() == null) {
            return;
        }
        FieldMapModel model = ((ImportShapeTableModel) tableModel).getFieldMapModel();
        JTable table = new JTable(model);
        JComboBox<Object> fields = new JComboBox<>(model.getFieldDescriptors().toArray());
        fields.insertItemAt(null, 0);
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(fields));
        JOptionPane.showMessageDialog(this, new JScrollPane(table), "Map Fields", JOptionPane.PLAIN_MESSAGE);
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** Closes the dialog on request unless an import is running. */
    protected class CloseGuard extends WindowAdapter {

        private boolean closeAllowed = true;

        public void preventClose() {
            closeAllowed = false;
        }

        public void allowClose() {
            closeAllowed = true;
        }

        @Override
        public void windowClosing(WindowEvent e) {
            if (closeAllowed) {
                setVisible(false);
            }
        }
    }
}
