/*
 * Stand-in for an exception of the EXASolution vendor JDBC driver (that driver cannot be had).
 * Written from this project's callers only: an SQLException of its own kind, caught before plain
 * SQLException (ExtEXAAccess, the meta loaders) and thrown by OracleJDBCAccess with a message.
 */
package com.fenrovik.jdbc;

import java.sql.SQLNonTransientConnectionException;

/** The link to the server is gone: the session cannot be used any more. */
public class ConnectionException extends SQLNonTransientConnectionException {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message, "08003");
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, "08003", cause);
	}
}
