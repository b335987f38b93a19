/* Stand-in for the host framework's com.rma.io.DssFileManagerImpl: the DSS file manager of this program. */
package com.rma.io;

public class DssFileManagerImpl implements DssFileManager {

    private static final DssFileManager INSTANCE = new DssFileManagerImpl();

    public static DssFileManager getDssFileManager() {
        return INSTANCE;
    }

    /** The DSS stand-ins keep no file open between calls, so nothing is held for a path. */
    @Override
    public void close(String dssFilePath) {
    }
}
