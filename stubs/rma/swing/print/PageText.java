/* Stand-in for the host framework's printed page text: a title or note printed above a table ("\n" starts a new line). */
package rma.swing.print;

public class PageText {
    private final String text;

    /** The alignment is accepted for compatibility; page texts are printed centred. */
    public PageText(String text, int alignment) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
