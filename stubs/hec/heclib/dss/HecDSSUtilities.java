/* Stand-in for the host framework's DSS file utilities: no served library reads DSS files, so each file's records are kept as text in "<file>.txt" beside it; catalog search and record copy work on that. */
package hec.heclib.dss;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HecDSSUtilities {

    private String _file;

    public void setDSSFileName(String fileName) {
        _file = fileName;
    }

    /** Adds to the list the pathnames whose parts equal the given ones (blank parts and the D part match any); returns their count. */
    public int searchDSSCatalog(String a, String b, String c, String d, String e, String f, Vector pathnames) {
        String[] want = {a, b, c, d, e, f};
        int n = 0;
        for (String[] rec : read(_file).values()) {
            DSSPathname p = new DSSPathname(rec[0]);
            String[] have = {p.aPart(), p.bPart(), p.cPart(), p.dPart(), p.ePart(), p.fPart()};
            boolean match = true;
            for (int i = 0; i < 6 && match; i++) {
                match = i == 3 || want[i] == null || want[i].isEmpty() || want[i].equalsIgnoreCase(have[i]);
            }
            if (match) {
                pathnames.add(rec[0]);
                n++;
            }
        }
        return n;
    }

    /** Copies the listed records of another file into this one; returns the number copied, -1 when writing fails. */
    public int copyRecordsInto(String fromFile, Vector pathnames) {
        Map<String, String[]> from = read(fromFile);
        Map<String, String[]> to = read(_file);
        int n = 0;
        for (Object p : pathnames) {
            String[] rec = from.get(key(p.toString()));
            if (rec != null) {
                to.put(key(rec[0]), rec);
                n++;
            }
        }
        return write(_file, to) ? n : -1;
    }

    /** The x and y ordinates of a paired-data record of this file (x in the times column, y in the values column); null when there is none. */
    public double[][] readPairedData(String pathname) {
        String[] rec = read(_file).get(key(pathname));
        if (rec == null) {
            return null;
        }
        String[] x = rec[3].isEmpty() ? new String[0] : rec[3].split(",");
        String[] y = rec[4].isEmpty() ? new String[0] : rec[4].split(",");
        double[][] pairs = new double[2][Math.min(x.length, y.length)];
        for (int i = 0; i < pairs[0].length; i++) {
            pairs[0][i] = Double.parseDouble(x[i]);
            pairs[1][i] = Double.parseDouble(y[i]);
        }
        return pairs;
    }

    public void close() {
        _file = null;
    }

    /** The records of a file, by pathname without its D part: pathname, units, type, times, values. */
    static Map<String, String[]> read(String dssFile) {
        Map<String, String[]> records = new LinkedHashMap<>();
        File store = store(dssFile);
        if (store != null && store.isFile()) {
            try {
                for (String line : Files.readAllLines(store.toPath(), StandardCharsets.UTF_8)) {
                    String[] rec = line.split("\t", -1);
                    if (rec.length == 5) {
                        records.put(key(rec[0]), rec);
                    }
                }
            } catch (IOException e) {
                records.clear();
            }
        }
        return records;
    }

    static boolean write(String dssFile, Map<String, String[]> records) {
        File store = store(dssFile);
        if (store == null) {
            return false;
        }
        List<String> lines = new ArrayList<>();
        for (String[] rec : records.values()) {
            lines.add(String.join("\t", rec));
        }
        try {
            if (store.getParentFile() != null) {
                store.getParentFile().mkdirs();
            }
            Files.write(store.toPath(), lines, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file counts as present if either its text store or the DSS file itself exists. Records
     * are read only from the store, so a DSS file with no store reads as empty here.
     */
    static boolean exists(String dssFile) {
        File store = store(dssFile);
        return store != null && (store.isFile() || new File(dssFile).isFile());
    }

    static String key(String pathname) {
        DSSPathname p = new DSSPathname(pathname);
        p.setDPart("");
        return p.getPathname().toUpperCase();
    }

    private static File store(String dssFile) {
        return dssFile == null || dssFile.isBlank() ? null : new File(dssFile + ".txt");
    }
}
