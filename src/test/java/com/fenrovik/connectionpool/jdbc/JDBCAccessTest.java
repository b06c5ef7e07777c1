/*
 * Tests the generic JDBC path with H2's jar as the driver the user picks. It covers logging in
 * through the dialog after changing the driver, a console login that must not hide the URL prompt,
 * saving and loading a profile, and editing and testing a profile in its dialog. It also covers
 * the login form's property table. Shared helpers build the driver details and run a query whose
 * answer of 42 proves the connection works, while blocking dialogs run in background tasks and are
 * found by class or title.
 */
package com.fenrovik.connectionpool.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrovik.common.Input;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.AutocommitMode;
import com.fenrovik.connectionpool.ConnectionPoolLoginDialog;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.ConnectionProfileEditDialog;
import com.fenrovik.connectionpool.DbTypes;
import com.fenrovik.connectionpool.DriverDetails;
import com.fenrovik.connectionpool.DriverSelectionPanel;
import com.fenrovik.connectionpool.DriverSelectionPanelTest;
import com.fenrovik.connectionpool.DriverType;
import com.fenrovik.connectionpool.PoolHost;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogImpl;
import com.fenrovik.connectionpool.events.ConnectionState;

import java.awt.Window;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Connections through a JDBC driver the user picks from jar files, here H2's own jar.
 */
public class JDBCAccessTest {

	final PoolHost host = new PoolHost();
	final PoolHost.Owner owner = new PoolHost.Owner(5, ConfigurationQuestion.YES, true);

	/** The Generic JDBC driver details with H2's jar and driver class, as the driver selection hands them on. */
	static DriverDetails h2Details() throws Exception {
		// Details for the JDBC driver type of the Generic JDBC entry, then given H2's jar path and
		// driver class name.
		DriverDetails details = new DbTypes().findBySimpleName("Generic JDBC").getDetails(DriverType.JDBC);
		details.setDriverFiles(Arrays.asList(DriverSelectionPanelTest.h2Jar().getPath()));
		details.setDriverClass("org.h2.Driver");
		return details;
	}

