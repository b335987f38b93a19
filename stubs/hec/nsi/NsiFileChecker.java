/* Stand-in for the structure inventory file check: a point shapefile whose dBASE table holds the inventory's columns. */
package hec.nsi;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;

import hec.nsi.model.DatabaseColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NsiFileChecker
{
    /** The inventory columns of the shapefile's table with their field names; fails when the file is no structure inventory. */
    public Map<DatabaseColumns, String> checkFile(File shapefile) throws IOException
    {
        File dbf = new File(shapefile.getParentFile(), shapefile.getName().replaceFirst("(?i)\\.shp$", "") + ".dbf");
        List<String> names = new ArrayList<>();
        try (DBFReader reader = new DBFReader(new FileInputStream(dbf)))
        {
            for (int i = 0; i < reader.getFieldCount(); i++)
            {
                names.add(reader.getField(i).getName());
            }
        }
        catch (DBFException ex)
        {
            throw new IOException(dbf + " can't be read: " + ex.getMessage(), ex);
        }
        Map<DatabaseColumns, String> columns = DatabaseColumns.find(names);
        for (DatabaseColumns column : DatabaseColumns.values())
        {
            if (column.isRequired() && !columns.containsKey(column))
            {
                throw new IOException(shapefile + " is no structure inventory: it lacks the column " + column.getColumnName() + ".");
            }
        }
        return columns;
    }
}
