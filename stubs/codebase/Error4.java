/* Stand-in for the dBASE library's error: a failed call, with its error code. */
package codebase;

public class Error4 extends Exception {

    public static final int OPEN = -60;
    public static final int WRITE = -90;
    public static final int TAG = -330;
    public static final int USAGE = -910;

    final int _code;

    public Error4(int code, String message) {
        super(message);
        _code = code;
    }
}
