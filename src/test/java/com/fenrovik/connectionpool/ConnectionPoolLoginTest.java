/*
 * Drives each login path of the pool end to end through PoolHost, running only as a user of the
 * library would. A call that blocks on a modal dialog is started with start() on a worker or the
 * event thread. The test then finds the dialog by title or class with window(), types into the
 * EXASolution form and presses buttons with click(), and reads the call's outcome with result().
 * Assertions check the returned access's connection state and the owner's list of open connections
 * in the pool.
 */
package com.fenrovik.connectionpool;

import static com.fenrovik.connectionpool.PoolHost.*;
import static org.junit.Assert.*;

import com.fenrovik.TestStandIn;
import com.fenrovik.common.Input;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogImpl;
import com.fenrovik.connectionpool.exasolution.EXALoginVisualisationPanel;
import com.fenrovik.connectionpool.exasolution.EXASolutionConnectionConfiguration;
import com.fenrovik.connectionpool.exasolution.EXASolutionJDBCWrapper;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The ways a host logs a user in through the pool: the login dialog, a filled-in configuration,
 * the profile picker, the create-access dialog, the console, and without a dialog.
 */
public class ConnectionPoolLoginTest {

	/**
	 * JUnit 4 makes a new instance for each test method, so each test gets its own configuration
	 * server, pool and printed list.
	 */
	final PoolHost host = new PoolHost();

	/** Types into the EXASolution form: connection string, user, password. */
	static void fill(Container dialog, String connection, String user, String password) throws Exception {
		// get(0) throws while the dialog holds no EXALoginVisualisationPanel yet, so a caller must
		// wait until the form is shown before calling fill, as the create-access test does.
		EXALoginVisualisationPanel form = all(dialog, EXALoginVisualisationPanel.class).get(0);
		// all() matches the exact class, so the JPasswordField, a JTextField subclass, is not in
		// fields and is looked up on its own; the first plain field takes the connection string
		// and the second the user. onEdt waits, so the text is set before fill returns.
		onEdt(() -> {
			List<JTextField> fields = all(form, JTextField.class);
			fields.get(0).setText(connection);
			fields.get(1).setText(user);
			all(form, JPasswordField.class).get(0).setText(password);
		});
	}

	@Test
	public void loginDialogConnectsRetriesAfterAWrongPasswordAndCancels() throws Exception {
		// Owner allowing five parallel accesses, asking before an old connection is closed, and
		// using the GUI close callback.
		Owner owner = new Owner(5, ConfigurationQuestion.ASK, true);
		// Started off the event thread, so the test thread stays free to find and drive the modal
		// dialog while getDBAccessLogin blocks.
		FutureTask<ExtDBAccess> cancelled = start(() -> host.pool.getDBAccessLogin(owner, null, host.out), false);
		Window dialog = window("Custom connection");
		// On the empty form Connect is disabled; it is enabled once fill has typed all three
		// values, as checked below.
		assertFalse(button(dialog, "Connect").isEnabled());
		click(dialog, "Cancel");
		// Cancel makes getDBAccessLogin return null instead of an access.
		assertNull(result(cancelled));

		// On the event thread, as the pool panel's New button calls it.
		FutureTask<ExtDBAccess> login = start(() -> host.pool.getDBAccessLogin(owner, null, host.out), true);
		dialog = window("Custom connection");
		// The wrong password makes Connect fail with a "Connection error" box, whose first button
		// is pressed with a null text; the form then comes back with the typed connection string
		// and user kept, so only the password is typed again.
		fill(dialog, TestStandIn.connectionString(), TestStandIn.USER, "wrong");
		assertTrue(button(dialog, "Connect").isEnabled());
		click(dialog, "Connect");
		click(window("Connection error"), null);
		Window again = window("Custom connection");
		onEdt(() -> all(again, JPasswordField.class).get(0).setText(TestStandIn.PASSWORD));
		click(again, "Connect");
		ExtDBAccess access = result(login);
		assertTrue(access.isConnected());
		// Only the successful attempt is registered with the owner; the failed one left no access
		// behind.
		assertEquals(Collections.singletonList(access), host.pool.getOpenConnections(owner));

		// The next login through the form leaves the first access with its own values.
		FutureTask<ExtDBAccess> other = start(() -> host.pool.getDBAccessLogin(owner, null, host.out), true);
		Window next = window("Custom connection");
		fill(next, TestStandIn.connectionString(), "bob", "other");
		click(next, "Connect");
		click(window("Connection error"), null);
		click(window("Custom connection"), "Cancel");
		assertNull(result(other));
		// The failed second login must not have written "bob" or "other" into the configuration
		// that the first access holds.
		assertEquals(TestStandIn.USER, access.getConfiguration().getUser());
		assertEquals(TestStandIn.PASSWORD, ((EXASolutionConnectionConfiguration) access.getConfiguration()).getPassword());
		// Closes the access so this test leaves no connection open.
		access.close(false);
	}

