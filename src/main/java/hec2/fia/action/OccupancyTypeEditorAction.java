/*
 * Shows the occupancy types of the open study in a modal form, one type at a time, backed by an
 * editable OccupancyTypeTableModel. Picking a type in the list first commits the edits of the type
 * being left. It then shows the chosen row's name and description in text fields, and its working
 * copy, from the model's edit, in three tables: the damage function chosen in the boxes, the five
 * value distributions and fourteen other values. The tables write straight into that copy, and the
 * model's apply, run by OK, copies the edits into the real types and saves the list. Cancel only
 * hides the form, so the model and its copies are dropped.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.ObjDoubleConsumer;
import java.util.function.ToDoubleFunction;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Opens the study's occupancy types in a form: one type at a time, picked from the list, with its
 * name and description to edit and the values the computes read (damage functions, value
 * distributions and other values, in tables). OK saves the occupancy type list; Cancel keeps
 * nothing.
 */
public class OccupancyTypeEditorAction extends OccupancyTypeTableAction {

    /**
     * Takes the manager lookup, bundle naming and project enabling of the table action, with its
     * own method name and bundle key.
     */
    public OccupancyTypeEditorAction() {
        super("OccupancyTypeEditorAction", "Fia.OccupancyType.Editor");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        OccupancyTypeManager ocm = getOccupancyTypeManager();
        // Does nothing while no study is open or the study has no occupancy type list.
        if (frame.getCurrentProject() == null || ocm == null) {
            return;
        }
        OccupancyTypeForm form = new OccupancyTypeForm(frame, (String) getValue(Action.NAME),
                new OccupancyTypeTableModel(ocm, true));
        form.setLocationRelativeTo(frame);
        // The form is modal, so this call blocks until OK or Cancel hides it.
        form.setVisible(true);
    }

    /** ErrorDistribution's error types, by number. */
    static final String[] ERROR_TYPES = {"None", "Normal", "Log Normal", "Triangular", "Uniform"};
    /**
     * FUNCTIONS and FUNCTION_TYPES are parallel: the damage function box's selected index picks
     * the DamageFunction type, so both arrays must keep the same order and length.
     */
    static final String[] FUNCTIONS = {"Structure", "Content", "Other", "Car"};
    private static final int[] FUNCTION_TYPES = {DamageFunction.STRUCTURE, DamageFunction.CONTENT,
        DamageFunction.OTHER, DamageFunction.CAR};
    /**
     * DISTRIBUTIONS names the rows of the Uncertainty table, and DISTRIBUTION_OF gives, at the
     * same index, the getter of that row's distribution from the type shown.
     */
    static final String[] DISTRIBUTIONS = {"Foundation Height", "Structure Value (%)",
        "Content Value (% of structure)", "Other Value (% of structure)", "Vehicle Value (% of structure)"};
    private static final List<Function<OccupancyType, ErrorDistribution>> DISTRIBUTION_OF = List.of(
            OccupancyType::getFoundationHeightDistribution, OccupancyType::getStructureValueDistribution,
            OccupancyType::getContentValueDistribution, OccupancyType::getOtherValueDistribution,
            OccupancyType::getCarValueDistribution);
    /**
     * VALUES, VALUE_OF and SET_VALUE are parallel lists of fourteen entries: row r of the Other
     * Values table is labelled VALUES[r], read with VALUE_OF[r] and written with SET_VALUE[r], so
     * an entry added to one needs the other two at the same index.
     */
    static final String[] VALUES = {"Structure Value", "Number of Stories", "Number of Cars",
        "Car Carry Capacity", "Partial Damage DV Wood FU", "Partial Damage DV Wood FA",
        "Partial Damage DV Masonry CB", "Total Damage DV Wood FU", "Total Damage DV Wood FA",
        "Total Damage DV Masonry CB", "Chance Zone Height Under 65", "Chance Zone Height Over 65",
        "Compromised Zone Height Under 65", "Compromised Zone Height Over 65"};
    private static final List<ToDoubleFunction<OccupancyType>> VALUE_OF = List.of(
            OccupancyType::getStructureValue, OccupancyType::getNumberOfStories, OccupancyType::getNumCars,
            OccupancyType::getCarCarryCap, OccupancyType::getPartialDamageWoodFU,
            OccupancyType::getPartialDamageWoodFA, OccupancyType::getPartialDamageMasonryCB,
            OccupancyType::getTotalDamageWoodFU, OccupancyType::getTotalDamageWoodFA,
            OccupancyType::getTotalDamageMasonryCB, OccupancyType::getChanceZoneHeightLessThan65,
            OccupancyType::getChanceZoneHeightGreaterThan65, OccupancyType::getCompromisedZoneHeightLessThan65,
            OccupancyType::getCompromisedZoneHeightGreaterThan65);
    private static final List<ObjDoubleConsumer<OccupancyType>> SET_VALUE = List.of(
            OccupancyType::setStructureValue, OccupancyType::setNumberOfStories, OccupancyType::setNumCars,
            OccupancyType::setCarCarryCap, OccupancyType::setPartialDamageWoodFU,
            OccupancyType::setPartialDamageWoodFA, OccupancyType::setPartialDamageMasonryCB,
            OccupancyType::setTotalDamageWoodFU, OccupancyType::setTotalDamageWoodFA,
            OccupancyType::setTotalDamageMasonryCB, OccupancyType::setChanceZoneHeightLessThan65,
            OccupancyType::setChanceZoneHeightGreaterThan65, OccupancyType::setCompromisedZoneHeightLessThan65,
            OccupancyType::setCompromisedZoneHeightGreaterThan65);

