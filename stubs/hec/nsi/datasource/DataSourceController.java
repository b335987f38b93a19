/* Stand-in for the structure inventory importer's data source choice: one source offered in the import panel. */
package hec.nsi.datasource;

import java.io.IOException;

import javax.swing.JComponent;

public interface DataSourceController
{
    String getName();

    /** The source's own settings, shown in the import panel. */
    JComponent getEditor();

    /** Takes the settings over from the editor; fails with a message for the user when they don't make a usable source. */
    void check() throws IOException;

    DataProvider getDataProvider();
}
