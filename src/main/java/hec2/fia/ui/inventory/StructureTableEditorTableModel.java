package hec2.fia.ui.inventory;

import hec2.fia.model.IStructure;
import hec2.fia.model.IStructureDataList;
import hec2.fia.ui.StructureTableModel;
import hec2.fia.ui.TableDataDelegate;

import java.util.Locale;

/**
 * The table model of the structure table editor: one row per structure (a working copy of it),
 * with the search the editor's find uses. A row matches a text when one of its cells holds it
 * (the whole cell for a whole word search).
 */
public class StructureTableEditorTableModel extends StructureTableModel
{
    public StructureTableEditorTableModel(String delegateClass, String[] colNames, IStructureDataList structures, long[] ids)
    {
        super(delegateClass, colNames, structures, ids);
    }

    /** The structure of the row as edited in the table (its working copy), null outside the rows. */
    public IStructure getStructure(int row)
    {
        TableDataDelegate delegate = getDelegate(row);
        // A row whose delegate is not an IStructure also gives null.
        return delegate instanceof IStructure ? (IStructure) delegate : null;
    }

    /**
     * The first row from start on that holds the text; with wrap the search goes on from the first
     * row up to start. -1 when no row holds it.
     */
    public int firstIndexOf(String match, int start, boolean wrap, boolean wholeWord, boolean caseSensitive)
    {
        int rows = getRowCount();
        // A negative start searches from the first row.
        for (int row = Math.max(start, 0); row < rows; row++)
        {
            if (rowMatches(row, match, wholeWord, caseSensitive))
                return row;
        }
        if (wrap)
        {
            // Wrapping covers only the rows before start, so each row is checked once. With 5 rows
            // and start 3, the order is 3, 4, 0, 1, 2.
            for (int row = 0; row < Math.min(start, rows); row++)
            {
                if (rowMatches(row, match, wholeWord, caseSensitive))
                    return row;
            }
        }
        return -1;
    }

    /** The last row from start back to the first row that holds the text, -1 when none does. */
    public int lastIndexOf(String match, int start, boolean wholeWord, boolean caseSensitive)
    {
        // A start past the end begins at the last row. An empty table gives -1 without checking
        // any row. This search never wraps.
        for (int row = Math.min(start, getRowCount() - 1); row >= 0; row--)
        {
            if (rowMatches(row, match, wholeWord, caseSensitive))
                return row;
        }
        return -1;
    }

    private boolean rowMatches(int row, String match, boolean wholeWord, boolean caseSensitive)
    {
        // Locale.ROOT makes the case folding the same whatever the default locale is.
        String wanted = caseSensitive ? match : match.toLowerCase(Locale.ROOT);
        for (int col = 0; col < getColumnCount(); col++)
        {
            Object value = getValueAt(row, col);
            // An empty cell never matches.
            if (value == null)
                continue;
            String text = caseSensitive ? value.toString() : value.toString().toLowerCase(Locale.ROOT);
            // A whole-word search compares the whole cell text, not the single words in it.
            if (wholeWord ? text.equals(wanted) : text.contains(wanted))
                return true;
        }
        return false;
    }
}
