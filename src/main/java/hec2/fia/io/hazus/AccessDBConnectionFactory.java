package hec2.fia.io.hazus;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens JDBC connections to Microsoft Access database files (.mdb, .accdb), such as the HAZUS
 * state databases, through the UCanAccess driver.
 */
public final class AccessDBConnectionFactory {

    private static final String URL_PREFIX = "jdbc:ucanaccess://";

    private AccessDBConnectionFactory() {
    }

    /**
     * A new connection to the database file; the caller closes it. Large databases are mirrored
     * on disk rather than in memory.
     */
    public static Connection createConnection(String dbFileName) throws SQLException, FileNotFoundException {
        File f = new File(dbFileName);
        if (!f.isFile()) {
            throw new FileNotFoundException("The database file " + dbFileName + " does not exist.");
        }
        String url = URL_PREFIX + f.getAbsolutePath().replace('\\', '/') + ";memory=false";
        return DriverManager.getConnection(url);
    }
}
