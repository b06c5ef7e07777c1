/*
 * Tests DriverSelectionPanel and where driver files are looked for. The helpers act as a user
 * would: they choose "Generic JDBC" in the first combo box, press "+", wait for a JFileChooser in
 * any showing window, approve the H2 jar and then poll getDriverClass while the scan runs. The
 * tests check validation results and warnings, that removing the file empties the class list, that
 * a new scan updates the class combo box only on the event thread, and that the login and
 * create-access dialogs stay open on a choice that does not validate. The last test shows how the
 * com.fenrovik.driver.dir property is put before bundled driver file names.
 */
package com.fenrovik.connectionpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * Driver selection (pick the database, the driver type and the driver files, the scan lists their
 * driver classes) and where the driver files of DbTypes.xml are looked for.
 */
public class DriverSelectionPanelTest {

	/** A real driver archive: the jar that serves H2 to this build. */
	public static File h2Jar() throws Exception {
		// The code source of H2's Driver class is the file it was loaded from, turned from a URL
		// into a File.
		return new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** Picks "Generic JDBC" in the panel, then adds the file with "+" and the file chooser, as a user does. */
	public static void addDriverFile(Container panel, File jar) throws Exception {
		// The database entry is looked up by its simple name and set as the first combo box's
		// selection on the event thread.
		PoolHost.onEdt(() -> PoolHost.all(panel, JComboBox.class).get(0).setSelectedItem(DbTypes.DbTypes.findBySimpleName("Generic JDBC")));
		PoolHost.click(panel, "+");
		JFileChooser chooser = null;
		// click does not wait, so every showing window is searched for the chooser every 50 ms for
		// up to 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && !PoolHost.all(w, JFileChooser.class).isEmpty())
					chooser = PoolHost.all(w, JFileChooser.class).get(0);
		final JFileChooser fc = chooser;
		// Folders are offered, so that the user can go into them.
		assertTrue(fc.accept(jar.getAbsoluteFile().getParentFile()));
		// Setting the file and approving it closes the chooser as a user's approval would.
		PoolHost.onEdt(() -> {
			fc.setSelectedFile(jar);
			fc.approveSelection();
		});
	}

	/**
	 * Polls every 50 ms for up to 30 seconds while the scan runs; the result may still be null,
	 * which the caller's assertion then reports.
	 */
	public static String waitForDriverClass(DriverSelectionPanel panel) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; panel.getDriverClass() == null && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		return panel.getDriverClass();
	}

	@Test
	public void testScanValidateAndHandOnTheChosenDriver() throws Exception {
		DriverSelectionPanel panel = new DriverSelectionPanel(new DbTypes());
		PoolHost.onEdt(() -> PoolHost.all(panel, JComboBox.class).get(0).setSelectedItem(DbTypes.DbTypes.findBySimpleName("Generic JDBC")));
		assertEquals(DriverType.JDBC, panel.getDriverType());
		// Before any file is added, the panel is incomplete and its last warning says so.
		assertEquals(ValidationResult.INCOMPLETE, panel.validateInput());
		assertEquals("No JDBC driver file provided", panel.getLastWarning());

		File jar = h2Jar();
		addDriverFile(panel, jar);
		assertEquals("org.h2.Driver", waitForDriverClass(panel));
		assertEquals(ValidationResult.SUCCESS, panel.validateInput());
		assertNull(panel.getLastWarning());
		DriverDetails details = panel.getDriverDetails();
		// The driver details carry the chosen file's path and the class found by the scan.
		assertEquals(Arrays.asList(jar.getPath()), details.getDriverFiles());
		assertEquals("org.h2.Driver", details.getDriverClass());

		// Selects the only file and presses "-", which empties the file list and makes validation
		// incomplete again.
		PoolHost.onEdt(() -> PoolHost.all(panel, JList.class).get(0).setSelectedIndex(0));
		PoolHost.onEdt(() -> PoolHost.button(panel, "-").doClick());
		assertEquals(ValidationResult.INCOMPLETE, panel.validateInput());
		assertEquals(Collections.emptyList(), panel.getDriverDetails().getDriverFiles());
		// The removed file's class is no longer offered.
		JComboBox classes = PoolHost.all(panel, JComboBox.class).get(1);
		// With the file gone, no driver class is chosen and the class combo box is empty.
		assertNull(panel.getDriverClass());
		assertEquals(0, classes.getItemCount());

		// A new scan fills the class list on the event thread only.
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		// Records for each model event whether it came on the event thread; contains(false) fails
		// if any came from the scan thread. The list is thread-safe because events may arrive from
		// another thread.
		classes.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void intervalRemoved(ListDataEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void contentsChanged(ListDataEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		});
		addDriverFile(panel, jar);
		assertEquals("org.h2.Driver", waitForDriverClass(panel));
		assertEquals(1, classes.getItemCount());
		assertFalse(onEventThread.contains(false));
	}

