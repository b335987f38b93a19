package hec2.fia.io;

import com.rma.io.RmaFile;

import hec.model.DataObject;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Exceptions;

public class EGMOccupancyTypeFunctions
{

    /**
     * Filled once by the static initializer; lookups are by exact, case-sensitive name.
     */
    private static final Map<String, OccupancyType> otMap = new HashMap<String, OccupancyType>();

    static
    {
        // Loading happens at class load; any IO failure is only printed, leaving the map empty and
        // lookups returning null.
        loadFunctions("hec2/fia/io/egm/egm_occupancytypes.dbf");
    }

    public static void main(String[] args)
    {
        loadFunctions("hec2/fia/io/egm/egm_occupancytypes.dbf");
    }

    public static OccupancyType getOccupancyType(String name)
    {
        return otMap.get(name);
    }

    private static void loadFunctions(String path)
    {
        String dbfPath = path;
        // The companion .dbt and .mdx files must sit beside the .dbf for the reader to open it.
        String dbtPath = dbfPath.replace(".dbf", ".dbt");
        String mdxPath = dbfPath.replace(".dbf", ".mdx");
        try
        {
            File outputFile = extractResourceFile(dbfPath);
            extractResourceFile(mdxPath);
            extractResourceFile(dbtPath);
            OccupancyTypeManager manager = new OccupancyTypeManager();
            manager.setFile(new RmaFile(outputFile.getAbsolutePath()));
            manager.readData();
            DataObject[] objects = manager.getObjects();
            for (DataObject object : objects)
            {
                otMap.put(object.getName(), (OccupancyType)object);
            }
            // Closes the storage so the temporary files are released.
            manager.getDataStorage().workspaceClosing();
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Extracts a given file to the temperary directory and returns the file. Marks the file to
     * delete on exit.
     *
     * @param resourcePath path containing resource of interest
     * @return the extracted file in the temporary directory
     * @throws FileNotFoundException if the temporary file cannot be created
     * @throws IOException if reading the resource or writing the file fails
     */
    private static File extractResourceFile(String resourcePath) throws FileNotFoundException, IOException
    {
        File resourceFile = new File(resourcePath);
        String name = resourceFile.getName();
        String tempDirectory = System.getProperty("java.io.tmpdir");
        // Joins the name to java.io.tmpdir whether or not it ends with a separator.
        String EGM_FILE_PATH = new File(tempDirectory, name).getPath();
        File egmFile = new File(EGM_FILE_PATH);
        // An existing file is reused as is, so a stale copy in the temp directory is never
        // refreshed.
        if (!egmFile.exists())
        {
            // Returns null if the resource is missing, which then fails on read with a
            // NullPointerException, not an IOException.
            InputStream iStream = ClassLoader.getSystemResourceAsStream(resourcePath);
            int numBytesRead = 0;
            FileOutputStream fStream = new FileOutputStream(EGM_FILE_PATH);
            byte[] byteArray = new byte[100];
            numBytesRead = iStream.read(byteArray);
            while (numBytesRead != -1)
            {
                fStream.write(byteArray, 0, numBytesRead);
                numBytesRead = iStream.read(byteArray);
            }
            // The input stream is never closed, and the output stays open if a read or write
            // throws.
            fStream.close();
        }
        egmFile.deleteOnExit();
        return egmFile;
    }
}
