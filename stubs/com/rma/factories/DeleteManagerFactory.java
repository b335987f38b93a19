/* Stand-in for the host framework's manager deletion: takes a manager out of its project and the maps, and deletes its files. */
package com.rma.factories;

import com.rma.client.Browser;
import com.rma.model.Manager;

import java.io.File;

import rma.util.RMAIO;

public final class DeleteManagerFactory {
    private DeleteManagerFactory() {
    }

    /** Does nothing for a null manager, which callers get when a looked-up manager is missing. */
    public static void deleteManager(Manager manager) {
        if (manager == null || !manager.getProject().removeManager(manager)) {
            return;
        }
        if (Browser.getBrowserFrame() != null) {
            Browser.getBrowserFrame().removeManagerFromAllMaps(manager);
        }
        // The manager's own files: its file and those beside it of the same name (such as its .dbf and .mdx tables).
        File file = manager.getFile().getAbsoluteFile();
        String name = RMAIO.getFileNameNoExtension(file.getName());
        File[] files = file.getParentFile().listFiles(f -> f.isFile() && RMAIO.getFileNameNoExtension(f.getName()).equals(name));
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }
}
