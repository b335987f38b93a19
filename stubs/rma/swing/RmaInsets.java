/* Stand-in for the host framework's insets: common spacing constants. */
package rma.swing;

import java.awt.Insets;

public class RmaInsets extends Insets {
    public static final Insets INSETS0000 = new RmaInsets(0, 0, 0, 0);
    public static final Insets INSETS0005 = new RmaInsets(0, 0, 0, 5);
    public static final Insets INSETS0500 = new RmaInsets(0, 5, 0, 0);
    public static final Insets INSETS5500 = new RmaInsets(5, 5, 0, 0);
    public static final Insets INSETS5505 = new RmaInsets(5, 5, 0, 5);
    public static final Insets INSETS5550 = new RmaInsets(5, 5, 5, 0);
    public static final Insets INSETS5555 = new RmaInsets(5, 5, 5, 5);

    public RmaInsets(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    public static Insets insets(int top, int left, int bottom, int right) {
        return new RmaInsets(top, left, bottom, right);
    }
}
