/* Stand-in for com.rma.map.SelectedMapsList of the outside framework: the map files a user chose to add to a project. */
package com.rma.map;

import java.io.File;

public class SelectedMapsList {

    private final File[] _files;

    public SelectedMapsList(File[] files) {
        _files = files;
    }

    public File[] getSelectedMapFiles() {
        return _files;
    }
}
