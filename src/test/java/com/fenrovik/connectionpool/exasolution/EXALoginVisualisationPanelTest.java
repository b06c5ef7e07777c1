/*
 * Exercises the database login form and its cluster host dialog. Private fields are read through
 * reflection and changed on the event thread. The first test switches login options and checks
 * that rows and listeners don't pile up, then loads a profile and checks which fields it locks.
 * The second test runs the host dialog in a background task, edits both host lists, and checks
 * what OK and Cancel hand back.
 */
package com.fenrovik.connectionpool.exasolution;

import static com.fenrovik.connectionpool.PoolHost.*;
import static org.junit.Assert.*;

import com.fenrovik.connectionpool.PoolHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The EXASolution login form and its cluster host dialog, driven through their components.
 */
public class EXALoginVisualisationPanelTest {

	final PoolHost host = new PoolHost();

	@SuppressWarnings("unchecked")
	static <T> T field(EXALoginVisualisationPanel panel, String name) throws Exception {
		Field f = EXALoginVisualisationPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(panel);
	}

	static boolean enabled(EXALoginVisualisationPanel panel, String name) throws Exception {
		return EXALoginVisualisationPanelTest.<Component>field(panel, name).isEnabled();
	}

	@Test
	public void loginOptionSwapsRowsWithoutMultiplyingThemAndProfilesLockTheirFields() throws Exception {
		EXALoginVisualisationPanel panel = new EXALoginVisualisationPanel(false, host.server);
		JComboBox box = field(panel, "loginOptionBox");
		// Component and listener counts are taken before any switching, to compare after several
		// switches.
		int rows = panel.getComponentCount();
		int listeners = box.getItemListeners().length;
		// Choosing Kerberos removes the password row and stores the option in the form's
		// configuration.
		onEdt(() -> box.setSelectedItem("Kerberos"));
		assertTrue(all(panel, JPasswordField.class).isEmpty());
		assertEquals("Kerberos", panel.getConfiguration().getLoginOption());
		// Switching back and forth three times must restore the original row count and listener
		// count, with exactly one password field.
		onEdt(() -> {
			box.setSelectedItem("Username");
			box.setSelectedItem("Kerberos");
			box.setSelectedItem("Username");
		});
		assertEquals(rows, panel.getComponentCount());
		assertEquals(listeners, box.getItemListeners().length);
		assertEquals(1, all(panel, JPasswordField.class).size());

		EXASolutionConnectionConfiguration profile = host.configuration(null);
		profile.setKrbLogin();
		profile.setKrbServiceName("service");
		profile.setProfileColor(Color.ORANGE);
		EXALoginVisualisationPanel form = new EXALoginVisualisationPanel(false, host.server);
		// Loading a Kerberos profile with a service name and a color leaves three text fields and
		// no password field. It disables the option box, the service name, the connection string
		// and the color button. The query timeout and the host stay editable.
		onEdt(() -> form.setConfiguration(profile));
		assertTrue(all(form, JPasswordField.class).isEmpty());
		assertEquals(3, all(form, JTextField.class).size());
		assertFalse(enabled(form, "loginOptionBox"));
		assertFalse(enabled(form, "krbServiceName"));
		assertFalse(enabled(form, "connectionStringField"));
		assertFalse(((EXALoginVisualisationPanel.ColorEditor) field(form, "colorEditor")).button.isEnabled());
		assertTrue(enabled(form, "queryTimeoutField"));
		assertTrue(enabled(form, "krbHostField"));
	}

	@Test
	public void moreHostOptionsHandsTheEditedHostsBack() throws Exception {
		EXALoginVisualisationMoreHostOptionsDialog caller = new EXALoginVisualisationMoreHostOptionsDialog(null, null);
		// start with false runs the call off the event thread, so the test can drive the modal
		// dialog while showMoreHostOptions blocks.
		FutureTask<Boolean> shown = start(() -> caller.showMoreHostOptions("10.0.0.1,10.0.0.2", null), false);
		EXALoginVisualisationMoreHostOptionsDialog dialog = (EXALoginVisualisationMoreHostOptionsDialog) window("Cluster options");
		onEdt(() -> {
			// Removes the first surrogate host and turns on the alternative check box, which
			// enables the staging list.
			dialog.surrogateIpList.setSelectedIndex(0);
			dialog.ipMinus.doClick();
			dialog.alternativeCheckBox.doClick();
		});
		// invokeLater, because the plus button opens a modal prompt that would block
		// invokeAndWait.
		javax.swing.SwingUtilities.invokeLater(dialog.alternativePlus::doClick);
		Window hostPort = window("Enter ip range:");
		onEdt(() -> all(hostPort, JTextField.class).get(0).setText("10.0.1.1"));
		click(hostPort, null);
		waitGone(hostPort);
		click(dialog, "OK");
		assertTrue(result(shown));
		assertEquals("10.0.0.2", caller.getSurrogateHosts());
		// The remaining surrogate host comes back, and the typed staging address gains the suffix
		// ":7050".
		assertEquals("10.0.1.1:7050", caller.getStagingHosts());

		// Given staging hosts, their list and "+" start usable; Cancel keeps the caller's lists.
		FutureTask<Boolean> cancelled = start(() -> caller.showMoreHostOptions("10.0.0.3", "10.0.1.2:7050"), false);
		EXALoginVisualisationMoreHostOptionsDialog again = (EXALoginVisualisationMoreHostOptionsDialog) window("Cluster options");
		assertTrue(again.alternativePlus.isEnabled() && again.stagingList.isEnabled());
		// Cancel makes the call return false, and the caller keeps the host strings from the first
		// OK.
		click(again, "Cancel");
		assertFalse(result(cancelled));
		assertEquals("10.0.0.2", caller.getSurrogateHosts());
		assertEquals("10.0.1.1:7050", caller.getStagingHosts());
	}
}
