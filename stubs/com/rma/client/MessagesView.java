/* Stand-in for the host framework's messages view: the frame's pane of coloured message lines. */
package com.rma.client;

import com.rma.message.Message;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class MessagesView extends JScrollPane {
    private final JTextPane _text = new JTextPane();

    public MessagesView() {
        _text.setEditable(false);
        setViewportView(_text);
    }

    public void addMessage(Message message) {
        append(message.getText(), message.getColor());
    }

    public void addMessage(String message) {
        append(message, Color.BLACK);
    }

    private void append(String text, Color color) {
        SwingUtilities.invokeLater(() -> {
            SimpleAttributeSet style = new SimpleAttributeSet();
            StyleConstants.setForeground(style, color == null ? Color.BLACK : color);
            StyledDocument document = _text.getStyledDocument();
            try {
                document.insertString(document.getLength(), text + "\n", style);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
            _text.setCaretPosition(document.getLength());
        });
    }
}
