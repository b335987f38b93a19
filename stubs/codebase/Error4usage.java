/* Stand-in for the dBASE library's error for a call made out of order (e.g. on a closed file). */
package codebase;

public class Error4usage extends Error4 {

    public Error4usage(String message) {
        super(USAGE, message);
    }
}
