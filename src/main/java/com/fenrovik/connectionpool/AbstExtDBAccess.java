/*
 * Wraps one JDBC connection: SQL text runs through handleSQL, which fires pre-execute, success or
 * failure events around each statement, while connection, transaction and autocommit changes are
 * each announced to their own listener list. Transaction state follows a small cycle: a
 * pre-execute event turns AUTOCOMMIT_OFF or AUTOCOMMIT_EXIT into its STARTED form, and a
 * successful statement starting with COMMIT or ROLLBACK turns it back through endTransaction.
 * setState, and opened after a connect, derive the transaction state again whenever the connection
 * becomes OPEN. Subclasses set the connection field, and it must be non-null before handleSQL or
 * setAutocommitMode run, since both dereference it.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.access.CommitOnExitException;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.ConnectionStateEvent;
import com.fenrovik.connectionpool.events.ConnectionStateListener;
import com.fenrovik.connectionpool.events.DBAccessEvent;
import com.fenrovik.connectionpool.events.DBAccessListener;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.events.TransactionStateEvent;
import com.fenrovik.connectionpool.events.TransactionStateListener;
import com.fenrovik.jdbc.EXADatabaseMetaData;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class AbstExtDBAccess<CONNECTION extends Connection, DRIVER extends DriverWrapper> implements ExtDBAccess<CONNECTION, DRIVER>
{

    /**
     * Volatile, so a thread calling getConnection or cancelCurrentStatement sees the connection
     * last assigned by another thread.
     */
    protected volatile CONNECTION connection;

    
    /**
     * Firing copies this list first, so a listener that adds or removes listeners during a
     * callback changes only the next round.
     */
    PriorizationListenerList<DBAccessListener> dbAccessListeners = new PriorizationListenerList<DBAccessListener>();

    PriorizationListenerList<ConnectionStateListener> connectionStateListeners = new PriorizationListenerList<ConnectionStateListener>();

    PriorizationListenerList<TransactionStateListener> transactionStateListeners = new PriorizationListenerList<TransactionStateListener>();

    PriorizationListenerList<AutocommitModeListener> autocommitStateListeners = new PriorizationListenerList<AutocommitModeListener>();

    //State, in which the connection is.
    ConnectionState state = ConnectionState.CLOSED;
    /**
     * Null until something sets it, normally opened or a change of the connection state to OPEN.
     */
    TransactionState transactionState = null;

    final DRIVER driverWrapper;


	/**
	 * getAutocommitMode exposes this as an int; setAutocommitMode maps 1 to autocommit off, 2 to
	 * off with AUTOCOMMIT_EXIT and any other value to on.
	 */
	AutocommitMode autocommitMode;


    public AbstExtDBAccess(DRIVER driverWrapper,AutocommitMode autocommitMode)
    {
        this.driverWrapper = driverWrapper;
		this.autocommitMode=autocommitMode;
    }


	public void removeAutocommitModeListener(AutocommitModeListener listener)
	{
		autocommitStateListeners.remove(listener);
	}


	public void addAutocommitModeListener(AutocommitModeListener listener)
	{
		autocommitStateListeners.add(listener);
	}


	/**
	 * Iterates the live list without catching, unlike the other fire methods, so a throwing
	 * listener stops the remaining ones and its exception reaches the setAutocommitMode caller.
	 */
	public void fireAutocommitModeChanged(AutocommitMode oldMode, AutocommitMode newMode)
	{
		AutocommitModeEvent event = new AutocommitModeEvent(this, oldMode, newMode);
		for(AutocommitModeListener listener: autocommitStateListeners)
		{
			listener.modeChanged(event);
		}
	}

	public void addDBAccessListener(DBAccessListener listener)
    {
        dbAccessListeners.add(listener);
    }

    public void removeDBAccessListener(DBAccessListener listener)
    {
        dbAccessListeners.remove(listener);
    }


    protected void firePreSQLExecute(String sql)
    {

        // The state changes before the listener check, so transactions are tracked even with no DB
        // access listeners. Example: in AUTOCOMMIT_OFF any statement, even a SELECT, gives
        // STARTED_OFF.
        if (transactionState == TransactionState.AUTOCOMMIT_OFF)
            setTransactionState(TransactionState.STARTED_OFF);

        if (transactionState == TransactionState.AUTOCOMMIT_EXIT)
            setTransactionState(TransactionState.STARTED_EXIT);

        if (dbAccessListeners.isEmpty())
            return;

        DBAccessEvent event = new DBAccessEvent(this, DBAccessEvent.DBAccessEventType.PreSQLExecute, sql);

        // Listener exceptions are not caught here, so one propagates out of handleSQL before the
        // statement runs, and handleSQL then fires the failure event.
        List<DBAccessListener> list = new ArrayList<DBAccessListener>(dbAccessListeners);
        for (int i = 0; i < list.size(); i++)
        {
            list.get(i).preSQLExecute(event);
        }
    }

    protected void fireSuccessfullSQLExecute(String sql)
    {

        // Only text starting with COMMIT or ROLLBACK (e.g. " commit work" becomes "COMMIT WORK")
        // ends a started transaction. A null sql throws NullPointerException.
        String upperSql = sql.trim().toUpperCase();

        if (upperSql.startsWith("COMMIT") || upperSql.startsWith("ROLLBACK"))
        {
            endTransaction();
        }

        if (dbAccessListeners.isEmpty())
            return;

        // Each listener's exception is printed and skipped, so one faulty listener neither stops
        // the others nor reaches handleSQL, which has already marked the statement successful.
        DBAccessEvent event = new DBAccessEvent(this, DBAccessEvent.DBAccessEventType.SuccessfullSQLExecute, sql);
        List<DBAccessListener> list = new Vector<DBAccessListener>(dbAccessListeners);
        for (int i = 0; i < list.size(); i++)
        {
            try
            {
                list.get(i).successfullSQLExecute(event);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    protected void fireFailedSQLExecute(String sql)
    {

        // A failure leaves the transaction state as it is, so a started transaction stays started
        // after a failed statement, including a failed COMMIT.
        if (dbAccessListeners.isEmpty())
            return;

        DBAccessEvent event = new DBAccessEvent(this, DBAccessEvent.DBAccessEventType.FailedSQLExecute, sql);
        List<DBAccessListener> list = new Vector<DBAccessListener>(dbAccessListeners);
        for (int i = 0; i < list.size(); i++)
        {
            try
            {
                list.get(i).failedSQLExecute(event);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * When registered on another connection state source, it re-fires that source's events to this
     * object's listeners without changing the state field.
     */
    protected ConnectionStateListener connectionStateListener = new ConnectionStateListener()
    {
        public void stateChanged(ConnectionStateEvent event)
        {
            AbstExtDBAccess.this.fireConnectionStateChanged(event.getOldState(), event.getNewState());
        }
    };

    //The thread currently executing a statement in handleSQL, otherwise null.
    protected Thread handleThread = null;

    public void removeConnectionStateListener(ConnectionStateListener listener)
    {
        connectionStateListeners.remove(listener);
    }

    public void addConnectionStateListener(ConnectionStateListener listener)
    {
        connectionStateListeners.add(listener);
    }

    public void fireConnectionStateChanged(ConnectionState oldState, ConnectionState newState)
    {

        ConnectionStateEvent<ExtDBAccess> event = new ConnectionStateEvent<ExtDBAccess>(this, oldState, newState);

        ArrayList<ConnectionStateListener> list = new ArrayList<ConnectionStateListener>(connectionStateListeners);

        for (ConnectionStateListener listener : list)
        {
            try
            {
                if (listener != null)
                    listener.stateChanged(event);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Checks this object's state field, not newState, so a forwarded event resets the
        // transaction state only while this object is OPEN. A false JDBC flag gives AUTOCOMMIT_OFF
        // even in commit-on-exit mode; a failure here, such as a null connection, is printed and
        // keeps the current state.
        if (state == ConnectionState.OPEN)
            try
            {
                setTransactionState(getConnection().getAutoCommit() ? TransactionState.AUTOCOMMIT_ON : TransactionState.AUTOCOMMIT_OFF);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    public void setState(ConnectionState state)
    {

        if (this.state == state)
        {
            return;
        }

        ConnectionState oldState = this.state;
        this.state = state;
        fireConnectionStateChanged(oldState, state);
    }

    public ConnectionState getConnectionState()
    {
        return state;
    }

    public void removeTransactionStateListener(TransactionStateListener listener)
    {
        transactionStateListeners.remove(listener);
    }

    public void addTransactionStateListener(TransactionStateListener listener)
    {
        transactionStateListeners.add(listener);
    }

    public void fireTransactionStateChanged(TransactionState oldState, TransactionState newState)
    {

        TransactionStateEvent<ExtDBAccess> event = new TransactionStateEvent<ExtDBAccess>(this, oldState, newState);

        for (TransactionStateListener listener : transactionStateListeners)
        {
            try
            {
                listener.stateChanged(event);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setTransactionState(TransactionState transactionState)
    {

        // A started transaction is not reset to idle through this setter. Only endTransaction, after
        // a successful COMMIT or ROLLBACK, does that.
        if (transactionState == TransactionState.AUTOCOMMIT_OFF && this.transactionState == TransactionState.STARTED_OFF)
        {
            return;
        }

        if (transactionState == TransactionState.AUTOCOMMIT_EXIT && this.transactionState == TransactionState.STARTED_EXIT)
        {
            return;
        }

        // Equal states fire no event. Other changes away from a started state are applied, e.g.
        // STARTED_OFF to AUTOCOMMIT_ON drops the started transaction without a COMMIT being seen.
        if (this.transactionState == transactionState)
        {
            return;
        }

        TransactionState oldState = this.transactionState;
        this.transactionState = transactionState;
        fireTransactionStateChanged(oldState, transactionState);
    }

    /**
     * Ends a started transaction: STARTED_OFF returns to AUTOCOMMIT_OFF and STARTED_EXIT to
     * AUTOCOMMIT_EXIT, which setTransactionState refuses, and the transaction listeners are told.
     */
    protected void endTransaction()
    {
        TransactionState oldState = transactionState;
        if (transactionState == TransactionState.STARTED_OFF)
            transactionState = TransactionState.AUTOCOMMIT_OFF;
        // Tests the already updated value, but AUTOCOMMIT_OFF is not STARTED_EXIT, so at most one
        // branch applies; any other state, such as AUTOCOMMIT_ON, is left alone and fires nothing.
        if (transactionState == TransactionState.STARTED_EXIT)
            transactionState = TransactionState.AUTOCOMMIT_EXIT;
        if (oldState != transactionState)
            fireTransactionStateChanged(oldState, transactionState);
    }

    /**
     * Called by connect once the connection is open: the state becomes OPEN and the transaction
     * state follows the autocommit mode (0 = on, 1 = off, 2 = commit on exit).
     */
    protected void opened() throws SQLException
    {
        setState(ConnectionState.OPEN);
        // Runs after setState has derived a state from the JDBC flag and overrides it, so on a
        // fresh open in mode 2 listeners see AUTOCOMMIT_OFF and then AUTOCOMMIT_EXIT. Any mode
        // other than 0 or 1 gives AUTOCOMMIT_EXIT.
        setTransactionState(getAutocommitMode() == 0 ? TransactionState.AUTOCOMMIT_ON
                : getAutocommitMode() == 1 ? TransactionState.AUTOCOMMIT_OFF : TransactionState.AUTOCOMMIT_EXIT);
    }

    public TransactionState getTransactionState()
    {
        return transactionState;
    }

    public DRIVER getDriverWrapper()
    {
        return driverWrapper;
    }

	public String toString()
    {
        // The driver's DB name is the fallback; it is replaced only when the connection's metadata
        // is an EXADatabaseMetaData, and any exception, including a null connection or a failed
        // cast, keeps it.
        String result = getDriverWrapper().getDBName();

        try
        {
            EXADatabaseMetaData md = (EXADatabaseMetaData) getConnection().getMetaData();
            result = md.getDatabaseName();
        } catch (Exception e)
        {
            //Intentionally left blank
        }
        return result;
    }

    public Connection getConnection()
    {
        return connection;
    }


    public String getName()
    {
        return toString();
    }


	@Override
	public int getAutocommitMode() throws SQLException
	{
		return autocommitMode.toInt();
	}


	@Override
	public void setAutocommitMode(int autocommit) throws SQLException
	{
		// The field changes before the connection does, so if setAutoCommit throws, the new mode
		// is stored but no transaction or mode event fires.
		AutocommitMode oldMode = this.autocommitMode;
		this.autocommitMode=AutocommitMode.getEnumFromInt(autocommit);
		
		// Switches on the raw int, so any value other than 1 or 2 turns autocommit on. Setting 1
		// or 2 again during a started transaction keeps the STARTED state, since
		// setTransactionState refuses that reset.
		switch(autocommit)
		{
		case 1:
			connection.setAutoCommit(false);
			setTransactionState(TransactionState.AUTOCOMMIT_OFF);
			break;
		case 2:
			connection.setAutoCommit(false);
			setTransactionState(TransactionState.AUTOCOMMIT_EXIT);
			break;
		default:
			connection.setAutoCommit(true);
			setTransactionState(TransactionState.AUTOCOMMIT_ON);
		}
		if (oldMode != this.autocommitMode)
			fireAutocommitModeChanged(oldMode, this.autocommitMode);
	}


    /**
     * Holds the statement from the latest handleSQL call, also after it returns or fails, so
     * cancelCurrentStatement on another thread can reach it.
     */
    private Statement currentStmt = null;
    
    public Statement handleSQL(String sql) throws SQLException
    {
    	try
    	{
			currentStmt=connection.createStatement();
	        boolean success = false;
	        try
	        {
	            firePreSQLExecute(sql);
	            // Set only after the pre-execute listeners and cleared in the finally block, so it
	            // names the thread for the execute and the listeners that follow it.
	            handleThread = Thread.currentThread();
	            currentStmt.execute(sql);
	            success = true;
	            fireSuccessfullSQLExecute(sql);
	        } finally
	        {
	            // Also fires when a pre-execute listener throws, because success is still false.
	            // The failed statement is closed then, as no caller receives it. An error from that
	            // close is swallowed so the original exception is the one thrown.
	            if (!success)
	            {
	                fireFailedSQLExecute(sql);
	                try
	                {
	                    currentStmt.close();
	                } catch (SQLException e1)
	                {
	                    //Intentionally left blank
	                }
	            }
	            handleThread = null;
	        }
			// Returned still open so the caller can read its results; closing it is then up to the
			// caller.
			return(currentStmt);
    	}
    	catch(SQLException e)
    	{
            // Reached for SQLExceptions from createStatement or execute; other exceptions, such as
            // those from pre-execute listeners, bypass it. When the connection reports closed,
            // close(true) is tried and its errors dropped so the original exception is rethrown.
            if (connection != null)
            {
                if (connection.isClosed())
                {
                    try
                    {
                        close(true);
                    } catch (CommitOnExitException e1)
                    {
                        //Intentionally left blank
                    }
                    catch (IOException | SQLException e2)
                    {
                    	//Intentionally left blank
                    }
                }
            }
        	throw(e);
    	}
    }

    
    public void cancelCurrentStatement()  throws SQLException
    {
    	// Before the first handleSQL call nothing happens; afterwards the call goes to the latest
    	// statement, whether or not it is still running.
    	if(currentStmt!=null)
    	{
    		currentStmt.cancel();
    	}
    }

}
