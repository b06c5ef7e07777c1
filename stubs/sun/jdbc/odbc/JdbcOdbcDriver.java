/*
 * Stand-in for the JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver), removed from Java in version
 * 8. Loading the class registers a driver for jdbc:odbc:<DSN>. Each DSN maps, through the system
 * property com.fenrovik.odbc.dsn.<DSN>, to a JDBC URL on this machine, for example
 * -Dcom.fenrovik.odbc.dsn.ORCL=jdbc:h2:tcp://localhost:9092/mem:orcl;MODE=Oracle
 * and the connection is opened through DriverManager with that URL and the given properties.
 */
package sun.jdbc.odbc;

import com.fenrovik.jdbc.standin.HandOnDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JdbcOdbcDriver extends HandOnDriver {

    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public JdbcOdbcDriver() {
        super(PREFIX, 2, 1);
    }

    @Override
    protected Connection handOn(String url, Properties info) throws SQLException {
        // ODBC attributes may follow the DSN after a semicolon; only the DSN selects the target.
        String dsn = url.substring(PREFIX.length()).split(";", 2)[0];
        String target = System.getProperty("com.fenrovik.odbc.dsn." + dsn);
        if (target == null)
            throw new SQLException("Data source name not found: " + dsn, "IM002");
        return DriverManager.getConnection(target, info);
    }
}
