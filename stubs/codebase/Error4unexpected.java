/* Stand-in for the dBASE library's error for a failure of the file system underneath. */
package codebase;

public class Error4unexpected extends Error4 {

    public Error4unexpected(int code, String message) {
        super(code, message);
    }
}
