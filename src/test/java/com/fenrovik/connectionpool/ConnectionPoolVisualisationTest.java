/*
 * Runs the pool's Swing panel, the logout paths and the profile edit dialog as a host runs them.
 * The panel's list model is watched with a ListDataListener, cell renderer components are read for
 * their state labels, and buttons and the popup menu are driven on the event thread through
 * PoolHost. The logout tests cover removeDBAccess, removeAccessOwner and dispose, including a
 * commit on exit and a forced close while a logout hangs. The edit test runs the modal profile
 * dialog on the event thread and uses a second access's session list to see that Test leaves no
 * session open.
 */
package com.fenrovik.connectionpool;

import static com.fenrovik.connectionpool.PoolHost.*;
import static org.junit.Assert.*;

import com.fenrovik.TestStandIn;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.ConnectionProfileEditDialog.MODE;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogImpl;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.exasolution.EXASolutionConnectionConfiguration;
import com.fenrovik.connectionpool.exasolution.EXASolutionJDBCWrapper;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * The pool panel, logging out, and the profile edit dialog, run as a host runs them.
 */
public class ConnectionPoolVisualisationTest {

	/**
	 * JUnit 4 builds a new instance for each test, so each test has its own pool and server.
	 */
	final PoolHost host = new PoolHost();

	/**
	 * Polls every 50 ms for up to 15 seconds, then asserts once more, so a condition still false
	 * at the deadline fails the test.
	 */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void poolPanelListsTheOwnersAccessesWithTheirStateAndActs() throws Exception {
		// Two owners with the same settings; the panel is built for mine only.
		Owner mine = new Owner(5, ConfigurationQuestion.YES, true);
		Owner other = new Owner(5, ConfigurationQuestion.YES, true);
		ConnectionPoolVisualisationPanel panel = new ConnectionPoolVisualisation(host.pool, host.out).getVisualisation(mine);
		ListModel model = panel.accessList.getModel();
		List<String> rows = new ArrayList<String>();
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				rows.add("+" + e.getIndex0());
			}

			public void intervalRemoved(ListDataEvent e) {
				rows.add("-" + e.getIndex0());
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		ExtEXAAccess first = host.connect(mine);
		host.connect(other);
		ExtEXAAccess second = host.connect(mine);
		// Only mine's accesses add rows, at indexes 0 and 1; the access of other adds none.
		assertEquals(Arrays.asList("+0", "+1"), rows);
		assertEquals(2, model.getSize());
		assertSame(second, model.getElementAt(1));

		// The renderer component for the second row is kept and read again after each change, so
		// its labels must follow the access's state.
		AbstractAccessVisualisationPanel view = (AbstractAccessVisualisationPanel) panel.accessList.getCellRenderer()
				.getListCellRendererComponent(panel.accessList, second, 1, true, false);
		assertEquals("Connected.", view.connectionState.getText());
		second.setAutocommitMode(1);
		second.handleSQL("select * from dual");
		assertEquals("Transaction started, no autocommit", view.transactionState.getText());
		assertEquals("Connected.", view.connectionState.getText());
		assertEquals("Idle", view.queryState.getText());

		// The panel is put into a visible frame so that the popup menu can show; selecting row 1
		// makes Disconnect act on second.
		JFrame frame = new JFrame();
		onEdt(() -> {
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			panel.accessList.setSelectedIndex(1);
			panel.disconnectButton.doClick();
		});
		// onEdt waits for the click, so second is already disconnected when the test checks it.
		assertFalse(second.isConnected());
		assertEquals("Not connected.", view.connectionState.getText());
		// The first item of the list's popup menu is the one that reconnects the selected access.
		JMenuItem connect = (JMenuItem) all(panel.accessList, JPopupMenu.class).get(0).getComponent(0);
		// A press at 5,5 with the popup-trigger flag set opens the popup over the selected row.
		onEdt(() -> panel.accessList.dispatchEvent(new MouseEvent(panel.accessList, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, 5, 5, 1, true)));
		assertTrue(connect.isShowing() && connect.isEnabled());
		onEdt(connect::doClick);
		assertTrue(second.isConnected());

		// Deleting row 0 removes first: the listener records "-0" and second moves to index 0,
		// while first's disconnect finishes later and is awaited with waitFor.
		onEdt(() -> {
			panel.accessList.setSelectedIndex(0);
			panel.deleteConnectionButton.doClick();
		});
		assertEquals("-0", rows.get(2));
		assertSame(second, model.getElementAt(0));
		waitFor(() -> !first.isConnected());
		onEdt(frame::dispose);
		host.pool.dispose(true);
		// The selected row's border is titled with the access's name.
		javax.swing.JComponent row = (javax.swing.JComponent) panel.accessList.getCellRenderer()
				.getListCellRendererComponent(panel.accessList, second, 0, true, false);
		// The renderer still draws rows after the pool is disposed.
		assertEquals(second.toString(), ((javax.swing.border.TitledBorder) row.getBorder()).getTitle());
	}

