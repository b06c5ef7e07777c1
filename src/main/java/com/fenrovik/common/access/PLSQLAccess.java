package com.fenrovik.common.access;

/**
 * A database access that knows the commands of its SQL and PL/SQL, each split into its words;
 * null when it does not know them.
 */
public interface PLSQLAccess {

	public String[][] getSQLCommands();

	public String[][] getPLSQLCommands();
}
