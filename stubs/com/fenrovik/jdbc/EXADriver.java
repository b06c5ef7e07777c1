/*
 * Stand-in for the driver class of the EXASolution vendor JDBC driver (that driver cannot be had).
 * Written from this project's callers only (ExtEXAAccess, EXALoginVisualisationPanel). It logs in to
 * the stand-in server (com.fenrovik.jdbc.standin.EXAStandInServer, an H2 TCP server) and hands the
 * session on to H2.
 */
package com.fenrovik.jdbc;

import com.fenrovik.jdbc.standin.EXAStandInServer;

import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

/**
 * URL: {@code jdbc:exa:<hosts>[:<port>]}. {@code <hosts>} is a comma separated list of host names or
 * IPv4 addresses, each of which may end in a range {@code <name><from>..<to>} (e.g.
 * {@code 192.168.2.1..6:8563} or {@code node01..04}); the port defaults to 8563. The hosts are tried
 * in order and the first one that answers is used.
 * <p>
 * Connection properties (String, Long, Integer or Boolean values alike): user, password, schema,
 * autocommit, fetchsize, querytimeout, clientname, clientversion, encryption, loginoption (Username or
 * Kerberos), snapshottransactions, feedbackinterval. There is no KDC here: a Kerberos login logs in
 * as the account named by the system properties {@value #KERBEROS_USER} and
 * {@value #KERBEROS_PASSWORD}, and is refused when none is set.
 */
public class EXADriver implements Driver {

	public static final String URL_PREFIX = "jdbc:exa:";
	public static final int DEFAULT_PORT = 8563;
	public static final String KERBEROS_USER = "com.fenrovik.jdbc.kerberos.user";
	public static final String KERBEROS_PASSWORD = "com.fenrovik.jdbc.kerberos.password";

