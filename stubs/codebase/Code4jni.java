/* Stand-in for the dBASE library's session: its settings and the code of the last error of its files. */
package codebase;

public class Code4jni {

    boolean _safety = true;
    int _lastError;

    /** With safety on, creating a table refuses to overwrite an existing file. */
    public void safety(boolean on) {
        _safety = on;
    }

    /** Files are always opened for this process alone here, whatever the mode. */
    public void accessMode(byte mode) {
    }

    public int getLastError() {
        return _lastError;
    }

    <E extends Error4> E fail(E error) {
        _lastError = error._code;
        return error;
    }
}
