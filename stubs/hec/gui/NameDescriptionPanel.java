/* Stand-in for the host framework's name and description panel: two text fields, with an empty heading label on top. */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** getName and setName stand for the name typed in the panel. */
public class NameDescriptionPanel extends JPanel {
    private final JTextField _nameField = new JTextField(25);
    private final JTextField _descriptionField = new JTextField(25);

    public NameDescriptionPanel() {
        super(new GridBagLayout());
        add(new JLabel(""), constraints(0, 0, 2, 0));
        add(new JLabel("Name:"), constraints(0, 1, 1, 0));
        add(_nameField, constraints(1, 1, 1, 1));
        add(new JLabel("Description:"), constraints(0, 2, 1, 0));
        add(_descriptionField, constraints(1, 2, 1, 1));
    }

    private static GridBagConstraints constraints(int x, int y, int width, double weightx) {
        return new GridBagConstraints(x, y, width, 1, weightx, 0, GridBagConstraints.WEST,
            weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
    }

    @Override
    public String getName() {
        // The look and feel may ask for the component name while the panel is being made.
        return _nameField == null ? super.getName() : _nameField.getText().trim();
    }

    @Override
    public void setName(String name) {
        _nameField.setText(name);
    }

    public String getDescription() {
        return _descriptionField.getText().trim();
    }

    public void setDescription(String description) {
        _descriptionField.setText(description);
    }
}
