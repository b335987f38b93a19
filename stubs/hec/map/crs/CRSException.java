/* Stand-in for the host framework's coordinate systems: a coordinate system that can't be read or related. */
package hec.map.crs;

public class CRSException extends Exception {
    public CRSException(String message) {
        super(message);
    }

    public CRSException(String message, Throwable cause) {
        super(message, cause);
    }
}
