/* Stand-in for the host framework's colour text format: "r,g,b" (optionally ",a") to and from Color. */
package rma.swing;

import java.awt.Color;

public class RmaColor {
    private RmaColor() {
    }

    public static String color2String(Color color) {
        String text = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
        return color.getAlpha() == 255 ? text : text + "," + color.getAlpha();
    }

    public static Color parseColorString(String text) {
        String[] parts = text.trim().split("\\s*,\\s*");
        int alpha = parts.length > 3 ? Integer.parseInt(parts[3]) : 255;
        return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), alpha);
    }
}
