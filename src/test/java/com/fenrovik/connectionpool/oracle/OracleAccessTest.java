/*
 * Drives logins to the Oracle database type through the connection pool, over the bundled JDBC
 * driver and over ODBC, either by filling the Swing login dialog or by passing a configuration
 * straight to the pool. Once per class an H2 TCP server is started, a driver jar is written into a
 * temporary directory, and system properties point the pool at both. Each test then gets its own
 * PoolHost and owner. Every count() is asserted as zero, so table T must be empty whenever a test
 * ends.
 */
package com.fenrovik.connectionpool.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.AutocommitMode;
import com.fenrovik.connectionpool.ConnectionPoolLoginDialog;
import com.fenrovik.connectionpool.DbTypes;
import com.fenrovik.connectionpool.DriverType;
import com.fenrovik.connectionpool.DriverWrapper;
import com.fenrovik.connectionpool.PoolHost;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.odbc.ODBCLoginVisualisationPanel;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JTextField;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Oracle over its JDBC driver and over ODBC. The stand-in thin driver (stubs/) hands on to an H2
 * server in Oracle mode started here on a free loopback port; the driver directory holds an
 * ojdbc8.jar built here from the stand-in's classes; the stand-in ODBC bridge maps the DSN ORA to
 * that server.
 */
