/* Stand-in for the host framework's coordinate systems: reads WKT (PROJCS, GEOGCS, LOCAL_CS) and finds transforms. */
package hec.map.crs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.locationtech.proj4j.CoordinateTransformFactory;

public class CRS {
    private static final CRS DEFAULT = new CRS();

    public static CRS getDefault() {
        return DEFAULT;
    }

    /**
     * Reads a WKT coordinate system: its name and, for PROJCS and GEOGCS, the ellipsoid, datum
     * shift, projection, parameters and linear unit, turned into PROJ.4 parameters.
     */
    public CoordinateReferenceSystem parseWkt(String wkt) throws CRSException {
        if (wkt == null || wkt.trim().isEmpty()) {
            throw new CRSException("Empty coordinate system text");
        }
        Node root;
        try {
            root = new Parser(wkt).node();
        } catch (RuntimeException ex) {
            throw new CRSException("Unreadable coordinate system text: " + ex.getMessage(), ex);
        }
        String name = root.text(0);
        switch (root.key) {
            case "PROJCS":
                return new CoordinateReferenceSystem(name, wkt, projection(root));
            case "GEOGCS":
                return new CoordinateReferenceSystem(name, wkt, "+proj=longlat" + geographic(root));
            case "LOCAL_CS":
                return new CoordinateReferenceSystem(name, wkt, null);
            default:
                throw new CRSException("Unsupported coordinate system kind " + root.key);
        }
    }

    /** Identity when either system is missing, local, or both are the same. */
    public Transform findTransform(CoordinateReferenceSystem from, CoordinateReferenceSystem to, boolean lenient)
            throws CRSException {
        if (from == null || to == null || from.equals(to) || from.getProj4() == null || to.getProj4() == null) {
            return new Transform(null);
        }
        try {
            return new Transform(new CoordinateTransformFactory().createTransform(from.getProjCrs(), to.getProjCrs()));
        } catch (RuntimeException ex) {
            throw new CRSException("No transform from " + from.getName() + " to " + to.getName(), ex);
        }
    }

    private static String geographic(Node geogcs) throws CRSException {
        Node datum = geogcs.child("DATUM");
        Node spheroid = datum == null ? null : datum.child("SPHEROID");
        if (spheroid == null) {
            throw new CRSException("No spheroid in " + geogcs.text(0));
        }
        double a = spheroid.num(1);
        double rf = spheroid.num(2);
        StringBuilder sb = new StringBuilder(" +a=").append(a).append(" +b=").append(rf == 0 ? a : a * (1 - 1 / rf));
        Node towgs84 = datum.child("TOWGS84");
        if (towgs84 != null) {
            sb.append(" +towgs84=");
            for (int i = 0; i < towgs84.args.size(); i++) {
                sb.append(i > 0 ? "," : "").append(towgs84.num(i));
            }
        }
        Node primem = geogcs.child("PRIMEM");
        if (primem != null && primem.num(1) != 0) {
            sb.append(" +pm=").append(primem.num(1));
        }
        return sb.toString();
    }

