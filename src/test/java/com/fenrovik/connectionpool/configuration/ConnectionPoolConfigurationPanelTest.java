/*
 * Drives the pool configuration's settings page, the list buttons it hands to a host, and the
 * per-application page through their real Swing components. Clicks happen on the event thread,
 * while the test thread polls for the results. Helpers find components by type and button text,
 * wait on conditions with a time limit, and add a profile by walking the create-access dialog
 * through to Finish. Each test builds its profiles in the shared mock server's configuration and
 * shows a page in a frame that the After method disposes. It then checks the profile list and the
 * buttons' enabled state after each action.
 */
package com.fenrovik.connectionpool.configuration;

import static com.fenrovik.connectionpool.PoolHost.result;
import static com.fenrovik.connectionpool.PoolHost.start;
import static com.fenrovik.connectionpool.configuration.ConnectionPoolConfigurationTest.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.connectionpool.ConnectionPool;
import com.fenrovik.connectionpool.ConnectionPoolCreateAccessDialog;
import com.fenrovik.connectionpool.ConnectionPoolListModel;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.DriverType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The settings pages and list buttons of the profiles, driven through their components (run
 * under Xvfb).
 */
public class ConnectionPoolConfigurationPanelTest {

	final MockConfigurationServer server = new MockConfigurationServer();
	final ConnectionPoolConfiguration conf = server.getConnectionPoolConfiguration();
	final ConnectionPool pool = new ConnectionPool(server, true);
	/**
	 * Set by show on the event thread; closeFrame disposes it after each test so that windows do
	 * not pile up across tests.
	 */
	JFrame frame;

	@After
	public void closeFrame() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * Depth-first search that returns the first component of the given type. A non-null text must
	 * also equal the button's label, so type must be a button class whenever text is given, or the
	 * cast throws.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 20 seconds and fails the test with "timed out" instead of
		// hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static void click(AbstractButton b) throws Exception {
		// invokeAndWait returns only after the click's listeners have run, so the caller can check
		// the outcome right away.
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	/** Read on the event thread, as reading the profiles sorts the list the open pages paint. */
	List<Object> profiles() throws Exception {
		return result(start(() -> new ArrayList<Object>(conf.subConfigurations()), true));
	}

