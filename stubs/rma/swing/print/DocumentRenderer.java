/* Stand-in for the host framework's document printer: prints an HTML document through Swing's text printing. */
package rma.swing.print;

import java.awt.print.PrinterException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.html.HTMLDocument;

public class DocumentRenderer {
    public void print(HTMLDocument document) {
        JEditorPane pane = new JEditorPane();
        pane.setContentType("text/html");
        pane.setDocument(document);
        try {
            pane.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }
}
