package hec2.fia.io;

import com.rma.io.FileManagerImpl;

import hec.io.Identifier;

/**
 * A file opener for map layers that live outside the project: the identifier's path is taken as
 * it is (absolute), not relative to the project folder as the project's own opener does.
 */
public class SimpleFileOpener {

    /**
     * The identifier with its file filled in, or null when the file doesn't exist and create is
     * false (with create, its folder is made).
     */
    public Identifier openFile(Identifier id, boolean create) {
        // All the work is done by the shared file manager; no path is joined here, so the
        // identifier must already hold the full path.
        return FileManagerImpl.getFileManager().openFile(id, create);
    }
}
