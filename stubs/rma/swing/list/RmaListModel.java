/* Stand-in for the host framework's list model: a list and combo-box model, optionally sorted by text. */
package rma.swing.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

@SuppressWarnings("rawtypes")
public class RmaListModel extends AbstractListModel implements ComboBoxModel {
    private static final Comparator<Object> BY_TEXT = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);

    private final boolean sorted;
    private final List<Object> items = new ArrayList<>();
    private Object selected;

    public RmaListModel() {
        this(false);
    }

    public RmaListModel(boolean sorted) {
        this.sorted = sorted;
    }

    public RmaListModel(boolean sorted, List<?> items) {
        this(sorted);
        setAll(items);
    }

    public RmaListModel(boolean sorted, Object[] items) {
        this(sorted, Arrays.asList(items));
    }

    public void setAll(List<?> newItems) {
        int oldSize = items.size();
        items.clear();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        items.addAll(newItems);
        if (sorted) {
            items.sort(BY_TEXT);
        }
        if (!items.isEmpty()) {
            fireIntervalAdded(this, 0, items.size() - 1);
        }
    }

    public void setAll(Object[] newItems) {
        setAll(Arrays.asList(newItems));
    }

    /** Inserts the item at the index, outside any sorting. */
    public void add(int index, Object item) {
        items.add(index, item);
        fireIntervalAdded(this, index, index);
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public Object getElementAt(int index) {
        return items.get(index);
    }

    @Override
    public void setSelectedItem(Object item) {
        selected = item;
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }
}