public class OracleAccessTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	static Server h2;

	final PoolHost host = new PoolHost();
	final PoolHost.Owner owner = new PoolHost.Owner(5, ConfigurationQuestion.YES, true);

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server choose a free port, which is read back later with getPort();
		// -ifNotExists lets the first remote login create the in-memory database.
		h2 = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
		File drivers = folder.newFolder("drivers");
		// The jar has a single entry, the driver class copied from the test classpath under its
		// package path.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(drivers, "ojdbc8.jar")))) {
			jar.putNextEntry(new JarEntry("oracle/jdbc/OracleDriver.class"));
			jar.write(oracle.jdbc.OracleDriver.class.getResourceAsStream("OracleDriver.class").readAllBytes());
		}
		System.setProperty("com.fenrovik.driver.dir", drivers.getPath());
		// This URL carries no MODE or DB_CLOSE_DELAY option; testRollbackAndCommitOnExit reuses it
		// as a plain H2 URL for its check connection.
		System.setProperty("com.fenrovik.odbc.dsn.ORA", "jdbc:h2:tcp://localhost:" + h2.getPort() + "/mem:orcl");
		// the first login creates the database with this user
		DriverManager.getConnection("jdbc:h2:tcp://localhost:" + h2.getPort() + "/mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1", "scott", "tiger")
				.createStatement().execute("CREATE TABLE T (N INT)");
	}

	@AfterClass
	public static void stopServer() {
		// Clearing the properties stops later test classes in the same JVM from seeing this
		// class's driver directory and DSN.
		h2.stop();
		System.clearProperty("com.fenrovik.driver.dir");
		System.clearProperty("com.fenrovik.odbc.dsn.ORA");
	}

	static DriverWrapper wrapper(DriverType type) {
		// Looks up the registered Oracle type and returns the driver wrapper for BUNDLED (JDBC) or
		// ODBC.
		return new DbTypes().findBySimpleName("Oracle").getDetails(type).getDriverWrapper();
	}

	/**
	 * The port is read from the running server, so this is only valid after startServer has run.
	 */
	OracleJDBCConnectionConfiguration configuration(String password) {
		OracleJDBCConnectionConfiguration c = new OracleJDBCConnectionConfiguration(host.server);
		c.setHost("localhost");
		c.setPort(h2.getPort());
		c.setService("orcl");
		c.setUser("scott");
		c.setPassword(password);
		return c;
	}

	/**
	 * Assumes a single-row result, which next() moves onto before column 1 is read.
	 */
	static int count(OracleAccess access) throws SQLException {
		ResultSet rs = access.handleSQL("SELECT COUNT(*) FROM T").getResultSet();
		rs.next();
		return rs.getInt(1);
	}

	/** Fills the form's text fields in order, then presses Connect and returns the access. */
	OracleAccess login(DriverWrapper wrapper, String... fields) throws Exception {
		// The login is started as a task so the test thread can drive the dialog it opens;
		// result() then waits for the access it returns.
		FutureTask<Object> login = PoolHost.start(() -> host.pool.getDBAccessLogin(owner, null, host.out, wrapper, null), false);
		Window dialog = PoolHost.window(ConnectionPoolLoginDialog.class);
		List<JTextField> boxes = PoolHost.all(dialog, JTextField.class);
		// Password fields are appended after the text fields, so the password is the last value
		// passed in fields.
		boxes.addAll(PoolHost.all(dialog, javax.swing.JPasswordField.class));
		for (int i = 0; i < fields.length; i++) {
			final int n = i;
			PoolHost.onEdt(() -> boxes.get(n).setText(fields[n]));
		}
		assertTrue(PoolHost.button(dialog, "Connect").isEnabled());
		PoolHost.click(dialog, "Connect");
		return (OracleAccess) PoolHost.result(login);
	}

	@Test
	public void testLoginThroughTheOracleForm() throws Exception {
		// fields: name, host, port, user, service, TNS, password
		OracleAccess access = login(wrapper(DriverType.BUNDLED), "ora", "localhost", "" + h2.getPort(), "scott", "orcl", "", "tiger");
		assertTrue(access instanceof OracleJDBCAccess);
		assertEquals(ConnectionState.OPEN, access.getConnectionState());
		assertEquals(0, count(access));
		// The access goes back to the pool first, and dispose(true) then closes it, which the
		// CLOSED state afterwards confirms.
		host.pool.removeDBAccess(access, false);
		host.pool.dispose(true);
		assertEquals(ConnectionState.CLOSED, access.getConnectionState());
	}

	@Test
	public void testTnsEntryThroughTheOracleForm() throws Exception {
		String tns = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=" + h2.getPort() + "))(CONNECT_DATA=(SERVICE_NAME=orcl)))";
		// Host, port and service are empty, so the connection can only come from the TNS
		// descriptor.
		OracleAccess access = login(wrapper(DriverType.BUNDLED), "ora", "", "", "scott", "", tns, "tiger");
		assertEquals(0, count(access));
		host.pool.dispose(true);
	}

	@Test
	public void testTnsEntryAndWrongPassword() throws Exception {
		OracleJDBCConnectionConfiguration c = configuration("tiger");
		// With the host cleared and useTNS set, the configuration still counts as complete, so the
		// descriptor alone is enough.
		c.setHost(null);
		c.setUseTNS(true);
		c.setTns("(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=" + h2.getPort() + "))(CONNECT_DATA=(SERVICE_NAME=orcl)))");
		assertTrue(c.isConnectionConfigurationComplete());
		OracleAccess access = (OracleAccess) host.pool.getDBAccess(owner, null, host.out, wrapper(DriverType.BUNDLED), c, true);
		assertEquals(0, count(access));
		access.close(false);
		try {
			// A wrong password must make getDBAccess throw; only the message text is checked, not
			// the exception subtype.
			host.pool.getDBAccess(owner, null, host.out, wrapper(DriverType.BUNDLED), configuration("wrong"), true);
			fail("logged in with a wrong password");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Wrong user name or password"));
		}
	}

	@Test
	public void testLoginThroughTheOdbcForm() throws Exception {
		// fields: name, DSN, user, password
		OracleAccess access = login(wrapper(DriverType.ODBC), "ora", "ORA", "scott", "tiger");
		assertTrue(access instanceof OracleODBCAccess);
		assertEquals(0, count(access));
		assertSame(owner, access.getOwner());
		host.pool.removeAccessOwner(owner);
		host.pool.dispose(true);
		assertEquals(ConnectionState.CLOSED, access.getConnectionState());
	}

	@Test
	public void testRollbackAndCommitOnExit() throws Exception {
		OracleJDBCConnectionConfiguration c = configuration("tiger");
		// With autocommit OFF, the insert moves the state from AUTOCOMMIT_OFF to STARTED_OFF, and
		// rollback moves it back and undoes the row.
		c.setAutocommitMode(AutocommitMode.OFF);
		OracleAccess access = (OracleAccess) host.pool.getDBAccess(owner, null, host.out, wrapper(DriverType.BUNDLED), c, true);
		assertEquals(TransactionState.AUTOCOMMIT_OFF, access.getTransactionState());
		access.handleSQL("INSERT INTO T VALUES (1)");
		assertEquals(TransactionState.STARTED_OFF, access.getTransactionState());
		access.rollback();
		assertEquals(TransactionState.AUTOCOMMIT_OFF, access.getTransactionState());
		assertEquals(0, count(access));
		access.close(false);

		// In EXIT mode the uncommitted insert of 2 must be committed when the pool is disposed; a
		// separate H2 connection then reads it back.
		c.setAutocommitMode(AutocommitMode.EXIT);
		access = (OracleAccess) host.pool.getDBAccess(owner, null, host.out, wrapper(DriverType.BUNDLED), c, true);
		assertEquals(TransactionState.AUTOCOMMIT_EXIT, access.getTransactionState());
		access.handleSQL("INSERT INTO T VALUES (2)");
		assertEquals(TransactionState.STARTED_EXIT, access.getTransactionState());
		host.pool.removeDBAccess(access, false);
		host.pool.dispose(true);
		try (Connection check = DriverManager.getConnection(System.getProperty("com.fenrovik.odbc.dsn.ORA"), "scott", "tiger")) {
			ResultSet rs = check.createStatement().executeQuery("SELECT N FROM T");
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			// Removing the row leaves T empty again for the other tests.
			check.createStatement().execute("DELETE FROM T");
		}
	}
}