	@Test
	public void completeConfigurationLogsInAtOnce() throws Exception {
		Owner owner = new Owner(5, ConfigurationQuestion.ASK, true);
		// With a complete configuration that includes the password, no window has to be driven;
		// the call's result is read directly.
		ExtDBAccess access = result(start(() -> host.pool.getDBAccessLogin(owner, null, host.out,
				EXASolutionJDBCWrapper.getEXASolutionDriverWrapper(), host.configuration(TestStandIn.PASSWORD)), false));
		assertTrue(access.isConnected());
		assertEquals(Collections.singletonList(access), host.pool.getOpenConnections(owner));
		access.close(false);
	}

	@Test
	public void profilePickerReturnsTheFormWithoutConnecting() throws Exception {
		Owner owner = new Owner(5, ConfigurationQuestion.ASK, true);
		// The profile picker shows the same "Custom connection" form but returns a
		// ConnectionProfile holding the typed values.
		FutureTask<ConnectionProfile> pick = start(() -> ConnectionPoolLoginDialog.getConnectionProfile(owner, host.pool, null, host.out, host.server), false);
		Window dialog = window("Custom connection");
		fill(dialog, TestStandIn.connectionString(), "alice", "secret");
		click(dialog, "Connect");
		EXASolutionConnectionConfiguration c = (EXASolutionConnectionConfiguration) result(pick).getConnectionConfiguration();
		assertEquals(TestStandIn.connectionString(), c.getConnectionString());
		assertEquals("alice", c.getUser());
		// Pressing Connect here only hands back the form's values; the owner has no open
		// connection afterwards.
		assertTrue(host.pool.getOpenConnections(owner).isEmpty());
	}