    /**
     * The number of a cell's text, undefined (-Float.MAX_VALUE) when blank; null, with a message,
     * when it is no number.
     */
    static Double number(Object value) {
        // A null cell reads as blank, and surrounding spaces are dropped, so " 2.5 " gives 2.5 and
        // "   " gives the undefined value.
        String text = value == null ? "" : value.toString().trim();
        try {
            // Double.valueOf also accepts forms such as 1e3; other text, such as abc, lands in the
            // catch.
            return text.isEmpty() ? -Float.MAX_VALUE : Double.valueOf(text);
        } catch (NumberFormatException ex) {
            RMAIO.postError(Browser.getBrowserFrame(), "\"" + text + "\" is not a number.");
            // Null tells every setValueAt in this file to ignore the edit and leave the value as
            // it was.
            return null;
        }
    }

    /** A number of a table cell: its shortest form, blank when undefined. */
    static String text(double value) {
        return RMAConst.isValidValue(value) ? ErrorDistribution.num(value) : "";
    }

    /**
     * The form over the rows of the occupancy type table model.
     */
    private static class OccupancyTypeForm extends JDialog {

        /**
         * Holds the rows and their working copies; the form reads rows from it and writes names
         * and descriptions back through its setValueAt.
         */
        private final OccupancyTypeTableModel mModel;
        private final JList<String> mTypeList = new JList<String>();
        private final JTextField mNameField = new JTextField(25);
        private final JTextField mDescriptionField = new JTextField(25);
        private final JComboBox<String> mFunctionBox = new JComboBox<String>(FUNCTIONS);
        private final JComboBox<String> mErrorTypeBox = new JComboBox<String>(ERROR_TYPES);
        /**
         * Tables in creation order: 0 damage function, 1 distributions, 2 other values;
         * showFunction and the error type editor rely on these indices.
         */
        private final List<JTable> mTables = new ArrayList<JTable>();
        /**
         * Model row of the type shown, or -1 while none is, in which case keepRow writes nothing.
         */
        private int mRow = -1;
        /** The copy of the type shown, and its damage function shown. */
        private OccupancyType mType;
        private DamageFunction mFunction;

