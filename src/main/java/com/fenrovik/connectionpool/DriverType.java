/*
 * The three ways to reach a database: ODBC, bundled JDBC, user-supplied JDBC.
 */
package com.fenrovik.connectionpool;

public enum DriverType {
	
	ODBC,
	BUNDLED,
	JDBC
	
}
