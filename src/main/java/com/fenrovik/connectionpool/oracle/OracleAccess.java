/*
 * Base for Oracle database accesses, holding the typed connection configuration and a JDBC
 * Connection kept by the superclass. Subclasses open the connection, while this class reports
 * whether it is open, closes it, and commits or rolls back. Closing commits first when the
 * transaction is in its exit state and always marks the state closed, even if the commit or close
 * throws. Reconnecting always throws.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.common.access.PLSQLAccess;
import com.fenrovik.connectionpool.AbstExtDBAccess;
import com.fenrovik.connectionpool.AbstractConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.MetaInformationServer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public abstract class
        OracleAccess<CC extends AbstractConnectionConfiguration>
        extends AbstExtDBAccess<Connection, OracleWrapper> implements PLSQLAccess {

	final CC configuration;

	public OracleAccess(CC configuration, OracleWrapper driverWrapper) {
		// The autocommit mode is read from the configuration once, at construction.
		super(driverWrapper, configuration.getAutocommitMode());
		this.configuration = configuration;
	}

    @Override
    public ConnectionConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean isConnected() {
        if(connection == null){
            return false;
        }
        try {
            if(!connection.isClosed()){
                return true;
            }
        } catch (SQLException e) {
            // A failed isClosed is tried once more. If that also fails, the connection is closed
            // with errors swallowed and false is returned.
            try{
				if(!connection.isClosed()){
    				return true;
    			}else{
    				return false;
    			}
            }catch(SQLException ee){
            	// Connection state cannot be determined: close it.
            	try{
            		close(true);
            	}catch(Exception eee){
            	}
            }
        }
    	// Reached when the connection reports itself closed, or after the quiet close.
    	return false;
    }

    @Override
    public void close(boolean inShutdown) throws SQLException, IOException {
    	try{
    	// Work of a transaction in its exit state is committed rather than discarded on close.
    	if(getTransactionState() ==  TransactionState.STARTED_EXIT){
    		connection.commit();
    	}
    	connection.close();
    	}finally{
    		setState(ConnectionState.CLOSED);
    	}
    }

    public void rollback() throws SQLException {
    	connection.rollback();
    	// Runs only after the driver call succeeds, so a failed rollback skips endTransaction.
    	endTransaction();
    }

    public void commit() throws SQLException {
    	connection.commit();
    	// As with rollback, a failed commit skips endTransaction.
    	endTransaction();
    }

	public String[][] getPLSQLCommands() {
		return null;
	}

	public String[][] getSQLCommands() {
		return null;
	}

	@Override
	public MetaInformationServer getMetaInformationServer() {
		return null;
	}

	public String getMsgPrefix() {
		return "ORA";
	}

    @Override
    public void reconnect() throws SQLException {
        throw new SQLException(I18nHandler.i18n.tr("Connection is not reconnectable."));
    }
}
