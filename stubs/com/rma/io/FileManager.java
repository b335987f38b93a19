/* Stand-in for the host framework's com.rma.io.FileManager: where the program gets, tests, copies and opens its files. */
package com.rma.io;

import hec.io.Identifier;

public interface FileManager {

    RmaFile getFile(String path);

    boolean fileExists(String path);

    boolean copyFile(RmaFile source, RmaFile destination);

    boolean createDirectory(String path);

    /** The identifier with its file filled in, or null when the file is missing and create is false. */
    Identifier openFile(Identifier id, boolean create);
}
