/* Stand-in for the host framework's com.rma.io.RmaFile: a java.io.File that opens its own readers and writers (keeping a backup on rewrite). */
package com.rma.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RmaFile extends File {

    private boolean _createBackups = true;

    public RmaFile(String path) {
        super(path);
    }

    /** A reader of the file, or null if it can't be read. */
    public BufferedReader getBufferedReader() {
        try {
            return Files.newBufferedReader(toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A writer that replaces the file's content, or null if it can't be written. Missing folders are made;
     * an existing file is first copied to "name.bak" unless backups are turned off.
     */
    public BufferedWriter getBufferedWriter() {
        try {
            File parent = getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (_createBackups && isFile()) {
                Files.copy(toPath(), new File(getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return Files.newBufferedWriter(toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writers write straight to disk; this confirms that the file is there. */
    public boolean save() {
        return isFile();
    }

    public void setCreateBackups(boolean createBackups) {
        _createBackups = createBackups;
    }
}
