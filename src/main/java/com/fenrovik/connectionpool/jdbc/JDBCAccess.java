package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.connectionpool.AbstExtDBAccess;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.AutocommitMode;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.MetaInformationServer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection with an extern DB
 *
 * @see JDBCWrapper
 */
public class JDBCAccess extends AbstExtDBAccess<Connection, JDBCWrapper> implements ExtDBAccess<Connection, JDBCWrapper> {

    /**
     * Kept by reference, not copied, so changes made to the configuration object after
     * construction are visible to this access.
     */
    final JDBCConnectionConfiguration configuration;
    Connection connection;
    final AccessOwner owner;

    /**
     * The connection field is not set here and stays null, so isConnected reports false until a
     * connection is assigned.
     */
    public JDBCAccess(final JDBCConnectionConfiguration configuration, final JDBCWrapper wrapper, final AutocommitMode commitMode, final AccessOwner owner) {
        super(wrapper, commitMode);
        this.configuration = configuration;
        this.owner = owner;
    }

    @Override
    public void connect(final ConnectionLog log) throws SQLException {
        this.configuration.getConnectionString();
        this.configuration.getProperties();
    }

    @Override
    public ConnectionConfiguration getConfiguration() {
        return new JDBCConnectionConfiguration(null);
    }

    /**
     * A null connection counts as not connected. If isClosed throws, it is asked a second time. If
     * that also throws, the access is closed and false is returned, even when close itself throws.
     */
    @Override
    public boolean isConnected() {
        if (this.connection == null)
            return false;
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
        this.connection.close();
    }

    @Override
    public AccessOwner getOwner() {
        return this.owner;
    }

    /**
     * Passes straight to the JDBC connection, so a connection must already be set.
     */
    public void setAutocommitMode(final boolean onOff) throws SQLException {
        this.connection.setAutoCommit(onOff);
    }

    public void commit() throws SQLException {
        this.connection.commit();
    }

    public void rollback() throws SQLException {
        this.connection.rollback();
    }

    public String getMsgPrefix() {
        return "JDBC";
    }

    @Override
    public MetaInformationServer getMetaInformationServer() {
        return null;
    }

    /**
     * Always throws. This access cannot restore a lost connection by itself.
     */
    @Override
    public void reconnect() throws SQLException {
        throw new SQLException(I18nHandler.i18n.tr("Connection is not reconnectable."));
    }

}
