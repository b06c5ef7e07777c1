/*
 * Contract for a database access around a java.sql Connection, joining simple and autocommit
 * access. It connects with a connection log, reconnects, closes with or without a commit, and
 * takes listeners for access, connection-state and transaction-state events. Getters expose the
 * connection, configuration, driver wrapper, states, metadata server and owner.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.access.CommitOnExitException;
import com.fenrovik.common.access.SimpleAccess;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.ConnectionStateListener;
import com.fenrovik.connectionpool.events.DBAccessListener;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.events.TransactionStateListener;
import com.fenrovik.meta.MetaInformationServer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * D ties the access to the DriverWrapper type that getDriverWrapper returns.
 */
public interface ExtDBAccess<C extends Connection, D extends DriverWrapper> extends SimpleAccess, ExtendedAutocommitableAccess {
    void reconnect() throws SQLException;
     
    void connect(ConnectionLog connectionLog) throws SQLException, IOException;
    
    /**
     * Besides SQL and I/O errors, closing may throw CommitOnExitException.
     */
    void close(boolean commitOnClose) throws SQLException, IOException, CommitOnExitException;
    
    boolean isConnected();
    
    Connection getConnection();
    
    ConnectionConfiguration getConfiguration();
    
    void addDBAccessListener(DBAccessListener listener);
    
    void removeDBAccessListener(DBAccessListener listener);
    
    void addConnectionStateListener(ConnectionStateListener listener);
    
    void removeConnectionStateListener(ConnectionStateListener listener);
    
    void removeTransactionStateListener(TransactionStateListener listener);
    
    void addTransactionStateListener(TransactionStateListener listener);
    
    D getDriverWrapper();
    
    ConnectionState getConnectionState();
    
    TransactionState getTransactionState();
    
    MetaInformationServer getMetaInformationServer();
    
    AccessOwner getOwner();
}
