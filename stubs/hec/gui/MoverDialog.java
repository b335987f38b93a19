/* Stand-in for the host framework's mover dialog: moves items between an available list and an ordered selected list. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MoverDialog extends JDialog {
    private final DefaultListModel<Object> _available = new DefaultListModel<>();
    private final DefaultListModel<Object> _selected = new DefaultListModel<>();
    private final JList<Object> _availableList = new JList<>(_available);
    private final JList<Object> _selectedList = new JList<>(_selected);
    private final JPanel _upDown = new JPanel(new GridLayout(2, 1, 0, 5));
    private boolean _canceled = true;

    public MoverDialog(Frame parent, boolean modal) {
        super(parent, modal);
        JPanel moves = new JPanel(new GridLayout(4, 1, 0, 5));
        moves.add(button(">", () -> move(_availableList, _available, _selected)));
        moves.add(button(">>", () -> moveAll(_available, _selected)));
        moves.add(button("<", () -> move(_selectedList, _selected, _available)));
        moves.add(button("<<", () -> moveAll(_selected, _available)));
        _upDown.add(button("Up", () -> shift(-1)));
        _upDown.add(button("Down", () -> shift(1)));
        _upDown.setVisible(false);
        JPanel lists = new JPanel(new GridLayout(1, 2, 5, 0));
        lists.add(new JScrollPane(_availableList));
        lists.add(new JScrollPane(_selectedList));
        JPanel center = new JPanel(new BorderLayout(5, 0));
        center.add(moves, BorderLayout.WEST);
        center.add(lists, BorderLayout.CENTER);
        center.add(_upDown, BorderLayout.EAST);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("OK", () -> {
            _canceled = false;
            setVisible(false);
        }));
        buttons.add(button("Cancel", () -> setVisible(false)));
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    /** The selected items in their order; the available ones are those not selected. */
    public void setData(List<?> available, List<?> selected) {
        _available.clear();
        _selected.clear();
        selected.forEach(_selected::addElement);
        available.stream().filter(item -> !selected.contains(item)).forEach(_available::addElement);
    }

    public void setMoveUpDownVisible(boolean visible) {
        _upDown.setVisible(visible);
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public Object[] getSelectedObjects() {
        return _selected.toArray();
    }

    private static void move(JList<Object> from, DefaultListModel<Object> fromModel, DefaultListModel<Object> to) {
        for (Object item : from.getSelectedValuesList()) {
            fromModel.removeElement(item);
            to.addElement(item);
        }
    }

    private static void moveAll(DefaultListModel<Object> from, DefaultListModel<Object> to) {
        while (!from.isEmpty()) {
            to.addElement(from.remove(0));
        }
    }

    private void shift(int step) {
        int i = _selectedList.getSelectedIndex();
        if (i >= 0 && i + step >= 0 && i + step < _selected.size()) {
            _selected.add(i + step, _selected.remove(i));
            _selectedList.setSelectedIndex(i + step);
        }
    }
}
