/* Stand-in for the host framework's units conversion error: the units are unknown or of different kinds. */
package hec.data;

public class UnitsConversionException extends Exception {

    public UnitsConversionException(String message) {
        super(message);
    }
}
