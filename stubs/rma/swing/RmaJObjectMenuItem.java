/* Stand-in for the host framework's menu item that carries an object for its action listener. */
package rma.swing;

import javax.swing.JMenuItem;

public class RmaJObjectMenuItem extends JMenuItem {
    private final Object object;

    public RmaJObjectMenuItem(String text, Object object) {
        super(text);
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
