/*
 * Opens an Oracle connection through the JDBC-ODBC bridge driver, using the configuration's DSN,
 * user and password. It reports the owner that was given at construction.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.connectionpool.odbc.ODBCConnectionConfiguration;

import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleODBCAccess extends OracleAccess<ODBCConnectionConfiguration> {
    private final AccessOwner owner;

    public OracleODBCAccess(ODBCConnectionConfiguration configuration, OracleWrapper wrapper, AccessOwner owner) {
        super(configuration, wrapper);
        this.owner = owner;
    }

    @Override
    public void connect(ConnectionLog log) throws SQLException {
        String dsn = configuration.getDSN();
        // A missing DSN is rejected before any attempt is made to load the driver.
        if (dsn == null || dsn.length() == 0) throw new SQLException("No DSN supplied for ODBC connect");

        try {
            // The bridge driver is loaded by name, and a missing class is reported as an
            // SQLException.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        } catch (ClassNotFoundException e) {
            throw new SQLException("Could not load JDBC ODBC bridge driver.");
        }
        connection = DriverManager.getConnection("jdbc:odbc:" + dsn, configuration.getUser(),
                configuration.getPassword());
        try {
            // Autocommit is on only when the mode is 0. If setting it fails, a warning is logged
            // and the connection is kept.
            connection.setAutoCommit(getAutocommitMode() == 0);
        } catch (SQLException e) {
            log.addWarning(e);
        }
        // Reached only after the connection was obtained.
        opened();
    }

    @Override
    public AccessOwner getOwner() {
        return owner;
    }
}
