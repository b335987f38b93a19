/* Stand-in for the host framework's symbol list renderer: draws each symbol number of the list as its map symbol. */
package rma.swing.list;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import rma.util.RmaSymbol;

public class RmaSymbolRenderer extends DefaultListCellRenderer {
    private static final int SIZE = 16;
    private final Color fill;
    private final Color outline;

    public RmaSymbolRenderer(Color fill, Color outline) {
        this.fill = fill;
        this.outline = outline;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        super.getListCellRendererComponent(list, "", index, selected, focus);
        int symbol = value instanceof Number ? ((Number) value).intValue() : 0;
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                RmaSymbol.draw(g, x + SIZE / 2, y + SIZE / 2, symbol, outline, fill, SIZE - 4f);
            }

            @Override
            public int getIconWidth() {
                return SIZE;
            }

            @Override
            public int getIconHeight() {
                return SIZE;
            }
        });
        return this;
    }
}
