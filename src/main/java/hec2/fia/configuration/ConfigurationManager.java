package hec2.fia.configuration;

import org.openide.filesystems.FileSystem;
import org.openide.filesystems.XMLFileSystem;
import org.xml.sax.SAXException;

/**
 * Serves the program's configuration file system, read from the XML layer beside this class
 * (folder ProjectTree/Containers holds the project tree's container nodes).
 */
public final class ConfigurationManager
{
    /**
     * Built on the first call to getDefault; that method is synchronized, so only one instance is
     * ever created.
     */
    private static ConfigurationManager _default;

    private final FileSystem _configurationFileSystem;

    private ConfigurationManager()
    {
        try
        {
            _configurationFileSystem = new XMLFileSystem(ConfigurationManager.class.getResource("layer.xml"));
        }
        catch (SAXException e)
        {
            // A layer.xml that can't be parsed fails here; _default then stays null, so a later
            // getDefault tries again.
            throw new IllegalStateException(e);
        }
    }

    public static synchronized ConfigurationManager getDefault()
    {
        if (_default == null)
        {
            _default = new ConfigurationManager();
        }
        return _default;
    }

    public FileSystem getConfigurationFileSystem()
    {
        return _configurationFileSystem;
    }
}
