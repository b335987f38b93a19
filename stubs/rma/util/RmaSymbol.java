/* Stand-in for the host framework's rma.util.RmaSymbol: draws numbered point symbols (circle, square, triangle, diamond, plus, cross). */
package rma.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public final class RmaSymbol {

    private static final int CIRCLE = 0;
    private static final int SQUARE = 1;
    private static final int TRIANGLE = 2;
    private static final int DIAMOND = 3;
    private static final int PLUS = 4;
    private static final int CROSS = 5;

    private RmaSymbol() {
    }

    public static int numSymbols() {
        return CROSS + 1;
    }

    /** Draws symbol type (0 .. numSymbols()-1) centred on (x, y), size pixels across, filled then outlined. */
    public static void draw(Graphics g, int x, int y, int type, Color lineColor, Color fillColor, float size) {
        int d = Math.max(1, Math.round(size));
        int r = d / 2;
        Color old = g.getColor();
        switch (type) {
            case SQUARE:
                g.setColor(fillColor);
                g.fillRect(x - r, y - r, d, d);
                g.setColor(lineColor);
                g.drawRect(x - r, y - r, d, d);
                break;
            case TRIANGLE:
                drawPolygon(g, new Polygon(new int[] {x - r, x, x + r}, new int[] {y + r, y - r, y + r}, 3), lineColor, fillColor);
                break;
            case DIAMOND:
                drawPolygon(g, new Polygon(new int[] {x - r, x, x + r, x}, new int[] {y, y - r, y, y + r}, 4), lineColor, fillColor);
                break;
            case PLUS:
                g.setColor(lineColor);
                g.drawLine(x - r, y, x + r, y);
                g.drawLine(x, y - r, x, y + r);
                break;
            case CROSS:
                g.setColor(lineColor);
                g.drawLine(x - r, y - r, x + r, y + r);
                g.drawLine(x - r, y + r, x + r, y - r);
                break;
            case CIRCLE:
            default:
                g.setColor(fillColor);
                g.fillOval(x - r, y - r, d, d);
                g.setColor(lineColor);
                g.drawOval(x - r, y - r, d, d);
        }
        g.setColor(old);
    }

    private static void drawPolygon(Graphics g, Polygon polygon, Color lineColor, Color fillColor) {
        g.setColor(fillColor);
        g.fillPolygon(polygon);
        g.setColor(lineColor);
        g.drawPolygon(polygon);
    }
}
