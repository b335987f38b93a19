/*
 * Tree node for the study's damage categories, the CommonDataList held as the node's manager.
 * getContentNodes lists one child per category. getEditor opens a modal table over the same list.
 * The editor's saveForm first checks the rows' names, then matches rows to categories by the id
 * hidden in each row. It removes, updates or adds categories, saves the list, then clears the
 * node's children and tells the project tree that the structure changed.
 */
package hec2.fia.ui.damagecategory;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.model.Manager;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Project tree node for the study's damage categories: each category is listed under the node,
 * and Edit opens a table where categories are added, renamed, described and deleted. The study has
 * one set of damage categories, so it cannot be deleted or removed from the study.
 */
public class DamageCategoryManagerNode extends ManagerNode
{
    public DamageCategoryManagerNode()
    {
        super("");
    }

    /**
     * Null when the node has no manager; each caller checks for that.
     */
    private CommonDataList getCategories()
    {
        return (CommonDataList) getManager();
    }

    /**
     * Children follow the list's array order; with no manager or no array the list is empty.
     */
    public List getContentNodes()
    {
        List nodes = new ArrayList();
        CommonDataList categories = getCategories();
        if (categories == null)
            return nodes;
        DataStruct[] list = categories.getObjectArray();
        for (int i = 0; list != null && i < list.length; i++)
        {
            nodes.add(new DefaultContentNode(list[i]));
        }
        return nodes;
    }

    public Icon getIcon()
    {
        return null;
    }

    public boolean hasEditor()
    {
        return true;
    }

    public DataEditor getEditor()
    {
        CommonDataList categories = getCategories();
        return categories == null ? null : new DamageCategoryEditor(categories);
    }

    public boolean canDelete()
    {
        return false;
    }

    public boolean canRemoveFromProject()
    {
        return false;
    }

    /**
     * One row per category (name, description); the hidden third column keeps the id of the
     * category a row was filled from, null for a row added here.
     */
    private class DamageCategoryEditor extends DataEditor
    {
        private final CommonDataList _categories;
        private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Name", "Description", "Id"}, 0);
        private final JTable _table = new JTable(_model);

        DamageCategoryEditor(CommonDataList categories)
        {
            _categories = categories;
            setTitle("Damage Categories");
            setModal(true);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            DataStruct[] list = categories.getObjectArray();
            for (int i = 0; list != null && i < list.length; i++)
            {
                _model.addRow(new Object[] {list[i].getName(), list[i].getDescription(), Long.valueOf(list[i].getId())});
            }
            // Only the view loses the id column; the model keeps it at index 2, where saveForm
            // reads it.
            _table.removeColumn(_table.getColumnModel().getColumn(2));
            _table.setPreferredScrollableViewportSize(new Dimension(400, 150));

            JButton add = new JButton("Add");
            // A null id marks the row as new, so saving adds a category for it.
            add.addActionListener(e -> _model.addRow(new Object[] {"", "", null}));
            JButton delete = new JButton("Delete");
            delete.addActionListener(e -> {
                int row = _table.getSelectedRow();
                // An open edit is cancelled first so its text is not written into a row that is
                // removed or has moved; the view row is then mapped to the model row.
                if (_table.isEditing())
                    _table.getCellEditor().cancelCellEditing();
                if (row >= 0)
                    _model.removeRow(_table.convertRowIndexToModel(row));
            });
            JButton ok = new JButton("OK");
            ok.addActionListener(e -> {
                // The dialog stays open when saveForm rejects the rows, so the user can correct
                // them.
                if (saveForm())
                    dispose();
            });
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> dispose());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(add);
            buttons.add(delete);
            buttons.add(ok);
            buttons.add(cancel);

            getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
        }

        private boolean saveForm()
        {
            // Stopping the edit commits the cell being typed into the model, so it is checked and
            // saved too.
            if (_table.isEditing())
                _table.getCellEditor().stopCellEditing();
            Set<String> names = new HashSet<String>();
            for (int row = 0; row < _model.getRowCount(); row++)
            {
                String name = text(row, 0);
                // Names are trimmed and compared exactly, and one bad row rejects the whole save
                // before any change. Example: rows "Res" and "Res " both become "Res", so the
                // second is reported as used twice.
                if (name.length() == 0 || !names.add(name))
                {
                    JOptionPane.showMessageDialog(this, name.length() == 0 ? "Every damage category needs a name."
                            : "The damage category name \"" + name + "\" is used twice.", getTitle(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            // Categories whose rows were deleted are removed, the others take the rows' text, and
            // rows added here become new categories.
            Set<Long> kept = new HashSet<Long>();
            for (int row = 0; row < _model.getRowCount(); row++)
            {
                Long id = (Long) _model.getValueAt(row, 2);
                if (id != null)
                    kept.add(id);
            }
            // Every category whose id is in no row was deleted in the table and is removed here,
            // before rows are applied.
            DataStruct[] list = _categories.getObjectArray();
            for (int i = 0; list != null && i < list.length; i++)
            {
                if (!kept.contains(Long.valueOf(list[i].getId())))
                    _categories.removeObject(list[i].getId());
            }
            for (int row = 0; row < _model.getRowCount(); row++)
            {
                Long id = (Long) _model.getValueAt(row, 2);
                if (id == null)
                {
                    _categories.addNewObject(_categories.newDataObject(text(row, 0), text(row, 1)));
                }
                else
                {
                    // A row with an id updates the category that filled it, in place, keeping its
                    // id.
                    DataObject category = _categories.getObject(id.longValue());
                    category.setName(text(row, 0));
                    category.setDescription(text(row, 1));
                    _categories.saveObject(category);
                }
            }
            _categories.setModified(true);
            ((Manager) _categories).saveData();
            // The listed categories are rebuilt the next time the node is expanded.
            removeAllChildren();
            setManagerProxy(getManagerProxy());
            // The tree is told only when a browser frame exists.
            if (Browser.getBrowserFrame() != null)
                Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(DamageCategoryManagerNode.this);
            return true;
        }

        private String text(int row, int col)
        {
            Object value = _model.getValueAt(row, col);
            // Null cells, such as the id column of an added row, read as an empty string; all
            // others are trimmed.
            return value == null ? "" : value.toString().trim();
        }
    }
}
