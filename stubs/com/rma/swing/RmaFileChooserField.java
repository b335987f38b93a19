/* Stand-in for the host framework's file chooser field: a text field with a browse button that tells listeners the chosen file. */
package com.rma.swing;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class RmaFileChooserField extends JPanel {
    private final JTextField _field = new JTextField(20);
    private final List<FileSelectedListener> _listeners = new ArrayList<>();
    private List<? extends FileFilter> _filters = new ArrayList<>();

    public RmaFileChooserField() {
        super(new BorderLayout(2, 0));
        JButton browse = new JButton("...");
        browse.addActionListener(e -> browse());
        add(_field, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(getText().isEmpty() ? null : new File(getText()).getParentFile());
        for (FileFilter filter : _filters) {
            chooser.addChoosableFileFilter(filter);
        }
        if (!_filters.isEmpty()) {
            chooser.setFileFilter(_filters.get(0));
        }
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        _field.setText(chooser.getSelectedFile().getAbsolutePath());
        _field.postActionEvent();
        FileSelectedEvent event = new FileSelectedEvent(this);
        for (FileSelectedListener listener : _listeners) {
            listener.fileSelected(event);
        }
    }

    public String getText() {
        return _field.getText();
    }

    public void setFilters(List<? extends FileFilter> filters) {
        _filters = filters;
    }

    public void addActionListener(ActionListener listener) {
        _field.addActionListener(listener);
    }

    public void addFileSelectedListener(FileSelectedListener listener) {
        _listeners.add(listener);
    }
}