	static int queryAnswer(JDBCAccess access) throws Exception {
		// SELECT 40 + 2 needs no table, so it works on any fresh database; getting 42 back means
		// the connection is live.
		ResultSet rs = access.handleSQL("SELECT 40 + 2").getResultSet();
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void testLoginAfterChangeDriver() throws Exception {
		// The login call blocks while its dialog is open, so it runs as a background task and its
		// result is read at the end.
		FutureTask<Object> login = PoolHost.start(() -> host.pool.getDBAccessLogin(owner, null, host.out), false);
		Window dialog = PoolHost.window(ConnectionPoolLoginDialog.class);
		PoolHost.click(dialog, "Change driver");
		Window select = PoolHost.window("Select driver");
		DriverSelectionPanel panel = PoolHost.all(select, DriverSelectionPanel.class).get(0);
		DriverSelectionPanelTest.addDriverFile(panel, DriverSelectionPanelTest.h2Jar());
		// Adding the jar lets the panel find the driver class, and the test waits for it before
		// pressing OK.
		assertEquals("org.h2.Driver", DriverSelectionPanelTest.waitForDriverClass(panel));
		PoolHost.click(select, "OK");
		PoolHost.waitGone(select);
		// After the driver change, the dialog swaps in the JDBC form; this polls for it for up to
		// 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; PoolHost.all(dialog, JDBCLoginVisualisationPanel.class).isEmpty() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		JDBCLoginVisualisationPanel form = PoolHost.all(dialog, JDBCLoginVisualisationPanel.class).get(0);
		// Connect stays disabled until a URL is typed.
		assertFalse(PoolHost.button(dialog, "Connect").isEnabled());
		// DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive between connections.
		PoolHost.onEdt(() -> PoolHost.all(form, JTextField.class).get(0).setText("jdbc:h2:mem:changed;DB_CLOSE_DELAY=-1"));
		assertTrue(PoolHost.button(dialog, "Connect").isEnabled());
		PoolHost.click(dialog, "Connect");

		JDBCAccess access = (JDBCAccess) PoolHost.result(login);
		assertEquals(ConnectionState.OPEN, access.getConnectionState());
		assertEquals("jdbc:h2:mem:changed;DB_CLOSE_DELAY=-1", ((JDBCConnectionConfiguration) access.getConfiguration()).getConnectionString());
		assertEquals(42, queryAnswer(access));
		// Removing the access and disposing the pool leaves the connection closed.
		host.pool.removeDBAccess(access, false);
		host.pool.dispose(true);
		assertEquals(ConnectionState.CLOSED, access.getConnectionState());
		assertFalse(access.isConnected());
	}

	@Test
	public void testConsoleLoginAsksTheUrlOpenly() throws Exception {
		final List<String> hidden = new ArrayList<String>();
		// Records every question asked as hidden and answers all prompts with the same URL. The
		// empty list checked later shows the URL was asked openly.
		Input in = new Input() {
			public String promptForAnswer(String question, String defaultAnswer, boolean hide) {
				return promptForAnswer(question, hide);
			}

			public String promptForAnswer(String question, boolean hide) {
				if (hide)
					hidden.add(question);
				return "jdbc:h2:mem:console";
			}
		};
		JDBCWrapper wrapper = new JDBCWrapper(h2Details());
		// getDBAccess asks its questions through this input, and connect is called separately
		// afterwards.
		JDBCAccess access = (JDBCAccess) host.pool.getDBAccess(owner, in, wrapper, wrapper.getDefaultConfiguration(host.server));
		assertEquals(new ArrayList<String>(), hidden);
		access.connect(new ConnectionLogImpl());
		assertEquals(42, queryAnswer(access));
		access.close(false);
	}

	@Test
	public void testSavedProfileKeepsItsBaseFields() throws Exception {
		JDBCConnectionConfiguration c = new JDBCConnectionConfiguration(host.server);
		c.setName("local h2");
		c.setUser("sa");
		c.setAutocommitMode(AutocommitMode.OFF);
		c.setConnectionString("jdbc:h2:mem:saved");
		c.getProperties().put("MODE", "Oracle");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element e = doc.createElement("profile");
		doc.appendChild(e);
		// Serializes the profile into a fresh element and then builds a new profile from that
		// element. This shows whether name, user and autocommit mode survive along with the URL
		// and properties.
		new ConnectionProfile(new JDBCWrapper(h2Details()), c, host.server.getConnectionPoolConfiguration()).serialize(doc, e, new ArrayList<>());

		JDBCConnectionConfiguration back = (JDBCConnectionConfiguration) new ConnectionProfile(e, host.server.getConnectionPoolConfiguration()).getConnectionConfiguration();
		assertEquals("local h2", back.getName());
		assertEquals("sa", back.getUser());
		assertEquals(AutocommitMode.OFF, back.getAutocommitMode());
		assertEquals("jdbc:h2:mem:saved", back.getConnectionString());
		assertEquals("Oracle", back.getProperties().get("MODE"));
	}

	@Test
	public void testEditProfileThenTestIt() throws Exception {
		JDBCConnectionConfiguration c = new JDBCConnectionConfiguration(host.server);
		ConnectionProfile profile = new ConnectionProfile(new JDBCWrapper(h2Details()), c, host.server.getConnectionPoolConfiguration());
		// start with true shows the modal edit dialog from the event thread inside a task, and the
		// test drives it from outside.
		FutureTask<Boolean> edit = PoolHost.start(() -> {
			ConnectionProfileEditDialog d = new ConnectionProfileEditDialog(null, profile, ConnectionProfileEditDialog.MODE.EDIT);
			d.setVisible(true);
			return d.isAccepted();
		}, true);
		Window dialog = PoolHost.window(ConnectionProfileEditDialog.class);
		PoolHost.onEdt(() -> PoolHost.all(dialog, JTextField.class).get(0).setText("jdbc:h2:mem:edited"));
		// Typing in the URL field updates the configuration at once, before Save.
		assertEquals("jdbc:h2:mem:edited", c.getConnectionString());
		assertTrue(PoolHost.button(dialog, "Test").isEnabled());
		PoolHost.click(dialog, "Test");
		// Test opens a result dialog; once it is closed, Save accepts the edit and the task
		// returns true.
		Window result = PoolHost.window("Connection test succeeded");
		PoolHost.click(result, null);
		PoolHost.waitGone(result);
		PoolHost.click(dialog, "Save");
		assertTrue(PoolHost.result(edit));
	}

	@Test
	public void testPropertyTableFollowsItsRows() throws Exception {
		JDBCLoginVisualisationPanel form = (JDBCLoginVisualisationPanel) new JDBCConnectionConfiguration(host.server).getConfigurationPanel();
		JTable table = PoolHost.all(form, JTable.class).get(0);
		Properties p = new Properties();
		p.put("user", "sa");
		p.put("MODE", "Oracle");
		// Sets two properties, selects the second row, and then replaces the rows with a single
		// driver property.
		PoolHost.onEdt(() -> {
			form.setProperties(p);
			table.setRowSelectionInterval(1, 1);
			form.setDriverPropertyInfo(new DriverPropertyInfo[] { new DriverPropertyInfo("user", null) });
		});
		// the replaced rows take their selection along
		assertEquals(1, table.getRowCount());
		assertEquals(-1, table.getSelectedRow());
		// Reloading the properties also clears a selection made on the new single row.
		PoolHost.onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			form.setProperties(p);
		});
		assertEquals(-1, table.getSelectedRow());
	}
}
