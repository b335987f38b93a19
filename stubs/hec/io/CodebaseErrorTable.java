/* Stand-in for the host framework's table of dBASE library error codes and their text. */
package hec.io;

import codebase.Error4;

public final class CodebaseErrorTable {

    private CodebaseErrorTable() {
    }

    public static String getErrorCodeString(int code) {
        switch (code) {
            case 0:
                return "No error";
            case Error4.OPEN:
                return "Could not open or read the file";
            case Error4.WRITE:
                return "Could not write the file";
            case Error4.TAG:
                return "Unknown index tag";
            case Error4.USAGE:
                return "Call out of order (file not open)";
            default:
                return "Unknown error " + code;
        }
    }
}
