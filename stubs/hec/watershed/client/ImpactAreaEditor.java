/* Stand-in for hec.watershed.client.ImpactAreaEditor of the outside framework: a form showing one impact area at a time, chosen from a list. */
package hec.watershed.client;

import hec.model.CommonDataList;
import hec.watershed.model.ImpactArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ImpactAreaEditor extends JDialog {

    private final JComboBox<Object> _areas = new JComboBox<>();
    private final JTextField _name = new JTextField(20);
    private final JTextField _description = new JTextField(30);
    private final JLabel _area = new JLabel();
    private final JButton _color = new JButton("Color...");
    private final JButton _apply = new JButton("Apply");
    private CommonDataList _impactAreas;
    private ImpactArea _current;

    public ImpactAreaEditor(Frame parent, boolean modal) {
        super(parent, "Impact Area", modal);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        form.add(new JLabel("Impact Area:"));
        form.add(_areas);
        form.add(new JLabel("Name:"));
        form.add(_name);
        form.add(new JLabel("Description:"));
        form.add(_description);
        form.add(new JLabel("Area:"));
        form.add(_area);
        form.add(new JLabel("Color:"));
        form.add(_color);
        _areas.addActionListener(e -> {
            if (_areas.getSelectedItem() != _current) {
                fillForm((ImpactArea) _areas.getSelectedItem());
            }
        });
        _color.addActionListener(e -> {
            Color c = _current != null ? JColorChooser.showDialog(this, "Impact Area Color", _color.getBackground()) : null;
            if (c != null) {
                _color.setBackground(c);
            }
        });
        _apply.addActionListener(e -> apply());
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_apply);
        buttons.add(close);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    public void setImpactAreaDataList(CommonDataList impactAreas) {
        _impactAreas = impactAreas;
    }

    /** Lists the impact areas and clears the form. */
    public void fillForm() {
        _current = null;
        _areas.setModel(new DefaultComboBoxModel<>(_impactAreas.getObjectArray()));
        _areas.setSelectedItem(null);
        _name.setText("");
        _description.setText("");
        _area.setText("");
    }

    public void fillForm(ImpactArea ia) {
        _current = ia;
        _areas.setSelectedItem(ia);
        _name.setText(ia != null ? ia.getName() : "");
        _description.setText(ia != null ? ia.getDescription() : "");
        _area.setText(ia != null ? String.format("%.2f", ia.getArea()) : "");
        if (ia != null) {
            _color.setBackground(ia.getColor());
        }
    }

    public void setEditable(boolean editable) {
        _name.setEditable(editable);
        _description.setEditable(editable);
        _color.setEnabled(editable);
        _apply.setEnabled(editable);
    }

    private void apply() {
        if (_current != null) {
            _current.setName(_name.getText().trim());
            _current.setDescription(_description.getText().trim());
            _current.setColor(_color.getBackground());
            _impactAreas.setModified(true);
        }
    }
}
