package com.fenrovik.common.access;

import java.sql.SQLException;

/**
 * A database access that can end its transaction.
 */
public interface SimpleAccess {

	public void commit() throws SQLException;

	public void rollback() throws SQLException;
}
