package com.fenrovik.connectionpool.events;

import com.fenrovik.connectionpool.ExtDBAccess;

/**
 * Allows the implementing listener to subscribe to events indicating an execution of an sql command. 
 */
public interface DBAccessListener<DBACCESS extends ExtDBAccess> {
	
	/**
	 * The three callbacks mirror DBAccessEventType: before execution, successful and failed.
	 */
	public void preSQLExecute(DBAccessEvent<DBACCESS> dbAccessEvent);
	public void successfullSQLExecute(DBAccessEvent<DBACCESS> dbAccessEvent);
	public void failedSQLExecute(DBAccessEvent<DBACCESS> dbAccessEvent);
}
