package hec2.fia.ui.inventory;

import hec.model.CommonDataList;
import hec.model.DataListLoader;

import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.IStructure;
import hec2.fia.model.IStructureDataList;
import hec2.fia.model.StructureManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.table.AccessTable;

/**
 * Base of the structure editors: a dialog over the structures of an inventory, either all of
 * them (opened for a StructureManager) or those visible on the map (opened for its glyph, with
 * the map's selected structure selected). It gives the editor its menus (sorting, undoing the
 * edits, moving between records and finding one by text), a record selector panel, the command
 * buttons (OK saves and closes, Apply saves, Cancel closes) and asks before closing with unsaved
 * edits. Subclasses build the controls and move the data between the structures and the form.
 */
public abstract class StructureEditor extends JDialog
{
    /** The frame the editor belongs to, and the parent of the editors it opens. */
    protected Frame _parent;
    /** The glyph the editor was opened from, null when opened for an inventory. */
    protected StructureManagerGlyph _glyph;
    protected IStructureDataList _structureDataList;
    /**
     * The project's damage category list, read once when the editor is built.
     */
    protected CommonDataList _damageCategoryDataList;
    /** Buttons that move between the records; a subclass that selects records otherwise hides it. */
    protected JPanel selectorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    /**
     * A subclass places this panel in its controls.
     */
    protected ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
    /**
     * Only the flag set through setModified; isModified also asks the tables.
     */
    private boolean _modified;

    public StructureEditor(Frame parent, boolean modal, StructureManagerGlyph glyph)
    {
        super(parent, modal);
        _parent = parent;
        // The glyph must not be null; the editor works on the glyph's structure list.
        init(glyph, glyph.getStructureDataList());
    }

    public StructureEditor(Frame parent, boolean modal, StructureManager inventory)
    {
        super(parent, modal);
        _parent = parent;
        init(null, inventory);
    }

    public StructureEditor(Dialog parent, boolean modal, StructureManager inventory)
    {
        super(parent, modal);
        // With a dialog parent, _parent is the frame that holds it, so the editors this one opens
        // still get a frame.
        _parent = JOptionPane.getFrameForComponent(parent);
        init(null, inventory);
    }

    public StructureEditor(Dialog parent, StructureManagerGlyph glyph)
    {
        // This constructor takes no modal flag; the dialog is modeless.
        super(parent);
        _parent = JOptionPane.getFrameForComponent(parent);
        init(glyph, glyph.getStructureDataList());
    }

