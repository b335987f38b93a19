/* Stand-in for the host framework's manager deletion: takes a manager out of its project and the maps, and deletes its file. */
package com.rma.factories;

import com.rma.client.Browser;
import com.rma.model.Manager;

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
        manager.getFile().delete();
    }
}
