/* Stand-in for the host framework's coordinate systems: one system, kept as its WKT and as PROJ.4 parameters. */
package hec.map.crs;

import org.locationtech.proj4j.CRSFactory;

public class CoordinateReferenceSystem {
    private final String _name;
    private final String _wkt;
    private final String _proj4;
    private org.locationtech.proj4j.CoordinateReferenceSystem _projCrs;

    /** proj4 is null for a local (X-Y) system that no transform can relate to another. */
    CoordinateReferenceSystem(String name, String wkt, String proj4) {
        _name = name;
        _wkt = wkt;
        _proj4 = proj4;
    }

    public String getName() {
        return _name;
    }

    public String toWKT() {
        return _wkt;
    }

    String getProj4() {
        return _proj4;
    }

    synchronized org.locationtech.proj4j.CoordinateReferenceSystem getProjCrs() throws CRSException {
        if (_projCrs == null) {
            try {
                _projCrs = new CRSFactory().createFromParameters(_name, _proj4);
            } catch (RuntimeException ex) {
                throw new CRSException("Unsupported coordinate system " + _name + ": " + ex.getMessage(), ex);
            }
        }
        return _projCrs;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoordinateReferenceSystem && _wkt.equals(((CoordinateReferenceSystem) o)._wkt);
    }

    @Override
    public int hashCode() {
        return _wkt.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }
}
