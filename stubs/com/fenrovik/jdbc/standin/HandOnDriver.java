/*
 * Stand-in (stubs/ only): the common part of the stand-in Oracle thin driver and the stand-in
 * JDBC-ODBC bridge, neither of which can be had here. A java.sql.Driver for the URLs that begin
 * with one prefix; each subclass hands such a URL on to a JDBC URL of this machine.
 */
package com.fenrovik.jdbc.standin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class HandOnDriver implements Driver {

	private final String prefix;
	private final int majorVersion;
	private final int minorVersion;

	protected HandOnDriver(String prefix, int majorVersion, int minorVersion) {
		this.prefix = prefix;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	/**
	 * Opens the connection that url, which begins with the prefix, hands on to.
	 */
	protected abstract Connection handOn(String url, Properties info) throws SQLException;

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		return handOn(url, info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[] { new DriverPropertyInfo("user", info.getProperty("user")),
				new DriverPropertyInfo("password", info.getProperty("password")) };
	}

	@Override
	public int getMajorVersion() {
		return majorVersion;
	}

	@Override
	public int getMinorVersion() {
		return minorVersion;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
