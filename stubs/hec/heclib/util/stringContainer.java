/* Stand-in for the host framework's stringContainer: a string filled in by a Heclib call. */
package hec.heclib.util;

public class stringContainer {

    public String string = "";
}