    private static String projection(Node projcs) throws CRSException {
        Node geogcs = projcs.child("GEOGCS");
        Node projNode = projcs.child("PROJECTION");
        if (geogcs == null || projNode == null) {
            throw new CRSException("Incomplete projected system " + projcs.text(0));
        }
        Map<String, Double> p = new HashMap<>();
        for (Object o : projcs.args) {
            if (o instanceof Node && ((Node) o).key.equals("PARAMETER")) {
                p.put(((Node) o).text(0).toLowerCase(Locale.ROOT), ((Node) o).num(1));
            }
        }
        Node unitNode = projcs.child("UNIT");
        double unit = unitNode == null ? 1 : unitNode.num(1);
        String proj = projNode.text(0).toLowerCase(Locale.ROOT).replace(' ', '_');
        String name = projcs.text(0).toLowerCase(Locale.ROOT);
        Node authority = projcs.child("AUTHORITY");
        String code = authority == null ? "" : authority.text(1);
        double lat0 = param(p, 0, "latitude_of_origin", "latitude_of_center");
        double lon0 = param(p, 0, "central_meridian", "longitude_of_center", "longitude_of_origin");
        double k = param(p, 1, "scale_factor");
        double lat1 = param(p, lat0, "standard_parallel_1");
        double lat2 = param(p, lat1, "standard_parallel_2");
        String s;
        if (proj.contains("auxiliary_sphere") || name.contains("pseudo") || name.contains("web_mercator")
                || code.equals("3857") || code.equals("900913") || code.equals("102100")) {
            return "+proj=merc +a=6378137 +b=6378137 +lat_ts=0 +lon_0=" + lon0 + " +k=1"
                    + " +x_0=" + param(p, 0, "false_easting") * unit + " +y_0=" + param(p, 0, "false_northing") * unit
                    + " +to_meter=" + unit;
        } else if (proj.contains("transverse_mercator") || proj.equals("gauss_kruger")) {
            s = "+proj=tmerc +lat_0=" + lat0 + " +lon_0=" + lon0 + " +k=" + k;
        } else if (proj.startsWith("lambert_conformal_conic")) {
            s = proj.endsWith("1sp") ? "+proj=lcc +lat_1=" + lat0 + " +lat_0=" + lat0 + " +lon_0=" + lon0 + " +k_0=" + k
                    : "+proj=lcc +lat_1=" + lat1 + " +lat_2=" + lat2 + " +lat_0=" + lat0 + " +lon_0=" + lon0;
        } else if (proj.startsWith("albers")) {
            s = "+proj=aea +lat_1=" + lat1 + " +lat_2=" + lat2 + " +lat_0=" + lat0 + " +lon_0=" + lon0;
        } else if (proj.startsWith("mercator")) {
            s = "+proj=merc +lon_0=" + lon0 + (p.containsKey("standard_parallel_1") ? " +lat_ts=" + lat1 : " +k=" + k);
        } else if (proj.equals("polyconic")) {
            s = "+proj=poly +lat_0=" + lat0 + " +lon_0=" + lon0;
        } else if (proj.equals("lambert_azimuthal_equal_area")) {
            s = "+proj=laea +lat_0=" + lat0 + " +lon_0=" + lon0;
        } else if (proj.equals("equirectangular") || proj.equals("equidistant_cylindrical") || proj.equals("plate_carree")) {
            s = "+proj=eqc +lat_ts=" + lat1 + " +lon_0=" + lon0;
        } else {
            throw new CRSException("Unsupported projection " + projNode.text(0));
        }
        return s + " +x_0=" + param(p, 0, "false_easting") * unit + " +y_0=" + param(p, 0, "false_northing") * unit
                + geographic(geogcs) + " +to_meter=" + unit;
    }

    private static double param(Map<String, Double> p, double def, String... names) {
        for (String n : names) {
            Double v = p.get(n);
            if (v != null) {
                return v;
            }
        }
        return def;
    }

    /** One WKT element: KEY[arg, ...] where an argument is a quoted text, a number, a bare word or an element. */
    private static final class Node {
        final String key;
        final List<Object> args = new ArrayList<>();

        Node(String key) {
            this.key = key.toUpperCase(Locale.ROOT);
        }

        Node child(String childKey) {
            for (Object o : args) {
                if (o instanceof Node && ((Node) o).key.equals(childKey)) {
                    return (Node) o;
                }
            }
            return null;
        }

        String text(int i) {
            return i < args.size() ? args.get(i).toString() : "";
        }

        double num(int i) {
            Object o = args.get(i);
            return o instanceof Double ? (Double) o : Double.parseDouble(o.toString());
        }

        @Override
        public String toString() {
            return key;
        }
    }

    private static final class Parser {
        private final String s;
        private int pos;

        Parser(String s) {
            this.s = s;
        }

        Node node() {
            Node n = new Node(word());
            skip();
            char open = s.charAt(pos++);
            if (open != '[' && open != '(') {
                throw new IllegalArgumentException("expected [ after " + n.key);
            }
            while (true) {
                skip();
                char c = s.charAt(pos);
                if (c == '"') {
                    int end = s.indexOf('"', pos + 1);
                    n.args.add(s.substring(pos + 1, end));
                    pos = end + 1;
                } else {
                    int start = pos;
                    String w = word();
                    skip();
                    if (!w.isEmpty() && (s.charAt(pos) == '[' || s.charAt(pos) == '(')) {
                        pos = start;
                        n.args.add(node());
                    } else {
                        try {
                            n.args.add(Double.valueOf(w));
                        } catch (NumberFormatException ex) {
                            n.args.add(w);
                        }
                    }
                }
                skip();
                c = s.charAt(pos++);
                if (c == ']' || c == ')') {
                    return n;
                }
                if (c != ',') {
                    throw new IllegalArgumentException("unexpected '" + c + "' at " + (pos - 1));
                }
            }
        }

        private String word() {
            skip();
            int start = pos;
            while (pos < s.length() && ",[]()\" \t\r\n".indexOf(s.charAt(pos)) < 0) {
                pos++;
            }
            return s.substring(start, pos);
        }

        private void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }
    }
}
