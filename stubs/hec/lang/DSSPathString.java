/* Stand-in for the host framework's hec.lang.DSSPathString: a DSS pathname "/A/B/C/D/E/F/" held as its six parts. */
package hec.lang;

import hec.heclib.dss.DSSPathname;

public class DSSPathString {

    private final DSSPathname _path;

    public DSSPathString(String pathname) {
        _path = new DSSPathname(pathname);
    }

    public void setCPart(String part) {
        _path.setCPart(part);
    }

    public String getPathname() {
        return _path.getPathname();
    }

    /** The pathname of six parts A to F. */
    public static String getPathname(String[] parts) {
        StringBuilder sb = new StringBuilder("/");
        for (int i = 0; i < 6; i++) {
            sb.append(i < parts.length && parts[i] != null ? parts[i] : "").append('/');
        }
        return sb.toString();
    }
}
