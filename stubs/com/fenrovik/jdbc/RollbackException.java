/*
 * Stand-in for an exception of the EXASolution vendor JDBC driver (that driver cannot be had).
 * Written from this project's callers only: ExtEXAAccess.commit catches it before SQLException.
 */
package com.fenrovik.jdbc;

import java.sql.SQLTransactionRollbackException;

/** The server rolled the transaction back (for example on a conflict) instead of committing it. */
public class RollbackException extends SQLTransactionRollbackException {

	private static final long serialVersionUID = 1L;

	public RollbackException(String message, String sqlState, int vendorCode, Throwable cause) {
		super(message, sqlState, vendorCode, cause);
	}
}
