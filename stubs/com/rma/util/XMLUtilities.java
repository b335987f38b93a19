/* Stand-in for the host framework's XML helpers: typed attributes and child elements of jdom elements, with defaults. */
package com.rma.util;

import java.awt.Color;

import org.jdom.Element;

public final class XMLUtilities {
    private XMLUtilities() {
    }

    private static String attribute(Element e, String name) {
        String value = e.getAttributeValue(name);
        return value == null ? null : value.trim();
    }

    public static boolean getAttributeValueAsBoolean(Element e, String name, boolean def) {
        String value = attribute(e, name);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static double getAttributeValueAsDouble(Element e, String name, double def) {
        try {
            return Double.parseDouble(attribute(e, name));
        } catch (NullPointerException | NumberFormatException ex) {
            return def;
        }
    }

    public static float getAttributeValueAsFloat(Element e, String name, float def) {
        return (float) getAttributeValueAsDouble(e, name, def);
    }

    public static int getAttributeValueAsInt(Element e, String name, int def) {
        try {
            return Integer.parseInt(attribute(e, name));
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static long getAttributeValueAsLong(Element e, String name, long def) {
        try {
            return Long.parseLong(attribute(e, name));
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static void setAttributeValueAsLong(Element e, String name, long value) {
        e.setAttribute(name, Long.toString(value));
    }

    public static Element getOrCreateChild(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            child = new Element(name);
            parent.addContent(child);
        }
        return child;
    }

    public static double getChildElementAsDouble(Element parent, String name, double def) {
        try {
            return Double.parseDouble(parent.getChildTextTrim(name));
        } catch (NullPointerException | NumberFormatException ex) {
            return def;
        }
    }

    public static void setChildElementAsDouble(Element parent, String name, double value) {
        getOrCreateChild(parent, name).setText(Double.toString(value));
    }

    public static Color getChildElementAsColor(Element parent, String name, Color def) {
        try {
            return new Color(Integer.parseInt(parent.getChildTextTrim(name)), true);
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static void setChildElementAsColor(Element parent, String name, Color value) {
        getOrCreateChild(parent, name).setText(Integer.toString(value.getRGB()));
    }
}
