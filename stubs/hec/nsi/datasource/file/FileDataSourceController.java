/* Stand-in for the structure inventory file source: reads the structures of a point shapefile with inventory columns. */
package hec.nsi.datasource.file;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import hec.nsi.NsiFileChecker;
import hec.nsi.datasource.DataProvider;
import hec.nsi.datasource.DataSourceController;
import hec.nsi.model.DatabaseColumns;
import hec.nsi.ui.NsiImportPanel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.geotools.data.DataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;

public class FileDataSourceController implements DataSourceController
{
    private final JComboBox<String> mPaths = new JComboBox<>();
    private final JComponent mEditor = NsiImportPanel.shapefileField(mPaths);
    private File mFile;
    private Map<DatabaseColumns, String> mColumns;

    public FileDataSourceController(List<File> defaultFiles)
    {
        defaultFiles.forEach(f -> mPaths.addItem(f.getPath()));
    }

    @Override
    public String getName()
    {
        return "Structure inventory point shapefile";
    }

    @Override
    public JComponent getEditor()
    {
        return mEditor;
    }

    @Override
    public void check() throws IOException
    {
        Object path = mPaths.getSelectedItem();
        if (path == null || path.toString().isBlank() || !new File(path.toString().trim()).isFile())
        {
            throw new IOException("Choose an existing structure inventory shapefile.");
        }
        mFile = new File(path.toString().trim());
        mColumns = new NsiFileChecker().checkFile(mFile);
    }

    @Override
    public DataProvider getDataProvider()
    {
        File file = mFile;
        Map<DatabaseColumns, String> columns = mColumns;
        return new DataProvider()
        {
            @Override
            public String getWkt() throws IOException
            {
                File prj = new File(file.getParentFile(), file.getName().replaceFirst("(?i)\\.shp$", "") + ".prj");
                return prj.isFile() ? Files.readString(prj.toPath()).trim() : null;
            }

            @Override
            public void read(Envelope area, Receiver receiver) throws IOException
            {
                DataStore store = FileDataStoreFinder.getDataStore(file);
                SimpleFeatureIterator iterator = store.getFeatureSource(store.getTypeNames()[0]).getFeatures().features();
                try
                {
                    while (iterator.hasNext())
                    {
                        SimpleFeature feature = iterator.next();
                        Geometry location = (Geometry) feature.getDefaultGeometry();
                        if (location == null || !area.intersects(location.getEnvelopeInternal()))
                        {
                            continue;
                        }
                        if (!receiver.accept(location, DatabaseColumns.read(columns, feature::getAttribute)))
                        {
                            break;
                        }
                    }
                }
                finally
                {
                    iterator.close();
                    store.dispose();
                }
            }
        };
    }
}