	/**
	 * Presses a button that opens the create-access dialog, then Next and Finish in it. Returns the
	 * profile added (the EXASolution form also registers the login's hidden profile).
	 */
	ConnectionProfile addThroughCreateAccessDialog(JButton add) throws Exception {
		// The profiles before the add, so that the new one can be found by difference afterwards.
		List<Object> before = profiles();
		// invokeLater, because the button opens a modal dialog, which would block invokeAndWait
		// until it closed.
		SwingUtilities.invokeLater(() -> add.doClick());
		final Window[] dialog = new Window[1];
		// Scans all open windows for a showing create-access dialog and keeps it in the array,
		// since a lambda cannot assign a local.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof ConnectionPoolCreateAccessDialog && w.isShowing())
					dialog[0] = w;
			return dialog[0] != null;
		});
		JButton next = find(dialog[0], JButton.class, "Next");
		SwingUtilities.invokeLater(() -> next.doClick()); // a failing driver shows a modal error
		// The same button changes its label to Finish on the last page; the wait covers the time
		// the step takes.
		waitFor(() -> "Finish".equals(next.getText()));
		click(next);
		waitFor(() -> !dialog[0].isShowing());
		SwingUtilities.invokeAndWait(() -> {
		}); // the rest of the button's action
		List<Object> after = profiles();
		// Removing the old entries leaves only the added ones. Hidden configurations are skipped
		// so that the visible profile is returned, or null if nothing visible was added.
		after.removeAll(before);
		for (Object o : after)
			if (!((ConnectionProfile) o).getConnectionConfiguration().isHidden())
				return (ConnectionProfile) o;
		return null;
	}

	/**
	 * Builds, packs and shows the frame on the event thread, so the page is laid out and its
	 * buttons can be clicked.
	 */
	void show(Component c) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add(c);
			frame.pack();
			frame.setVisible(true);
		});
	}

	@Test
	public void connectionsPage() throws Exception {
		ConnectionProfile a = profile(conf, "EXASolution", DriverType.BUNDLED, "A");
		Container page = conf.getConfigurationPanel();
		show(page);
		// The Default button belongs to the per-application page only; the pool's own page must
		// not have it.
		assertNull(find(page, JButton.class, "Default"));
		JTable table = find(page, JTable.class, null);
		JButton remove = find(page, JButton.class, "Remove");
		JButton clone = find(page, JButton.class, "Clone");
		// With no row selected, Remove and Clone both start disabled, and selecting row 0 enables
		// them.
		assertFalse(remove.isEnabled() || clone.isEnabled());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		assertTrue(remove.isEnabled() && clone.isEnabled());

		click(clone);
		// The row count is read on the event thread through start and result, because the table is
		// changed there.
		assertEquals(2, (int) result(start(() -> table.getRowCount(), true)));
		// The clone sits at index 1 with the name A but a fresh UUID.
		ConnectionProfile copy = (ConnectionProfile) profiles().get(1);
		assertEquals("A", copy.getConnectionConfiguration().getName());
		assertNotEquals(a.getUUID(), copy.getUUID());

		ConnectionProfile added = addThroughCreateAccessDialog(find(page, JButton.class, "Add"));
		assertSame(server, added.getConfigurationServer());
		// The added profile's index in the profile list is also its table row, and column 0 shows
		// the database type name it was built with.
		int addedRow = profiles().indexOf(added);
		assertEquals("EXASolution", result(start(() -> table.getValueAt(addedRow, 0), true)));

		int row = profiles().indexOf(a);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
		click(remove);
		assertFalse(profiles().contains(a));
		assertTrue(profiles().contains(copy));
		// the removed row takes its selection along, so the buttons wait for a new one
		assertEquals(-1, table.getSelectedRow());
		assertFalse(remove.isEnabled());
	}

	@Test
	public void buttonsForTheHostsList() throws Exception {
		ConnectionProfile a = profile(conf, "EXASolution", DriverType.BUNDLED, "A");
		ConnectionProfile b = profile(conf, "EXASolution", DriverType.BUNDLED, "B");
		JList<Object> list = new JList<Object>(new ConnectionPoolListModel(pool));
		// The array is used by position: 0 opens the create-access dialog and 2 clones. For 1, the
		// test checks how the selection moves.
		JButton[] buttons = conf.getButtonsForList(list);

		ConnectionProfile added = addThroughCreateAccessDialog(buttons[0]);
		assertNotNull(added);
		// After an add, the list selects the new profile.
		assertSame(added, list.getSelectedValue());

		list.setSelectedValue(a, false);
		List<Object> before = profiles();
		click(buttons[2]);
		// Cloning leaves the selection on the source profile; the clone is then found by list
		// difference.
		assertSame(a, list.getSelectedValue());
		List<Object> clones = profiles();
		clones.removeAll(before);
		ConnectionProfile clone = (ConnectionProfile) clones.get(0);
		assertEquals("A", clone.getConnectionConfiguration().getName());
		assertNotEquals(a.getUUID(), clone.getUUID());

		list.setSelectedValue(a, false);
		int index = list.getSelectedIndex();
		click(buttons[1]);
		// With a selected, the selection stays at the same index after buttons[1].
		assertEquals(index, list.getSelectedIndex());
		list.setSelectedValue(b, false);
		click(buttons[1]);
		// With b selected, the selection ends on the model's last index.
		assertEquals(list.getModel().getSize() - 1, list.getSelectedIndex());
	}

	@Test
	public void appExtPageAndButtons() throws Exception {
		profile(conf, "EXASolution", DriverType.BUNDLED, "A");
		ConnectionPoolAppExtConfiguration appExt = new ConnectionPoolAppExtConfiguration(conf);
		// The per-application configuration also offers three list buttons for a host list.
		assertEquals(3, appExt.getButtonsForList(new JList<Object>(new ConnectionPoolListModel(pool))).length);
		Container page = appExt.getConfigurationPanel();
		show(page);
		JTable table = find(page, JTable.class, null);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		// Default makes the selected row's profile the application default, checked against the
		// first profile of the pool.
		click(find(page, JButton.class, "Default"));
		assertSame(conf.subConfigurations().get(0), appExt.defaultConnectionProfile);
	}
}