	@Test
	public void createAccessDialogRegistersAnAccessNotYetConnected() throws Exception {
		Owner owner = new Owner(5, ConfigurationQuestion.ASK, true);
		FutureTask<ExtDBAccess> create = start(() -> host.pool.getDBAccess(owner, null, host.out), false);
		// The create-access dialog is found by its class instead of its title.
		Window dialog = window(ConnectionPoolCreateAccessDialog.class);
		click(dialog, "Next");
		// After Next the login form is added to the dialog some time later, so the test polls for
		// it for up to 10 seconds in 50 ms steps before fill takes it with get(0).
		long end = System.currentTimeMillis() + 10000;
		while (all(dialog, EXALoginVisualisationPanel.class).isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		fill(dialog, TestStandIn.connectionString(), TestStandIn.USER, TestStandIn.PASSWORD);
		click(dialog, "Finish");
		ExtDBAccess access = result(create);
		// The dialog registers the access with the owner without connecting it; connect then needs
		// a fresh ConnectionLogImpl.
		assertFalse(access.isConnected());
		assertEquals(Collections.singletonList(access), host.pool.getOpenConnections(owner));
		access.connect(new ConnectionLogImpl());
		assertTrue(access.isConnected());
		access.close(false);
	}

	@Test
	public void consoleAsksOnlyWhatTheConfigurationLacks() throws Exception {
		// gui is false, so the pool asks its questions through Input and shows no window; the call
		// can therefore run on the test thread.
		Owner owner = new Owner(5, ConfigurationQuestion.ASK, false);
		List<String> asked = new ArrayList<String>();
		// Records each question, marking hidden ones with "*", and answers user, password and
		// connection string; every other question, such as "Database", gets its default answer.
		Input in = new Input() {
			public String promptForAnswer(String question, String defaultAnswer, boolean hidden) {
				asked.add(question + (hidden ? "*" : ""));
				switch (question) {
				case "User":
					return TestStandIn.USER;
				case "Password":
					return TestStandIn.PASSWORD;
				case "Connection String":
					return connection();
				default:
					return defaultAnswer;
				}
			}

			// The two-argument form delegates with a null default answer.
			public String promptForAnswer(String question, boolean hidden) {
				return promptForAnswer(question, null, hidden);
			}
		};
		ExtDBAccess access = host.pool.getDBAccess(owner, in);
		// Database is asked first, and only the password is asked hidden.
		assertEquals(Arrays.asList("Database", "User", "Password*", "Connection String"), asked);
		access.connect(new ConnectionLogImpl());
		assertTrue(access.isConnected());
		access.close(false);

		asked.clear();
		// A configuration with every value except the password makes the pool ask for the password
		// alone.
		EXASolutionConnectionConfiguration c = host.configuration(null);
		assertNotNull(host.pool.getDBAccess(owner, in, null, c));
		assertEquals(Arrays.asList("Password*"), asked);
		// The count of 2 takes in the first access, closed above, and this one.
		assertEquals(2, host.pool.getOpenConnections(owner).size());

		// A driver type that is not known is asked again.
		List<String> odbc = new ArrayList<String>(Arrays.asList("Oracle", "nonsense", "odbc"));
		asked.clear();
		// "Database" and "Drivertype" take the next entry of odbc in turn: "Oracle", then
		// "nonsense", which is not a known driver type and is asked again, then "odbc". Every
		// other question is answered "x".
		Input oracle = new Input() {
			public String promptForAnswer(String question, String defaultAnswer, boolean hidden) {
				asked.add(question);
				return question.equals("Database") || question.equals("Drivertype") ? odbc.remove(0) : "x";
			}

			public String promptForAnswer(String question, boolean hidden) {
				return promptForAnswer(question, null, hidden);
			}
		};
		assertNotNull(host.pool.getDBAccess(owner, oracle));
		// The odbc driver type leads to DSN, user and password; this Input records no "*" for
		// hidden questions.
		assertEquals(Arrays.asList("Database", "Drivertype", "Drivertype", "DSN", "User", "Password"), asked);
	}

	/**
	 * Wraps the checked SQLException, because the anonymous Input's promptForAnswer declares no
	 * checked exception and so cannot throw it.
	 */
	static String connection() {
		try {
			return TestStandIn.connectionString();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void connectWithoutDialogReportsTheConnectionLog() throws Exception {
		Owner owner = new Owner(5, ConfigurationQuestion.ASK, true);
		// The first access creates the schema, so the second connection can open it through its
		// configuration.
		ExtEXAAccess first = host.connect(owner);
		first.handleSQL("CREATE SCHEMA LOGIN_LOG");
		EXASolutionConnectionConfiguration c = host.configuration(TestStandIn.PASSWORD);
		c.setSchema("LOGIN_LOG");
		ExtEXAAccess access = host.connect(owner, c);
		// printed holds "level:text" entries; opening the configured schema is reported to the
		// host's Output at level 1.
		assertTrue(host.printed.contains("1:Opened schema \"LOGIN_LOG\"."));
		assertEquals("LOGIN_LOG", access.getConnection().getCurrentSchema());

		ConnectionLogImpl log = new ConnectionLogImpl();
		log.addMessage("hello");
		log.addWarning(new SQLException("careful"));
		// Run on the event thread; a log holding a warning shows a "Warning" box, and both entries
		// reach Output, the message at level 1 and the warning at level 2.
		FutureTask<Object> shown = start(() -> {
			ConnectionPoolVisualisation.showConnectionLog(null, log, host.out);
			return null;
		}, true);
		click(window("Warning"), null);
		result(shown);
		assertTrue(host.printed.containsAll(Arrays.asList("1:hello", "2:careful")));

		PrintStream stdout = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// printConnectionLog writes to System.out, so it is swapped for a buffer and put back in
		// finally, even when the call throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			ConnectionPoolVisualisation.printConnectionLog(null, log, false);
		} finally {
			System.setOut(stdout);
		}
		// With false only the warning's text is printed; the "hello" message does not appear.
		assertEquals("careful", bytes.toString().trim());
		first.close(false);
		access.close(false);
	}

	@Test
	public void oldConnectionIsReplacedOnlyWhenTheOwnerAllowsOne() throws Exception {
		// An owner allowing one access and asking first, so a second connection has to replace the
		// open one.
		Owner owner = new Owner(1, ConfigurationQuestion.ASK, true);
		ExtEXAAccess old = host.connect(owner);
		JPanel parent = new JPanel();
		FutureTask<ExtDBAccess> replace = start(() -> host.pool.getDBAccess(owner, parent, host.out,
				EXASolutionJDBCWrapper.getEXASolutionDriverWrapper(), host.configuration(TestStandIn.PASSWORD), true), false);
		// "Always" closes the old access and stores YES on the owner through
		// setCloseOldConnection, as checked below.
		click(window("Close current connection?"), "Always");
		ExtDBAccess access = result(replace);
		assertEquals(Collections.singletonList(access), host.pool.getOpenConnections(owner));
		assertEquals(ConfigurationQuestion.YES, owner.getCloseOldConnection());
		// The old access is closed some time after the call returns, so the test polls for up to
		// 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (old.isConnected() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertFalse(old.isConnected());

		// Two accesses at a limit of two: the third request is refused with a message box and
		// returns null, even though the owner answers YES to closing old connections.
		Owner two = new Owner(2, ConfigurationQuestion.YES, true);
		host.connect(two);
		host.connect(two);
		FutureTask<ExtDBAccess> refused = start(() -> host.pool.getDBAccess(two, parent, host.out,
				EXASolutionJDBCWrapper.getEXASolutionDriverWrapper(), host.configuration(TestStandIn.PASSWORD), true), false);
		click(window("Too many open connection"), null);
		assertNull(result(refused));
		assertEquals(2, host.pool.getOpenConnections(two).size());
		// Closes every access still held by the pool.
		host.pool.dispose(true);
	}
}
