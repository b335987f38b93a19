/* Stand-in for the host framework's rma.util.RMAIO: path and file-name helpers, "key=value" lines, number parsing and message dialogs. */
package rma.util;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JOptionPane;

public final class RMAIO {

    private RMAIO() {
    }

    // ---- paths and file names (both '/' and '\' separate folders) ----

    public static boolean isFullPath(String path) {
        return path != null && (path.startsWith("/") || path.startsWith("\\") || path.matches("^[A-Za-z]:.*"));
    }

    public static String concatPath(String directory, String name) {
        if (directory.endsWith("/") || directory.endsWith("\\")) {
            return directory + name;
        }
        return directory + "/" + name;
    }

    public static String makeAbsolutePath(String basePath, String path) {
        if (isFullPath(path) || basePath == null || basePath.isEmpty()) {
            return path;
        }
        return Paths.get(basePath, path.replace('\\', '/')).normalize().toString();
    }

    public static String getRelativePath(String basePath, String path) {
        return getRelativePath(basePath, path, false, false);
    }

    /**
     * The path relative to basePath with '/' separators; a path outside basePath stays as it is unless
     * allowParentSteps, then it is reached with "../" steps.
     */
    public static String getRelativePath(String basePath, String path, boolean allowParentSteps, boolean ignoreCase) {
        if (path == null || path.isEmpty() || basePath == null || !isFullPath(path) || !isFullPath(basePath)) {
            return path;
        }
        Path base = Paths.get(basePath).normalize();
        Path target = Paths.get(path).normalize();
        boolean inside = ignoreCase
                ? target.toString().toLowerCase().startsWith(base.toString().toLowerCase() + "/")
                : target.startsWith(base);
        if (!inside && !allowParentSteps || base.getRoot() == null || !base.getRoot().equals(target.getRoot())) {
            return path;
        }
        if (inside && ignoreCase) {
            return target.toString().substring(base.toString().length() + 1).replace('\\', '/');
        }
        return base.relativize(target).toString().replace('\\', '/');
    }

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    public static String getDirectoryFromPath(String path) {
        int index = lastSeparator(path);
        return index < 0 ? "" : path.substring(0, index);
    }

    public static String getFileFromPath(String path) {
        return path.substring(lastSeparator(path) + 1);
    }

    public static String getFileNameNoExtension(String path) {
        String name = getFileFromPath(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getPathNoExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot <= lastSeparator(path) ? path : path.substring(0, dot);
    }

    /** A user's name for an object made safe as a file name: characters that file systems refuse become '_'. */
    public static String userNameToFileName(String name) {
        return name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    // ---- "type=param" lines ----

    public static String getType(String line, String delimiter) {
        int index = line.indexOf(delimiter);
        return (index < 0 ? line : line.substring(0, index)).trim();
    }

    public static String getParam(String line, String delimiter) {
        int index = line.indexOf(delimiter);
        return index < 0 ? "" : line.substring(index + delimiter.length()).trim();
    }

    /** Writes the line; a write that fails is reported and the writing goes on. */
    public static void fout(BufferedWriter writer, String line) {
        try {
            writer.write(line);
            writer.newLine();
        } catch (IOException e) {
            System.err.println("Cannot write \"" + line + "\": " + e.getMessage());
        }
    }

    // ---- numbers ----

    public static double parseDouble(Object value) {
        return parseDouble(value, 0.0);
    }

    public static double parseDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(value.toString().trim().replace(",", ""));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** The value rounded half up to the given number of decimals; undefined values pass unchanged. */
    public static double setPrecision2(double value, int decimals) {
        if (!RMAConst.isValidValue(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static String toString(double value) {
        return RMAConst.isValidValue(value) ? Double.toString(value) : "";
    }

    /** Text for a table cell: empty for an undefined value. */
    public static String toTable(double value) {
        return toString(value);
    }

    /** The text right-aligned in a field of the given width (longer text is kept whole). */
    public static String sprintf(int width, String text) {
        return width > 0 ? String.format("%" + width + "s", text) : text;
    }

    // ---- application properties ----

    /** The "version.properties" beside the application class, else its jar's version as "shortVersion"; null if neither. */
    public static Properties getAppVersionProperties(Class<?> appClass) {
        Properties properties = new Properties();
        try (InputStream in = appClass.getResourceAsStream("version.properties")) {
            if (in != null) {
                properties.load(in);
                return properties;
            }
        } catch (IOException e) {
            return null;
        }
        String version = appClass.getPackage() == null ? null : appClass.getPackage().getImplementationVersion();
        if (version == null) {
            return null;
        }
        properties.setProperty("shortVersion", version);
        return properties;
    }

    // ---- messages ----

    public static void postError(Component parent, String message) {
        postError(parent, message, "Error");
    }

    public static void postError(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void postWarning(Component parent, String message) {
        postWarning(parent, message, "Warning");
    }

    public static void postWarning(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    }

    public static void postInfo(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /** 0 (JOptionPane.YES_OPTION) when the user answers yes. */
    public static int postYesNoWarning(Component parent, String message) {
        return JOptionPane.showConfirmDialog(parent, message, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    public static int postYesNoMessage(Component parent, String message, String title) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }
}
