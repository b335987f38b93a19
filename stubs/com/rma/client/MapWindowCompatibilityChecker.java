/* Stand-in for the host framework's check run before a map window shows a manager; this base accepts every manager. */
package com.rma.client;

import com.rma.model.Manager;

import java.util.List;

public class MapWindowCompatibilityChecker {
    protected MapWindow _mapWindow;

    public MapWindowCompatibilityChecker(MapWindow mapWindow) {
        _mapWindow = mapWindow;
    }

    public boolean isManagerCompatible(Manager mgr, List dependentManagers) {
        return mgr != null;
    }
}