        OccupancyTypeForm(BrowserFrame frame, String title, OccupancyTypeTableModel model) {
            super(frame, title, true);
            mModel = model;
            // Only the model's first two columns, name and description, get text fields, and the
            // tab pane takes the grid row after them.
            int columns = 2;

            JPanel fields = new JPanel(new GridBagLayout());
            fields.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            for (int c = 0; c < columns; c++) {
                // Label in grid column 0 and field in column 1 of grid row c; only the field
                // stretches.
                fields.add(new JLabel(model.getColumnName(c) + ":"), new GridBagConstraints(0, c, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
                fields.add(c == 0 ? mNameField : mDescriptionField, new GridBagConstraints(1, c, 1, 1, 1, 0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            }
            JPanel functionBoxes = new JPanel(new FlowLayout(FlowLayout.LEFT));
            functionBoxes.add(new JLabel("Damage Function:"));
            functionBoxes.add(mFunctionBox);
            functionBoxes.add(new JLabel("Error Type:"));
            functionBoxes.add(mErrorTypeBox);
            // Switching the damage function shows the chosen function of the same type copy.
            mFunctionBox.addActionListener(evt -> showFunction());
            // The error type box edits the function shown; showFunction sets mFunction before it
            // sets this box, so any event from that update writes back the type just read.
            mErrorTypeBox.addActionListener(evt -> {
                if (mFunction != null) {
                    mFunction.setErrorType(mErrorTypeBox.getSelectedIndex());
                }
            });
            JPanel functionPanel = new JPanel(new BorderLayout());
            functionPanel.add(functionBoxes, BorderLayout.NORTH);
            // The order of these table() calls fixes each table's index in mTables.
            functionPanel.add(table(new FunctionTableModel()), BorderLayout.CENTER);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Damage Functions", functionPanel);
            tabs.addTab("Uncertainty", table(new DistributionTableModel()));
            tabs.addTab("Other Values", table(new ValueTableModel()));
            // The distribution table's Error Type column is edited with a combo of the same names,
            // so its setValueAt receives one of ERROR_TYPES and can look up its index.
            mTables.get(1).getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(ERROR_TYPES)));
            fields.add(tabs, new GridBagConstraints(0, columns, 2, 1, 1, 1, GridBagConstraints.NORTH,
                    GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

            String[] names = new String[model.getRowCount()];
            for (int r = 0; r < names.length; r++) {
                names[r] = (String) model.getValueAt(r, 0);
            }
            mTypeList.setListData(names);
            mTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Only the final selection event switches rows, so one pick commits and switches once.
            mTypeList.addListSelectionListener(evt -> {
                if (!evt.getValueIsAdjusting()) {
                    showRow(mTypeList.getSelectedIndex());
                }
            });

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton("OK");
            ok.addActionListener(evt -> {
                // keepRow comes first, so the row shown and any open cell edit are in the model
                // when apply checks and saves.
                keepRow();
                // When apply rejects the names, it posts a message and returns false, and the form
                // stays open with its edits.
                if (mModel.apply()) {
                    setVisible(false);
                }
            });
            JButton cancel = new JButton("Cancel");
            // Cancel hides the form without apply; the model and its copies were built for this
            // form only, so the edits go with them.
            cancel.addActionListener(evt -> setVisible(false));
            buttons.add(ok);
            buttons.add(cancel);

            JPanel content = new JPanel(new BorderLayout(5, 5));
            content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            content.add(new JScrollPane(mTypeList), BorderLayout.WEST);
            content.add(fields, BorderLayout.CENTER);
            content.add(buttons, BorderLayout.SOUTH);
            setContentPane(content);
            // Selecting row 0 fires the list listener, which shows that row; with no types,
            // showRow(-1) disables the fields and empties the tables.
            if (names.length > 0) {
                mTypeList.setSelectedIndex(0);
            } else {
                showRow(-1);
            }
            pack();
        }

        /**
         * Wraps a table for a tab and registers it in mTables so keepRow can end its edits; each
         * table asks for 700 by 300 with a first column 200 wide.
         */
        private JScrollPane table(AbstractTableModel model) {
            JTable table = new JTable(model);
            mTables.add(table);
            table.getColumnModel().getColumn(0).setPreferredWidth(200);
            JScrollPane scroll = new JScrollPane(table);
            scroll.setPreferredSize(new Dimension(700, 300));
            return scroll;
        }

        /**
         * Keeps the edits of the row shown in the model.
         */
        private void keepRow() {
            // Ending a cell edit calls its model's setValueAt, which writes into the copy still
            // shown, so this must run before mType or mFunction change.
            for (JTable table : mTables) {
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
            }
            // The model trims both texts, so a blank name arrives as empty and apply refuses it.
            if (mRow >= 0) {
                mModel.setValueAt(mNameField.getText(), mRow, 0);
                mModel.setValueAt(mDescriptionField.getText(), mRow, 1);
            }
        }

        private void showRow(int row) {
            // Commits the row being left while mRow and mType still point at it.
            keepRow();
            mRow = row;
            mNameField.setEnabled(row >= 0);
            mDescriptionField.setEnabled(row >= 0);
            mNameField.setText(row >= 0 ? (String) mModel.getValueAt(row, 0) : "");
            mDescriptionField.setText(row >= 0 ? (String) mModel.getValueAt(row, 1) : "");
            // edit returns the same copy on every visit, so edits to a type survive moving to
            // another type and back.
            mType = row >= 0 ? mModel.edit(row) : null;
            showFunction();
            // The three models read mType and mFunction on every call, so a full refresh is all
            // they need.
            for (JTable table : mTables) {
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
        }

        private void showFunction() {
            // A pending cell edit is committed to the function it was typed in, before mFunction
            // moves to the newly chosen one.
            if (mTables.get(0).isEditing()) {
                mTables.get(0).getCellEditor().stopCellEditing();
            }
            // The box's index picks from FUNCTION_TYPES; for example, index 1, Content, gives
            // DamageFunction.CONTENT.
            mFunction = mType != null ? mType.getDamageFunction(FUNCTION_TYPES[mFunctionBox.getSelectedIndex()]) : null;
            // With no function shown, the box falls back to index 0, None.
            mErrorTypeBox.setSelectedIndex(mFunction != null ? mFunction.getErrorType() : 0);
            ((AbstractTableModel) mTables.get(0).getModel()).fireTableDataChanged();
        }

        /**
         * The rows of the damage function shown and a blank row to add one; a blank depth takes
         * its row out.
         */
        private class FunctionTableModel extends AbstractTableModel {

            private final String[] mColumns = {"Depth", "Damage", "Error (SD or Min)", "Error (Max)"};

            @Override
            public int getRowCount() {
                // One row per ordinate plus a trailing blank row, and none when no type is shown;
                // for example, three ordinates give four rows.
                return mFunction != null ? mFunction.getNumberOfOrdinates() + 1 : 0;
            }

            @Override
            public int getColumnCount() {
                return mColumns.length;
            }

            @Override
            public String getColumnName(int column) {
                return mColumns[column];
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public Object getValueAt(int row, int column) {
                // The trailing row, at index getNumberOfOrdinates(), is blank in every column.
                return row < mFunction.getNumberOfOrdinates() ? text(row(row)[column]) : "";
            }

            /**
             * Column order: depth (x), damage (y), first error, second error.
             */
            private double[] row(int i) {
                return new double[] {mFunction.getX(i), mFunction.getY(i), mFunction.getError1(i), mFunction.getError2(i)};
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                Double number = number(value);
                if (number == null) {
                    return;
                }
                // The whole function is rebuilt from its ordinates, the edited cell is changed,
                // and everything is written back through setValues and setErrors.
                List<double[]> rows = new ArrayList<double[]>();
                for (int i = 0; i < mFunction.getNumberOfOrdinates(); i++) {
                    rows.add(row(i));
                }
                // An edit in the blank row first appends a row of zeros; for example, with two
                // ordinates, typing 4 as the depth in row 2 gives a third ordinate (4, 0) with
                // zero errors.
                if (row == rows.size()) {
                    rows.add(new double[4]);
                }
                // A blank depth deletes its row; on the blank row, it removes the row just
                // appended, so nothing changes. A blank in any other column stores 0.
                if (!RMAConst.isValidValue(number) && column == 0) {
                    rows.remove(row);
                } else {
                    rows.get(row)[column] = RMAConst.isValidValue(number) ? number : 0;
                }
                // Transposes the rows into one array per column, each as long as the row count,
                // for the function's two setters.
                double[][] values = new double[4][rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    for (int c = 0; c < 4; c++) {
                        values[c][i] = rows.get(i)[c];
                    }
                }
                mFunction.setValues(values[0], values[1]);
                mFunction.setErrors(values[2], values[3]);
                // Full refresh, since the edit may have added or removed a row.
                fireTableDataChanged();
            }
        }

        /** The distributions of the type shown: error type and parameters. */
        private class DistributionTableModel extends AbstractTableModel {

            private final String[] mColumns = {"Value", "Error Type", "Most Likely", "Std Dev", "Log Std Dev",
                "Min", "Max"};

            @Override
            public int getRowCount() {
                // Five rows, one per distribution, while a type is shown.
                return mType != null ? DISTRIBUTIONS.length : 0;
            }

            @Override
            public int getColumnCount() {
                return mColumns.length;
            }

            @Override
            public String getColumnName(int column) {
                return mColumns[column];
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // The name in column 0 stays fixed; every other cell can be edited.
                return column > 0;
            }

            @Override
            public Object getValueAt(int row, int column) {
                ErrorDistribution d = DISTRIBUTION_OF.get(row).apply(mType);
                switch (column) {
                    case 0:
                        return DISTRIBUTIONS[row];
                    case 1:
                        // The distribution's error type number indexes ERROR_TYPES.
                        return ERROR_TYPES[d.getErrorType()];
                    case 2:
                        return text(d.getMostLikelyValue());
                    case 3:
                        return text(d.getStandardDev());
                    case 4:
                        return text(d.getLogStandardDev());
                    case 5:
                        return text(d.getMinError());
                    default:
                        return text(d.getMaxError());
                }
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                ErrorDistribution d = DISTRIBUTION_OF.get(row).apply(mType);
                if (column == 1) {
                    // The combo editor hands over one of ERROR_TYPES, and its index is the error
                    // type number.
                    d.setErrorType(List.of(ERROR_TYPES).indexOf(value));
                    return;
                }
                Double number = number(value);
                if (number == null) {
                    return;
                }
                // A blank parameter is stored as 0, not as undefined.
                double v = RMAConst.isValidValue(number) ? number : 0;
                switch (column) {
                    case 2:
                        d.setMostLikelyValue(v);
                        break;
                    case 3:
                        d.setStandardDev(v);
                        break;
                    case 4:
                        d.setLogStandardDev(v);
                        break;
                    case 5:
                        d.setMinError(v);
                        break;
                    default:
                        d.setMaxError(v);
                }
                fireTableCellUpdated(row, column);
            }
        }

        /** The other values of the type shown: stories, cars and the life loss thresholds; blank is undefined. */
        private class ValueTableModel extends AbstractTableModel {

            @Override
            public int getRowCount() {
                // Fourteen rows, one per entry of VALUES, while a type is shown.
                return mType != null ? VALUES.length : 0;
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "Value" : "Amount";
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Undefined amounts come out blank through text.
                return column == 0 ? VALUES[row] : text(VALUE_OF.get(row).applyAsDouble(mType));
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                Double number = number(value);
                if (number != null) {
                    // Unlike the other two tables, a blank amount is stored as the undefined value
                    // itself, so it shows blank again.
                    SET_VALUE.get(row).accept(mType, number);
                    fireTableCellUpdated(row, column);
                }
            }
        }
    }
}
