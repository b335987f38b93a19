/* Stand-in for the structure inventory importer's data provider: hands on the structures of one data source. */
package hec.nsi.datasource;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import hec.nsi.model.DatabaseColumns;

import java.io.IOException;
import java.util.Map;

public interface DataProvider
{
    interface Receiver
    {
        /** Takes one structure; returns false to stop the reading. */
        boolean accept(Geometry location, Map<DatabaseColumns, String> attributes) throws IOException;
    }

    /** The coordinate system of the locations handed on, as WKT; null when unknown. */
    String getWkt() throws IOException;

    /** Hands on the structures that may lie within area (in getWkt()'s system) until the receiver stops. */
    void read(Envelope area, Receiver receiver) throws IOException;
}
