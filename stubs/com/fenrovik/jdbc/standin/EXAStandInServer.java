/*
 * Stand-in (stubs/ only) for the EXASolution database server, which cannot be had: an H2 TCP
 * server serving one in-memory database with an administrator account and the SYS catalogue
 * (see Catalogue). The stand-in driver com.fenrovik.jdbc.EXADriver reaches it through h2Url().
 *
 * Run: java com.fenrovik.jdbc.standin.EXAStandInServer [port [user password]]
 * or the system properties exa.standin.port (default 8563), exa.standin.user,
 * exa.standin.password; exa.standin.allowOthers=true accepts connections from other hosts.
 */
package com.fenrovik.jdbc.standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.h2.tools.Server;

public final class EXAStandInServer {

	public static final int DEFAULT_PORT = 8563;

	private final Server server;
	private final Connection admin;
	private final String catalog;

	private EXAStandInServer(Server server, Connection admin, String catalog) {
		this.server = server;
		this.admin = admin;
		this.catalog = catalog;
	}

	/**
	 * Starts the server on the port (0: a free one) with a new database whose administrator is
	 * adminUser (an H2 ADMIN user, also granted the role DBA).
	 */
	public static EXAStandInServer start(int port, String adminUser, String adminPassword) throws SQLException {
		if (adminUser == null || adminUser.isBlank() || adminPassword == null)
			throw new SQLException("the stand-in server needs an administrator user and password");
		List<String> args = new ArrayList<>(List.of("-tcpPort", String.valueOf(port), "-tcpDaemon"));
		if (Boolean.getBoolean("exa.standin.allowOthers"))
			args.add("-tcpAllowOthers");
		Server server = Server.createTcpServer(args.toArray(new String[0])).start();
		Connection admin = null;
		try {
			// The first connection creates the database and makes its user the administrator; it
			// stays open while the server runs and keeps the in-memory database alive.
			Properties p = new Properties();
			p.setProperty("user", adminUser);
			p.setProperty("password", adminPassword);
			admin = DriverManager.getConnection("jdbc:h2:mem:" + databaseName(server.getPort()), p);
			String user = admin.getMetaData().getUserName();
			Catalogue.STATES.put(admin.getCatalog(), new Catalogue.State(admin, user));
			Catalogue.install(admin, user);
			return new EXAStandInServer(server, admin, admin.getCatalog());
		} catch (SQLException | RuntimeException e) {
			if (admin != null)
				Catalogue.STATES.remove(admin.getCatalog());
			server.stop();
			if (admin != null)
				admin.close();
			throw e;
		}
	}

	public int getPort() {
		return server.getPort();
	}

	/** True while the server runs and its database is open (SHUTDOWN closes it). */
	public boolean isRunning() {
		try {
			return server.isRunning(false) && admin.isValid(1);
		} catch (SQLException e) {
			return false;
		}
	}

	/** Stops the server; the database and everything in it is gone. */
	public void stop() {
		Catalogue.STATES.remove(catalog);
		server.stop();
		try {
			admin.createStatement().execute("SHUTDOWN");
		} catch (SQLException e) {
			// already closed
		}
		try {
			admin.close();
		} catch (SQLException e) {
			// already closed
		}
	}

	/** The H2 JDBC URL of the database served on host:port. */
	public static String h2Url(String host, int port) {
		return "jdbc:h2:tcp://" + host + ":" + port + "/mem:" + databaseName(port);
	}

	private static String databaseName(int port) {
		return "exa" + port;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("exa.standin.port", DEFAULT_PORT);
		String user = args.length > 2 ? args[1] : System.getProperty("exa.standin.user");
		String password = args.length > 2 ? args[2] : System.getProperty("exa.standin.password");
		if (user == null || password == null) {
			System.err.println("usage: EXAStandInServer [port [user password]]");
			System.err.println("   or -Dexa.standin.port=8563 -Dexa.standin.user=... -Dexa.standin.password=...");
			System.exit(2);
		}
		EXAStandInServer s = start(port, user, password);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("EXASolution stand-in listening on localhost:" + s.getPort() + " (" + h2Url("localhost", s.getPort())
				+ "), administrator " + user.toUpperCase());
		while (s.isRunning())
			Thread.sleep(1000);
		System.out.println("EXASolution stand-in stopped");
	}
}
