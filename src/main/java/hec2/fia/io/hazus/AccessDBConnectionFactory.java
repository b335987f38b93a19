package hec2.fia.io.hazus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;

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
     * on disk rather than in memory. A statement the driver can't write into the file (CREATE INDEX
     * of an index the file holds from an earlier run) makes it drop its copy of the database and so
     * close the connection under its caller: after a failed statement the next call opens it anew,
     * and a statement whose command finds the connection closed is made again on a new one.
     */
    public static Connection createConnection(String dbFileName) throws SQLException, FileNotFoundException {
        File f = new File(dbFileName);
        if (!f.isFile()) {
            throw new FileNotFoundException("The database file " + dbFileName + " does not exist.");
        }
        String url = URL_PREFIX + f.getAbsolutePath().replace('\\', '/') + ";memory=false";
        Connection[] con = {DriverManager.getConnection(url)};
        boolean[] failed = {false};
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
            if (failed[0] && !method.getName().equals("close")) {
                reopen(con, url, failed);
            }
            Object[] result = {invoke(method, con[0], args, failed)};
            Connection[] madeOn = {con[0]};
            return result[0] instanceof Statement ? Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {method.getReturnType()},
                (p, m, a) -> {
                    try {
                        return invoke(m, result[0], a, failed);
                    } catch (SQLException e) {
                        if (!(e.getCause() instanceof SQLNonTransientConnectionException) || m.getName().equals("close")) {
                            throw e;
                        }
                        if (madeOn[0] == con[0]) {
                            reopen(con, url, failed);
                        }
                        madeOn[0] = con[0];
                        result[0] = invoke(method, con[0], args, failed);
                        return invoke(m, result[0], a, failed);
                    }
                }) : result[0];
        });
    }

    private static void reopen(Connection[] con, String url, boolean[] failed) throws SQLException {
        con[0].close();
        con[0] = DriverManager.getConnection(url);
        failed[0] = false;
    }

    private static Object invoke(Method method, Object target, Object[] args, boolean[] failed) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            failed[0] |= e.getCause() instanceof SQLException;
            throw e.getCause();
        }
    }
}
