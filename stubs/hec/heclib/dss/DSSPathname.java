/* Stand-in for the host framework's DSS pathname: parses and builds "/A/B/C/D/E/F/" pathnames. */
package hec.heclib.dss;

import java.util.Arrays;
import java.util.Vector;

public class DSSPathname {

    private final String[] _parts = {"", "", "", "", "", ""};

    public DSSPathname() {
    }

    public DSSPathname(String pathname) {
        String[] parts = parse(pathname);
        if (parts != null) {
            System.arraycopy(parts, 0, _parts, 0, 6);
        }
    }

    /** The six parts of a pathname, or null when it is not of the form "/A/B/C/D/E/F/". */
    private static String[] parse(String pathname) {
        if (pathname == null) {
            return null;
        }
        String p = pathname.trim();
        if (!p.startsWith("/") || !p.endsWith("/")) {
            return null;
        }
        String[] parts = p.substring(1, p.length() - 1).split("/", -1);
        return parts.length == 6 ? parts : null;
    }

    /** The six parts as a vector of strings, or null for a malformed pathname. */
    public static Vector parseDssPath(String pathname) {
        String[] parts = parse(pathname);
        return parts == null ? null : new Vector<>(Arrays.asList(parts));
    }

    public String aPart() {
        return _parts[0];
    }

    public String bPart() {
        return _parts[1];
    }

    public String cPart() {
        return _parts[2];
    }

    public String dPart() {
        return _parts[3];
    }

    public String ePart() {
        return _parts[4];
    }

    public String fPart() {
        return _parts[5];
    }

    public void setAPart(String part) {
        _parts[0] = part;
    }

    public void setBPart(String part) {
        _parts[1] = part;
    }

    public void setCPart(String part) {
        _parts[2] = part;
    }

    public void setDPart(String part) {
        _parts[3] = part;
    }

    public void setEPart(String part) {
        _parts[4] = part;
    }

    public void setFPart(String part) {
        _parts[5] = part;
    }

    public String getPathname() {
        StringBuilder sb = new StringBuilder("/");
        for (String part : _parts) {
            sb.append(part == null ? "" : part).append('/');
        }
        return sb.toString();
    }
}
