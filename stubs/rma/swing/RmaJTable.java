/* Stand-in for the host framework's table: a JTable with number display (precision, display scale), units and multi-line headers, cell editors, row colours, a popup menu, printing and export. */
package rma.swing;

import hec.data.ParamDouble;
import hec.data.Parameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import rma.swing.list.RmaListModel;
import rma.swing.print.PageText;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.table.TablePrintManager;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RmaJTable extends JTable implements ActionListener {
    private final Component owner;
    private JScrollPane scrollPane;
    private JPopupMenu popupMenu;
    private JMenuItem addRowItem;
    private JMenuItem deleteRowsItem;
    private boolean popupMenuEnabled = true;
    private boolean addRemoveEnabled = true;
    private boolean editable = true;
    private boolean multiLineHeader;
    private int precision = -1;
    private Integer alignment;
    private final Map<Integer, Double> displayScales = new HashMap<>();
    private final Map<Integer, Integer> columnAlignments = new HashMap<>();
    private final Map<Integer, Color> rowBackgrounds = new HashMap<>();
    private TablePrintManager printManager;

    public RmaJTable() {
        this(null);
    }

    /** The owner, when given, is the parent of the table's file dialogs. */
    public RmaJTable(Component owner) {
        this.owner = owner;
        RmaCellRenderer renderer = new RmaCellRenderer();
        for (Class<?> type : new Class<?>[] {Object.class, Number.class, Double.class, Float.class}) {
            setDefaultRenderer(type, renderer);
        }
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    /** The header measures all columns, so multi-line headers fit; groups can be added to it. */
    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new GroupableTableHeader(columnModel);
    }

    @Override
    protected TableModel createDefaultDataModel() {
        return new RmaTableModel();
    }

    public JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(this);
        }
        return scrollPane;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editable && super.isCellEditable(row, column);
    }

    /** Ends a cell edit in progress, keeping the edited value when save is true. */
    public void commitEdit(boolean save) {
        if (isEditing()) {
            if (save) {
                getCellEditor().stopCellEditing();
            } else {
                getCellEditor().cancelCellEditing();
            }
        }
    }

    /** Sets a cell; a table on a row-vector model grows to hold it. */
    public void setCell(Object value, int row, int column) {
        if (getModel() instanceof RmaTableModel) {
            ((RmaTableModel) getModel()).ensureSize(row + 1, column + 1);
        }
        getModel().setValueAt(value, row, column);
    }

    public Object getCell(int row, int column) {
        return getValueAt(row, column);
    }

    // ---- number display

    /** Decimals shown for numbers; negative shows numbers as they are. */
    public void setPrecision(int precision) {
        this.precision = precision;
        repaint();
    }

    public int getPrecision() {
        return precision;
    }

    /** Numbers of columns holding the parameter are shown multiplied by the factor. */
    public void setDisplayScaleFactor(int paramId, double factor) {
        displayScales.put(paramId, factor);
        repaint();
    }

    public double getDisplayScale(int viewColumn) {
        if (!(getModel() instanceof AbstractRmaTableModel)) {
            return 1;
        }
        int paramId = ((AbstractRmaTableModel) getModel()).getColumnParameter(convertColumnIndexToModel(viewColumn));
        return displayScales.getOrDefault(paramId, 1.0);
    }

    public static String plainText(double number) {
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }

    public void setHorizontalAlignment(int alignment) {
        this.alignment = alignment;
        columnAlignments.clear();
        repaint();
    }

    public void setHorizontalAlignment(int alignment, int column) {
        columnAlignments.put(column, alignment);
        repaint();
    }

    public void setRowBackground(int row, Color color) {
        rowBackgrounds.put(row, color);
        repaint();
    }

    public void clearRowBackgrounds() {
        rowBackgrounds.clear();
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        Integer align = columnAlignments.getOrDefault(column, alignment);
        if (align != null && component instanceof JLabel) {
            ((JLabel) component).setHorizontalAlignment(align);
        }
        Color background = rowBackgrounds.get(row);
        if (background != null && !isCellSelected(row, column)) {
            component.setBackground(background);
        }
        return component;
    }

    // ---- headers

    /** Headers show "\n" as a line break and "%S" as the units of the column's parameter. */
    public void setMlHeaderRenderer() {
        multiLineHeader = true;
        getTableHeader().setDefaultRenderer(new MleHeadRenderer());
        getTableHeader().repaint();
    }

    public void setUnitsHeaderRenderer() {
        setMlHeaderRenderer();
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        super.setTableHeader(header);
        if (multiLineHeader && header != null) {
            header.setDefaultRenderer(new MleHeadRenderer());
        }
    }

    /** The header text with "%S" replaced by the units of the column's parameter in the model's unit system (and its display scale). */
    public String fillUnits(String text, int viewColumn) {
        if (!text.contains("%S")) {
            return text;
        }
        String units = "";
        if (getModel() instanceof AbstractRmaTableModel) {
            AbstractRmaTableModel model = (AbstractRmaTableModel) getModel();
            int paramId = model.getColumnParameter(convertColumnIndexToModel(viewColumn));
            if (paramId != -1) {
                int unitSystem;
                try {
                    unitSystem = model.getUnitSystem();
                } catch (RuntimeException e) {
                    // a model asked before it has its data (a dialog packed before it is filled): the display units
                    unitSystem = UnitsText.unitSystem();
                }
                units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
                double scale = displayScales.getOrDefault(paramId, 1.0);
                if (scale != 1) {
                    // numbers shown scaled are in units of 1 / scale: "$1000" for the study's monetary units of $1000
                    units += Math.round(1 / scale);
                }
            }
        }
        return text.replace("%S", units);
    }

    // ---- editors

    /** Number columns edit as decimal numbers. */
    public void setDoubleCellEditor() {
        setDefaultEditor(Number.class, doubleEditor(true));
    }

    /** With high precision the editor starts from the full value, otherwise from the value as shown; a column the table lacks is skipped. */
    public void setDoubleCellEditor(int column, boolean highPrecision) {
        if (column < getColumnCount()) {
            getColumnModel().getColumn(column).setCellEditor(doubleEditor(highPrecision));
        }
    }

    /** Columns from first up to (not including) end edit as decimal numbers. */
    public void setDoubleCellEditor(int first, int end, boolean highPrecision) {
        for (int i = first; i < Math.min(end, getColumnCount()); i++) {
            setDoubleCellEditor(i, highPrecision);
        }
    }

    private RmaCellEditor doubleEditor(boolean highPrecision) {
        return new RmaCellEditor(text -> Double.valueOf(text.replace(",", "")), value -> {
            if (!(value instanceof Number || value instanceof ParamDouble)) {
                return value.toString();
            }
            double number = value instanceof Number ? ((Number) value).doubleValue() : ((ParamDouble) value).getValue();
            if (Double.isInfinite(number) || Double.isNaN(number)) {
                return "";
            }
            return highPrecision || precision < 0 ? plainText(number) : String.format("%." + precision + "f", number);
        });
    }

    public void setCheckBoxCellEditor(int column) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        tableColumn.setCellEditor(getDefaultEditor(Boolean.class));
        tableColumn.setCellRenderer(getDefaultRenderer(Boolean.class));
    }

    /** The column edits with a combo box of the items; returns the combo box. */
    public RmaJComboBox setComboBoxEditor(int column, Object[] items, boolean sorted) {
        RmaJComboBox comboBox = new RmaJComboBox();
        comboBox.setModel(new RmaListModel(sorted, items));
        getColumnModel().getColumn(column).setCellEditor(new RmaCellEditor(comboBox));
        return comboBox;
    }

    public RmaJComboBox setComboBoxEditor(int column, Object[] items) {
        return setComboBoxEditor(column, items, false);
    }

    /** The column edits dates as text in the pattern (e.g. "ddMMMyyyy"). */
    public void setDateCellEditor(int column, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        getColumnModel().getColumn(column).setCellEditor(new RmaCellEditor(text -> {
            try {
                return format.format(format.parse(text));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }, String::valueOf));
    }

    /** The column edits times of day as "HHmm" text (0000 to 2400; "HH:mm" is accepted). */
    public void setTimeCellEditor(int column) {
        getColumnModel().getColumn(column).setCellEditor(new RmaCellEditor(text -> {
            String digits = text.replace(":", "");
            if (!digits.matches("\\d{3,4}")) {
                throw new IllegalArgumentException(text);
            }
            int time = Integer.parseInt(digits);
            if (time % 100 > 59 || time > 2400) {
                throw new IllegalArgumentException(text);
            }
            return String.format("%04d", time);
        }, String::valueOf));
    }

    // ---- popup menu

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public void setPopupMenuEnabled(boolean enabled) {
        popupMenuEnabled = enabled;
    }

    /** Rows can be added and deleted from the popup menu when the table is editable and holds a row-vector model. */
    public void setAddRemoveEnabled(boolean enabled) {
        addRemoveEnabled = enabled;
    }

    /** The popup menu; by default Copy, Print, Print Preview, Export and the row commands. */
    public JPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            popupMenu.add(menuItem("Copy", "copy"));
            popupMenu.addSeparator();
            popupMenu.add(menuItem("Print...", "print"));
            popupMenu.add(menuItem("Print Preview...", "printPreview"));
            popupMenu.add(menuItem("Export...", "export"));
            addRowItem = menuItem("Add Row", "addRow");
            deleteRowsItem = menuItem("Delete Rows", "deleteRows");
            popupMenu.add(addRowItem);
            popupMenu.add(deleteRowsItem);
        }
        return popupMenu;
    }

    private JMenuItem menuItem(String text, String command) {
        JMenuItem item = new JMenuItem(text);
        item.setActionCommand(command);
        item.addActionListener(this);
        return item;
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || !popupMenuEnabled) {
            return;
        }
        JPopupMenu menu = getPopupMenu();
        if (addRowItem != null) {
            boolean rows = addRemoveEnabled && editable && getModel() instanceof RmaTableModel;
            addRowItem.setVisible(rows);
            deleteRowsItem.setVisible(rows);
            deleteRowsItem.setEnabled(getSelectedRowCount() > 0);
        }
        menu.show(this, e.getX(), e.getY());
    }

    /** Handles the commands "copy", "print", "printPreview", "export", "addRow" and "deleteRows". */
    @Override
    public void actionPerformed(ActionEvent e) {
        switch (e.getActionCommand()) {
            case "copy":
                TransferHandler.getCopyAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "copy"));
                break;
            case "print":
                printData();
                break;
            case "printPreview":
                getPrintManager().printPreview();
                break;
            case "export":
                exportData();
                break;
            case "addRow":
                ((RmaTableModel) getModel()).addRow(new Vector());
                break;
            case "deleteRows":
                int[] selected = getSelectedRows();
                Vector rows = ((RmaTableModel) getModel()).getDataVector();
                for (int i = selected.length - 1; i >= 0; i--) {
                    rows.remove(convertRowIndexToModel(selected[i]));
                }
                ((RmaTableModel) getModel()).fireTableDataChanged();
                break;
            default:
                break;
        }
    }

    // ---- printing and export

    public TablePrintManager getPrintManager() {
        if (printManager == null) {
            printManager = new TablePrintManager(this);
        }
        return printManager;
    }

    public void setPrintTitle(PageText title) {
        getPrintManager().getPrintProperties().title = title.getText();
    }

    public void setPrintOtherInfo(PageText info) {
        getPrintManager().getPrintProperties().subTitle = info.getText();
    }

    public void printData() {
        getPrintManager().printData();
    }

    /** Writes the table as shown, tab separated, to a file the user chooses. */
    public void exportData() {
        Component parent = owner != null ? owner : this;
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < getColumnCount(); c++) {
                line.append(c > 0 ? "\t" : "").append(fillUnits(getColumnName(c), c).replace('\n', ' '));
            }
            out.println(line);
            for (int r = 0; r < getRowCount(); r++) {
                line.setLength(0);
                for (int c = 0; c < getColumnCount(); c++) {
                    Component cell = prepareRenderer(getCellRenderer(r, c), r, c);
                    Object value = cell instanceof JLabel ? ((JLabel) cell).getText() : getValueAt(r, c);
                    line.append(c > 0 ? "\t" : "").append(value == null ? "" : value);
                }
                out.println(line);
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
        }
    }
}
