/*
 * Opens and runs one JDBC connection for the pool, using the driver from its wrapper and the URL
 * and properties of its configuration. connect loads the driver, opens the connection, sets
 * autocommit from the mode given at construction and then marks the access opened. The other calls
 * work on that inherited connection, so connect has to succeed first. commit and rollback end the
 * transaction once the database call returns, and close commits a commit-on-exit transaction
 * before closing.
 */
package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.connectionpool.AbstExtDBAccess;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.AutocommitMode;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.DriverWrapperUtils;
import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.MetaInformationServer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;

/**
 * Connection with an extern DB
 *
 * @see JDBCWrapper
 */
public class JDBCAccess extends AbstExtDBAccess<Connection, JDBCWrapper> implements ExtDBAccess<Connection, JDBCWrapper> {

    final JDBCConnectionConfiguration configuration;
    final AccessOwner owner;

    public JDBCAccess(final JDBCConnectionConfiguration configuration, final JDBCWrapper wrapper, final AutocommitMode commitMode, final AccessOwner owner) {
        super(wrapper, commitMode);
        this.configuration = configuration;
        this.owner = owner;
    }

    @Override
    public void connect(final ConnectionLog log) throws SQLException {
        // The driver comes from the files and class of the wrapper's driver details.
        final Driver driver;
        try {
            driver = DriverWrapperUtils.loadDriver(getDriverWrapper().getDetails());
        } catch (final Exception e) {
            // Any loading failure, checked or not, leaves as an SQLException that keeps the
            // original exception as its cause.
            throw new SQLException(e.getMessage(), e);
        }
        this.connection = driver.connect(this.configuration.getConnectionString(), this.configuration.getProperties());
        // A driver answers null for a URL it does not accept.
        if (this.connection == null)
            throw new SQLException(I18nHandler.i18n.tr("The driver does not accept the URL {0}", this.configuration.getConnectionString()));
        try {
            // Autocommit is on only when the mode equals 0. A driver that refuses the switch only
            // adds a warning to the log, and the connection stays open.
            this.connection.setAutoCommit(getAutocommitMode() == 0);
        } catch (final SQLException e) {
            log.addWarning(e);
        }
        // Reached only with a non-null connection, so a failed connect never marks the access
        // opened.
        opened();
    }

    @Override
    public ConnectionConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public boolean isConnected() {
        if (this.connection == null)
            return false;
        // If isClosed throws, it is asked a second time. If that also throws, the access is closed
        // by force and reported as disconnected, and any failure of that close is swallowed.
        try {
            if (this.connection.isClosed() == false)
                return true;
            return false;
        } catch (final SQLException e1) {
            try {
                if (this.connection.isClosed() == false)
                    return true;
                return false;
            } catch (final SQLException e) {
                try {
                    this.close(true);
                    return false;
                } catch (final Exception e2) {
                    return false;
                }
            }
        }
    }

    @Override
    public Connection getConnection() {
        return this.connection;
    }

    @Override
    public void close(final boolean enforce) throws SQLException, IOException {
        try {
            // Work of a commit-on-exit transaction is committed before the connection is closed.
            if (getTransactionState() == TransactionState.STARTED_EXIT)
                commit();
            this.connection.close();
        } finally {
            // Runs even when the commit or the close throws, so the state is CLOSED after every
            // call.
            setState(ConnectionState.CLOSED);
        }
    }

    @Override
    public AccessOwner getOwner() {
        return this.owner;
    }

    public void setAutocommitMode(final boolean onOff) throws SQLException {
        this.connection.setAutoCommit(onOff);
    }

    public void commit() throws SQLException {
        this.connection.commit();
        // Reached only after a successful commit; a failing commit leaves the transaction state as
        // it was.
        endTransaction();
    }

    public void rollback() throws SQLException {
        this.connection.rollback();
        endTransaction();
    }

    public String getMsgPrefix() {
        return "JDBC";
    }

    @Override
    public MetaInformationServer getMetaInformationServer() {
        return null;
    }

    @Override
    public void reconnect() throws SQLException {
        throw new SQLException(I18nHandler.i18n.tr("Connection is not reconnectable."));
    }

}
