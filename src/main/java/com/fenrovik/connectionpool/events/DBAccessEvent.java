/*
 * Immutable notice about one SQL execution: the access object that ran it, the command text, and
 * the phase being reported.
 */
package com.fenrovik.connectionpool.events;

import com.fenrovik.connectionpool.ExtDBAccess;

public class DBAccessEvent<DBACCESS extends ExtDBAccess> {

	/**
	 * Phases: before execution, after success, after failure.
	 */
	public enum DBAccessEventType{
		PreSQLExecute,
		SuccessfullSQLExecute,
		FailedSQLExecute
	}

	final DBAccessEventType type;
	final DBACCESS source;
	final String sqlCommand;

	public DBAccessEvent(DBACCESS source, DBAccessEventType type, String sqlCommand){
		this.type = type;
		this.source = source;
		this.sqlCommand = sqlCommand;
	}

	public DBACCESS getSource(){ return source; }
	public String getSqlCommand(){ return sqlCommand; }
	public DBAccessEventType getType(){ return type; }
}