	/** Picks "Generic JDBC" without a driver file and presses the button; the warning must follow. */
	static void pressWithoutDriverFile(Window w, String button) throws Exception {
		PoolHost.onEdt(() -> PoolHost.all(w, JComboBox.class).get(0).setSelectedItem(DbTypes.DbTypes.findBySimpleName("Generic JDBC")));
		PoolHost.click(w, button);
		// The warning box's JOptionPane carries the message that the validation gives.
		Window warning = PoolHost.window("Could not load driver");
		assertEquals("No JDBC driver file provided", PoolHost.all(warning, JOptionPane.class).get(0).getMessage());
		PoolHost.click(warning, null);
		// Waits until the warning has closed, so the next window lookup cannot find it.
		PoolHost.waitGone(warning);
	}

	@Test
	public void testLoginAndCreateDialogsRefuseAChoiceThatDoesNotValidate() throws Exception {
		PoolHost host = new PoolHost();
		PoolHost.Owner owner = new PoolHost.Owner(5, ConfigurationQuestion.YES, true);
		FutureTask<ExtDBAccess> login = PoolHost.start(() -> host.pool.getDBAccessLogin(owner, null, host.out), false);
		Window dialog = PoolHost.window(ConnectionPoolLoginDialog.class);
		// "Change driver" opens a "Select driver" dialog; OK without a file raises the warning,
		// and the dialog is shown again with its one selection panel.
		PoolHost.click(dialog, "Change driver");
		pressWithoutDriverFile(PoolHost.window("Select driver"), "OK");
		Window again = PoolHost.window("Select driver");
		assertEquals(1, PoolHost.all(again, DriverSelectionPanel.class).size());
		// Closes the dialog through its window-closing event, as the title bar's close button
		// would.
		PoolHost.onEdt(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		PoolHost.click(dialog, "Cancel");
		assertNull(PoolHost.result(login));

		// In the create-access wizard, Next without a file raises the same warning and leaves the
		// selection panel in place.
		FutureTask<ExtDBAccess> create = PoolHost.start(() -> host.pool.getDBAccess(owner, null, host.out), false);
		Window wizard = PoolHost.window(ConnectionPoolCreateAccessDialog.class);
		pressWithoutDriverFile(wizard, "Next");
		assertEquals(1, PoolHost.all(wizard, DriverSelectionPanel.class).size());
		PoolHost.click(wizard, "Cancel");
		assertNull(PoolHost.result(create));
	}

	@Test
	public void testDriverFilesResolveAgainstTheDriverDirectory() throws Exception {
		// The property's old value is kept and set again in finally when it had one.
		String old = System.getProperty("com.fenrovik.driver.dir");
		try {
			System.setProperty("com.fenrovik.driver.dir", "/opt/drivers");
			DriverDetails oracle = new DbTypes().findBySimpleName("Oracle").getDetails(DriverType.BUNDLED);
			// With the property set, the bundled Oracle file name "ojdbc8.jar" resolves inside
			// "/opt/drivers".
			assertEquals(Arrays.asList(new File("/opt/drivers", "ojdbc8.jar").getPath()), oracle.getDriverFiles());
			// a file chosen by its full path stays where it is
			oracle.setDriverFiles(Arrays.asList("/home/u/own.jar"));
			assertEquals(Arrays.asList("/home/u/own.jar"), oracle.getDriverFiles());
			System.clearProperty("com.fenrovik.driver.dir");
			// Without the property, the bare file name is returned.
			assertEquals(Arrays.asList("ojdbc8.jar"), new DbTypes().findBySimpleName("Oracle").getDetails(DriverType.BUNDLED).getDriverFiles());
		} finally {
			if (old != null)
				System.setProperty("com.fenrovik.driver.dir", old);
		}
	}
}