	static {
		try {
			DriverManager.registerDriver(new EXADriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final Pattern HOST = Pattern.compile("[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*");
	private static final Pattern RANGE = Pattern.compile("(.*?)([0-9]+)\\.\\.([0-9]+)");

	/**
	 * Parses a URL of this driver into the addresses to try, in order (unresolved, so no name lookup
	 * happens). Returns null when the URL is not one of this driver's; throws SQLException when its
	 * connection string is malformed. The login form checks each key stroke with this.
	 */
	public List<InetSocketAddress> parseURL8(String url) throws SQLException {
		if (url == null || !url.startsWith(URL_PREFIX)) {
			return null;
		}
		String rest = url.substring(URL_PREFIX.length()).trim();
		int port = DEFAULT_PORT;
		int colon = rest.lastIndexOf(':');
		if (colon >= 0) {
			String portText = rest.substring(colon + 1).trim();
			if (!portText.matches("[0-9]{1,5}") || Integer.parseInt(portText) < 1
					|| Integer.parseInt(portText) > 65535) {
				throw new SQLException("Invalid port in connection string: \"" + portText + "\"", "08001");
			}
			port = Integer.parseInt(portText);
			rest = rest.substring(0, colon).trim();
		}
		List<InetSocketAddress> result = new ArrayList<InetSocketAddress>();
		for (String item : rest.split(",", -1)) {
			item = item.trim();
			Matcher range = RANGE.matcher(item);
			if (range.matches()) {
				String prefix = range.group(1);
				String fromText = range.group(2);
				int from = parseNumber(fromText);
				int to = parseNumber(range.group(3));
				if (to < from || to - from > 255 || !HOST.matcher(prefix + fromText).matches()) {
					throw new SQLException("Invalid host range in connection string: \"" + item + "\"", "08001");
				}
				int width = fromText.startsWith("0") ? fromText.length() : 1;
				for (int i = from; i <= to; i++) {
					result.add(InetSocketAddress.createUnresolved(prefix + String.format("%0" + width + "d", i), port));
				}
			} else if (HOST.matcher(item).matches()) {
				result.add(InetSocketAddress.createUnresolved(item, port));
			} else {
				throw new SQLException("Invalid host in connection string: \"" + item + "\"", "08001");
			}
		}
		return result;
	}

	private static int parseNumber(String digits) throws SQLException {
		if (digits.length() > 6) {
			throw new SQLException("Invalid host range in connection string: " + digits, "08001");
		}
		return Integer.parseInt(digits);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		List<InetSocketAddress> hosts = parseURL8(url);
		if (hosts == null) {
			return null;
		}
		Properties settings = info == null ? new Properties() : info;

		String user;
		String password;
		String loginOption = text(settings, "loginoption");
		if (loginOption == null || loginOption.equalsIgnoreCase("Username")) {
			user = text(settings, "user");
			password = text(settings, "password");
		} else if (loginOption.equalsIgnoreCase("Kerberos")) {
			user = System.getProperty(KERBEROS_USER);
			password = System.getProperty(KERBEROS_PASSWORD, "");
			if (user == null || user.isEmpty()) {
				throw new SQLException("Kerberos login refused: the stand-in has no Kerberos account set (system property "
						+ KERBEROS_USER + ")", "28000");
			}
		} else {
			throw new SQLException("Unknown login option: " + loginOption, "08001");
		}
		if (user == null || user.isEmpty()) {
			throw new SQLException("No user name given", "28000");
		}

		SQLException unreachable = null;
		for (InetSocketAddress address : hosts) {
			Properties h2Settings = new Properties();
			h2Settings.setProperty("user", user);
			h2Settings.setProperty("password", password == null ? "" : password);
			Connection h2;
			try {
				h2 = new org.h2.Driver().connect(EXAStandInServer.h2Url(address.getHostString(), address.getPort()),
						h2Settings);
			} catch (SQLException e) {
				if (e.getSQLState() != null && (e.getSQLState().startsWith("08") || e.getErrorCode() == ErrorCode.CONNECTION_BROKEN_1)) {
					unreachable = e;
					continue; // this node does not answer: try the next one
				}
				throw new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
			}
			return new EXAConnection(h2, address.getHostString(), address.getPort(), user, settings);
		}
		throw new ConnectionException("Could not connect to " + hostList(hosts) + ": "
				+ (unreachable == null ? "no host" : unreachable.getMessage()), unreachable);
	}

	private static String hostList(List<InetSocketAddress> hosts) {
		StringBuilder sb = new StringBuilder();
		for (InetSocketAddress a : hosts) {
			sb.append(sb.length() == 0 ? "" : ", ").append(a.getHostString()).append(':').append(a.getPort());
		}
		return sb.toString();
	}

	/** A property as text, whatever the type of its value (String, Long, Boolean...); null when absent. */
	static String text(Properties settings, String key) {
		Object value = settings.get(key);
		return value == null ? null : value.toString().trim();
	}

	/** A flag property: Boolean true, "1", "true", "yes" or "on" are true. */
	static boolean flag(Properties settings, String key, boolean absent) {
		String value = text(settings, key);
		if (value == null || value.isEmpty()) {
			return absent;
		}
		return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
				|| value.equalsIgnoreCase("on");
	}

	/** A whole-number property (Long, Integer or its text); null when absent. */
	static Long number(Properties settings, String key) throws SQLException {
		String value = text(settings, key);
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			throw new SQLException("Connection property " + key + " is not a number: " + value, "08001");
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		String[] names = { "user", "password", "schema", "autocommit", "fetchsize", "querytimeout", "clientname",
				"clientversion", "encryption", "loginoption", "snapshottransactions", "feedbackinterval" };
		DriverPropertyInfo[] result = new DriverPropertyInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = new DriverPropertyInfo(names[i], info == null ? null : text(info, names[i]));
		}
		return result;
	}

	@Override
	public int getMajorVersion() {
		return EXADatabaseMetaData.VERSION_INT / 10000;
	}

	@Override
	public int getMinorVersion() {
		return EXADatabaseMetaData.VERSION_INT / 100 % 100;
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
