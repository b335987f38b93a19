/* Stand-in for the host framework's text field: a JTextField whose typing marks the enclosing RmaJDialog modified. */
package rma.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class RmaJTextField extends JTextField {
    public RmaJTextField() {
        this(null, null, 0);
    }

    public RmaJTextField(Document document, String text, int columns) {
        super(document, text, columns);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                RmaJDialog dialog = (RmaJDialog) SwingUtilities.getAncestorOfClass(RmaJDialog.class, RmaJTextField.this);
                if (dialog != null && isEditable()) {
                    dialog.setModified(true);
                }
            }
        });
    }
}
