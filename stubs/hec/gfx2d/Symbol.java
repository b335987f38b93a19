/* Stand-in for the host framework's plot symbols: draws a point marker centred on a pixel. */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class Symbol {
    private Symbol() {
    }

    /**
     * Draws marker type (0 circle, 1 square, 2 triangle, 3 diamond, 4 plus, 5 cross, then repeating)
     * of the given width, filled with fill and outlined with line.
     */
    public static void draw(Graphics g, int x, int y, int type, Color line, Color fill, float size) {
        int d = Math.max(2, Math.round(size));
        int h = d / 2;
        Polygon p = null;
        switch (Math.abs(type) % 6) {
            case 0:
                g.setColor(fill);
                g.fillOval(x - h, y - h, d, d);
                g.setColor(line);
                g.drawOval(x - h, y - h, d, d);
                return;
            case 1:
                p = new Polygon(new int[] {x - h, x + h, x + h, x - h}, new int[] {y - h, y - h, y + h, y + h}, 4);
                break;
            case 2:
                p = new Polygon(new int[] {x, x + h, x - h}, new int[] {y - h, y + h, y + h}, 3);
                break;
            case 3:
                p = new Polygon(new int[] {x, x + h, x, x - h}, new int[] {y - h, y, y + h, y}, 4);
                break;
            case 4:
                g.setColor(line);
                g.drawLine(x - h, y, x + h, y);
                g.drawLine(x, y - h, x, y + h);
                return;
            default:
                g.setColor(line);
                g.drawLine(x - h, y - h, x + h, y + h);
                g.drawLine(x - h, y + h, x + h, y - h);
                return;
        }
        g.setColor(fill);
        g.fillPolygon(p);
        g.setColor(line);
        g.drawPolygon(p);
    }
}