	@Test
	public void removingAndDisposingLogOutAndCommitOnExit() throws Exception {
		// A console owner; setup creates the table that later shows whether the commit on exit
		// took place.
		Owner console = new Owner(5, ConfigurationQuestion.YES, false);
		ExtEXAAccess setup = host.connect(console);
		setup.handleSQL("CREATE SCHEMA LOGOUT_S");
		setup.handleSQL("CREATE TABLE LOGOUT_S.T (X DECIMAL(9,0))");
		ExtEXAAccess sync = host.connect(console);
		ExtEXAAccess async = host.connect(console);
		// Both removals take the accesses out of the owner's list at once, as the next assertion
		// shows; the disconnects are awaited later with waitFor.
		host.pool.removeDBAccess(sync, false);
		host.pool.removeDBAccess(async, true);
		Owner leaving = new Owner(5, ConfigurationQuestion.YES, false);
		ExtEXAAccess left = host.connect(leaving);
		// Removing the owner drops all of its accesses from the pool.
		host.pool.removeAccessOwner(leaving);
		assertEquals(Arrays.asList(setup), host.pool.getOpenConnections(console));
		assertTrue(host.pool.getOpenConnections(leaving).isEmpty());
		waitFor(() -> !sync.isConnected() && !async.isConnected() && !left.isConnected());

		EXASolutionConnectionConfiguration c = host.configuration(TestStandIn.PASSWORD);
		// In EXIT mode the insert leaves a transaction that is committed when the access is logged
		// out.
		c.setAutocommitMode(AutocommitMode.EXIT);
		ExtEXAAccess exit = host.connect(console, c);
		exit.handleSQL("INSERT INTO LOGOUT_S.T VALUES (1)");
		assertEquals(TransactionState.STARTED_EXIT, exit.getTransactionState());
		PrintStream stdout = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			// dispose prints "Disconnected." to System.out, so the stream is captured and put back
			// in finally.
			host.pool.dispose();
		} finally {
			System.setOut(stdout);
		}
		assertTrue(bytes.toString().contains("Disconnected."));
		assertFalse(exit.isConnected());
		assertFalse(setup.isConnected());
		ExtEXAAccess check = host.connect(console);
		ResultSet rs = check.handleSQL("SELECT COUNT(*) FROM LOGOUT_S.T").getResultSet();
		rs.next();
		// A new connection sees the row, so dispose committed the open transaction before it
		// disconnected.
		assertEquals(1, rs.getInt(1));
		check.close(false);
	}

	@Test
	public void disposeOffersForceCloseWhileAGuiOwnersLogoutHangs() throws Exception {
		// A GUI owner in EXIT mode with a transaction open after CREATE SCHEMA, so logging out has
		// a commit to wait for.
		Owner gui = new Owner(5, ConfigurationQuestion.YES, true);
		EXASolutionConnectionConfiguration c = host.configuration(TestStandIn.PASSWORD);
		c.setAutocommitMode(AutocommitMode.EXIT);
		ExtEXAAccess hanging = host.connect(gui, c);
		hanging.handleSQL("CREATE SCHEMA FORCE_S");
		assertEquals(TransactionState.STARTED_EXIT, hanging.getTransactionState());
		// A statement that close() does not cancel keeps its commit on exit waiting.
		java.sql.Statement running = hanging.getConnection().createStatement();
		// A large cross join on another thread keeps the connection busy; the 300 ms sleep gives
		// it time to start before dispose.
		start(() -> running.execute("SELECT SUM(A.X * B.X) FROM SYSTEM_RANGE(1, 100000) A, SYSTEM_RANGE(1, 100000) B"), false);
		Thread.sleep(300);
		FutureTask<Object> dispose = start(() -> {
			host.pool.dispose();
			return null;
		}, false);
		// While the logout hangs, dispose shows a LogoutDialog; "Force close" ends dispose and
		// hides the dialog.
		Window logout = window(LogoutDialog.class);
		click(logout, "Force close");
		result(dispose);
		assertFalse(logout.isShowing());
		assertFalse(hanging.isConnected());
	}

	/**
	 * Counts the sessions by walking every row of getSessionList.
	 */
	static int sessions(ExtEXAAccess access) throws SQLException {
		int n = 0;
		for (ResultSet rs = access.getSessionList(); rs.next();)
			n++;
		return n;
	}

	@Test
	public void editDialogSavesEditsAndTestsTheProfile() throws Exception {
		ExtEXAAccess watcher = host.connect(new Owner(5, ConfigurationQuestion.YES, false));
		// The watcher's session count before Test is the baseline that the count must return to
		// once the test connection is closed.
		int before = sessions(watcher);
		EXASolutionConnectionConfiguration c = host.configuration(TestStandIn.PASSWORD);
		c.setName("Stand-in");
		ConnectionProfile profile = new ConnectionProfile(EXASolutionJDBCWrapper.getEXASolutionDriverWrapper(), c,
				host.server.getConnectionPoolConfiguration());
		FutureTask<Boolean> edit = start(() -> {
			// Built and shown on the event thread; setVisible returns only after the dialog
			// closes, so isAccepted is read after Save or Cancel.
			ConnectionProfileEditDialog d = new ConnectionProfileEditDialog((Frame) null, profile, MODE.EDIT);
			d.setVisible(true);
			d.dispose();
			return d.isAccepted();
		}, true);
		// The title carries the profile's name set above.
		Window dialog = window("Edit profile Stand-in");
		click(dialog, "Test");
		click(window("Connection test succeeded"), null);
		waitFor(() -> {
			try {
				return sessions(watcher) == before;
			} catch (SQLException e) {
				return false;
			}
		});
		// The first text field is the profile name; Save writes it into c, the configuration the
		// profile was built from.
		onEdt(() -> all(dialog, JTextField.class).get(0).setText("Renamed"));
		click(dialog, "Save");
		assertTrue(result(edit));
		assertEquals("Renamed", c.getName());

		// A wrong password in NEW mode: Test reports a failure, and Cancel makes isAccepted false.
		ConnectionProfile wrong = new ConnectionProfile(EXASolutionJDBCWrapper.getEXASolutionDriverWrapper(),
				host.configuration("wrong"), host.server.getConnectionPoolConfiguration());
		FutureTask<Boolean> create = start(() -> {
			ConnectionProfileEditDialog d = new ConnectionProfileEditDialog((Frame) null, wrong, MODE.NEW);
			d.setVisible(true);
			d.dispose();
			return d.isAccepted();
		}, true);
		Window newDialog = window("New profile");
		click(newDialog, "Test");
		click(window("Connection test failed"), null);
		click(newDialog, "Cancel");
		assertFalse(result(create));
		watcher.close(false);
	}
}
