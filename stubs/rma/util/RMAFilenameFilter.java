/* Stand-in for the host framework's rma.util.RMAFilenameFilter: a file chooser filter by file extension. */
package rma.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter {

    private final String[] _extensions;
    private final String _description;

    public RMAFilenameFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public RMAFilenameFilter(String[] extensions, String description) {
        _extensions = extensions;
        _description = description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : _extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return _description;
    }
}
