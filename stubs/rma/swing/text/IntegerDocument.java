/* Stand-in for the host framework's integer document: a text document that accepts only an optional minus sign and digits. */
package rma.swing.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument {
    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        String result = getText(0, offset) + text + getText(offset, getLength() - offset);
        if (result.matches("-?\\d*")) {
            super.insertString(offset, text, attributes);
        }
    }
}
