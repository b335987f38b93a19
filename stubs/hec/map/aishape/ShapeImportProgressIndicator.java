/* Stand-in for the host framework's shape import progress window: a modal bar that the import thread moves and closes. */
package hec.map.aishape;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ShapeImportProgressIndicator extends JDialog {

    private final JLabel message = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar();

    public ShapeImportProgressIndicator(Window owner) {
        super(owner, "Importing", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        message.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(message, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        setLocationRelativeTo(owner);
    }

    public void setMax(int max) {
        SwingUtilities.invokeLater(() -> bar.setMaximum(max));
    }

    public void incrementProgress(String text) {
        SwingUtilities.invokeLater(() -> {
            bar.setValue(bar.getValue() + 1);
            message.setText(text);
        });
    }

    public void done() {
        SwingUtilities.invokeLater(this::dispose);
    }
}
