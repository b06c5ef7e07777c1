/*
 * Log event wrapping an SQLException. Its message is read from the exception on each call, and the
 * exception itself stays available.
 */
package com.fenrovik.connectionpool.connectionLog;

import java.sql.SQLException;

public class WarningLogEvent extends AbstractConnectionLogEvent{
	final SQLException warning;
	public WarningLogEvent(long time, SQLException warning){
		super(time);
		this.warning = warning;
	}
	public String getMessage(){
		return warning.getMessage();
	}
	public Exception getSQLException(){
		return warning;
	}

}
