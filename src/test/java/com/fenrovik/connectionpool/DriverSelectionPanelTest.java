package com.fenrovik.connectionpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.Test;

/**
 * Driver selection (pick the database, the driver type and the driver files, the scan lists their
 * driver classes) and where the driver files of DbTypes.xml are looked for.
 */
public class DriverSelectionPanelTest {

	/** A real driver archive: the jar that serves H2 to this build. */
	public static File h2Jar() throws Exception {
		return new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** Picks "Generic JDBC" in the panel, then adds the file with "+" and the file chooser, as a user does. */
	public static void addDriverFile(Container panel, File jar) throws Exception {
		PoolHost.onEdt(() -> PoolHost.all(panel, JComboBox.class).get(0).setSelectedItem(DbTypes.DbTypes.findBySimpleName("Generic JDBC")));
		PoolHost.click(panel, "+");
		JFileChooser chooser = null;
		for (long end = System.currentTimeMillis() + 30000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && !PoolHost.all(w, JFileChooser.class).isEmpty())
					chooser = PoolHost.all(w, JFileChooser.class).get(0);
		final JFileChooser fc = chooser;
		PoolHost.onEdt(() -> {
			fc.setSelectedFile(jar);
			fc.approveSelection();
		});
	}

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
		assertEquals(ValidationResult.INCOMPLETE, panel.validateInput());
		assertEquals("No JDBC driver file provided", panel.getLastWarning());

		File jar = h2Jar();
		addDriverFile(panel, jar);
		assertEquals("org.h2.Driver", waitForDriverClass(panel));
		assertEquals(ValidationResult.SUCCESS, panel.validateInput());
		assertNull(panel.getLastWarning());
		DriverDetails details = panel.getDriverDetails();
		assertEquals(Arrays.asList(jar.getPath()), details.getDriverFiles());
		assertEquals("org.h2.Driver", details.getDriverClass());

		PoolHost.onEdt(() -> PoolHost.all(panel, JList.class).get(0).setSelectedIndex(0));
		PoolHost.onEdt(() -> PoolHost.button(panel, "-").doClick());
		assertEquals(ValidationResult.INCOMPLETE, panel.validateInput());
		assertEquals(Collections.emptyList(), panel.getDriverDetails().getDriverFiles());
	}

	@Test
	public void testDriverFilesResolveAgainstTheDriverDirectory() throws Exception {
		String old = System.getProperty("com.fenrovik.driver.dir");
		try {
			System.setProperty("com.fenrovik.driver.dir", "/opt/drivers");
			DriverDetails oracle = new DbTypes().findBySimpleName("Oracle").getDetails(DriverType.BUNDLED);
			assertEquals(Arrays.asList(new File("/opt/drivers", "ojdbc8.jar").getPath()), oracle.getDriverFiles());
			// a file chosen by its full path stays where it is
			oracle.setDriverFiles(Arrays.asList("/home/u/own.jar"));
			assertEquals(Arrays.asList("/home/u/own.jar"), oracle.getDriverFiles());
			System.clearProperty("com.fenrovik.driver.dir");
			assertEquals(Arrays.asList("ojdbc8.jar"), new DbTypes().findBySimpleName("Oracle").getDetails(DriverType.BUNDLED).getDriverFiles());
		} finally {
			if (old != null)
				System.setProperty("com.fenrovik.driver.dir", old);
		}
	}
}