    private void init(StructureManagerGlyph glyph, IStructureDataList structures)
    {
        _glyph = glyph;
        _structureDataList = structures;
        _damageCategoryDataList = DataListLoader.getDataListLoader().getCommonDataList(DamageCategory.class.getName());
        setTitle("Structures");
        // The window's close button goes through closeStructureEditor, which may ask to save,
        // instead of disposing the dialog at once.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                closeStructureEditor();
            }
        });
        // The order matters. The menus and controls must exist before fillForm puts the data on
        // them, and the form must be filled before the map's selection can be selected in it. pack
        // comes last so it sizes the dialog to the built controls.
        buildMenus();
        buildControls();
        fillForm();
        if (_glyph != null)
        {
            // Only the first of the map's selected structures is selected in the editor.
            long[] selected = _glyph.getSelectedStructureIds();
            if (selected.length > 0)
                setSelectedStructure((IStructure) _structureDataList.getObject(selected[0]));
        }
        pack();
    }

    private void buildMenus()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu edit = new JMenu("Edit");
        addItem(edit, "Sort Ascending", () -> sortAscending());
        addItem(edit, "Sort Descending", () -> sortDescending());
        edit.addSeparator();
        addItem(edit, "Undo All Edits", () -> undoAllEdits());
        menuBar.add(edit);

        JMenu record = new JMenu("Record");
        addItem(record, "First", () -> firstRecord());
        addItem(record, "Previous", () -> previousRecord());
        addItem(record, "Next", () -> nextRecord());
        addItem(record, "Last", () -> lastRecord());
        record.addSeparator();
        addItem(record, "Find...", () -> find(true));
        addItem(record, "Find Previous...", () -> find(false));
        menuBar.add(record);

        addButton("|<", () -> firstRecord());
        addButton("<", () -> previousRecord());
        addButton(">", () -> nextRecord());
        addButton(">|", () -> lastRecord());
        // The record buttons sit in the menu bar, after the menus.
        menuBar.add(selectorPanel);
        setJMenuBar(menuBar);
    }

    private static void addItem(JMenu menu, String text, Runnable action)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    private void addButton(String text, Runnable action)
    {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        selectorPanel.add(button);
    }

    /** Asks for the text and selects the next (or previous) record holding it, wrapping around. */
    private void find(boolean forward)
    {
        String match = JOptionPane.showInputDialog(this, "Find structure:", "Find", JOptionPane.QUESTION_MESSAGE);
        // Cancel gives null; blank text searches for nothing.
        if (match == null || match.trim().isEmpty())
            return;
        // Both searches match part of a cell and ignore case; only the forward search asks for
        // wrapping.
        boolean found = forward ? selectFirstRecord(match.trim(), true, false, false) : selectLastRecord(match.trim(), false, false);
        if (!found)
            JOptionPane.showMessageDialog(this, "No structure holds \"" + match.trim() + "\".", "Find", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The ids of the structures to edit: those visible on the glyph's map (all of them when none is
     * visible), or every structure of the inventory.
     */
    protected long[] getEditableIds()
    {
        if (_glyph != null)
        {
            long[] visible = _glyph.getVisibleStructureIds();
            // When no structure is visible, the editor falls back to the whole list.
            if (visible.length > 0)
                return visible;
        }
        // With no structure list there is nothing to edit.
        return _structureDataList == null ? new long[0] : _structureDataList.getIds();
    }

    /** True when an edit is not saved yet: flagged here or entered in one of the editor's tables. */
    public boolean isModified()
    {
        return _modified || tableModified(getContentPane());
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
        // Clearing the flag also clears each table's own flag, so isModified is false afterwards.
        // Setting it leaves the tables as they are.
        if (!modified)
            clearTableModified(getContentPane());
    }

    private static boolean tableModified(Container container)
    {
        for (Component c : container.getComponents())
        {
            // The search goes down through nested containers, because the tables sit inside panels
            // and scroll panes.
            if (c instanceof AccessTable && ((AccessTable) c).isModified())
                return true;
            if (c instanceof Container && tableModified((Container) c))
                return true;
        }
        return false;
    }

    private static void clearTableModified(Container container)
    {
        for (Component c : container.getComponents())
        {
            if (c instanceof AccessTable)
                ((AccessTable) c).setModified(false);
            else if (c instanceof Container)
                clearTableModified((Container) c);
        }
    }

    /** Builds the editor's controls in the content pane, with cmdPanel. */
    protected abstract void buildControls();

    /** Puts the structures' current data on the form. */
    public abstract void fillForm();

    /** Saves the edits into the structures; false when some could not be saved. */
    public abstract boolean saveForm();

    /** Closes the editor, offering to save unsaved edits. */
    public abstract void closeStructureEditor();

    public abstract void sortAscending();

    public abstract void sortDescending();

    /** Drops every edit not saved yet. */
    public abstract void undoAllEdits();

    public abstract void firstRecord();

    public abstract void previousRecord();

    public abstract void nextRecord();

    public abstract void lastRecord();

    /** Selects the next record (from the selected one) holding the text; true when one is found. */
    public abstract boolean selectFirstRecord(String match, boolean wrap, boolean wholeWord, boolean caseSensitive);

    /** Selects the previous record (from the selected one) holding the text; true when one is found. */
    public abstract boolean selectLastRecord(String match, boolean wholeWord, boolean caseSensitive);

    /** Selects the structure on the form; null clears the selection. */
    protected abstract void setSelectedStructure(IStructure structure);
}
