package com.fenrovik;

import com.fenrovik.jdbc.standin.EXAStandInServer;

import java.sql.SQLException;

/**
 * Starts the stand-in EXASolution server (stubs/) once per test run, on a free port, and tells the
 * tests how to reach it.
 */
public final class TestStandIn {

	public static final String USER = "sys";
	public static final String PASSWORD = "fenrovik";

	private static EXAStandInServer server;

	private TestStandIn() {
	}

	public static synchronized EXAStandInServer server() throws SQLException {
		if (server == null) {
			server = EXAStandInServer.start(0, USER, PASSWORD);
		}
		return server;
	}

	/** The connection string of the login form ("host:port") that reaches the stand-in. */
	public static String connectionString() throws SQLException {
		return "localhost:" + server().getPort();
	}
}
