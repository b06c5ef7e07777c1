package com.fenrovik.common.access;

import java.sql.SQLException;

/**
 * A database access with an autocommit mode: 0 on, 1 off, 2 commit on exit.
 */
public interface AutocommitableAccess {

	public int getAutocommitMode() throws SQLException;

	public void setAutocommitMode(int autocommit) throws SQLException;
}
