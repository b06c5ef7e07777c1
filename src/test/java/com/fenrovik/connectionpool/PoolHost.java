package com.fenrovik.connectionpool;

import com.fenrovik.TestStandIn;
import com.fenrovik.common.Output;
import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.exasolution.EXASolutionConnectionConfiguration;
import com.fenrovik.connectionpool.exasolution.EXASolutionJDBCWrapper;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Plays the host in the tests: a configuration server holding "connection_profiles", a pool made
 * with it, owners and an Output, plus the means to find the library's windows and press their
 * buttons as a user would.
 */
public class PoolHost {

	/** What the library wrote to the host's Output, as "level:text". */
	public final List<String> printed = new CopyOnWriteArrayList<String>();
	public final Output out = (level, text) -> printed.add(level + ":" + text);
	public final MockConfigurationServer server = new MockConfigurationServer();
	public final ConnectionPool pool = new ConnectionPool(server, false);

	public static class Owner implements AccessOwner {
		final int max;
		final boolean gui;
		ConfigurationQuestion closeOld;

		public Owner(int max, ConfigurationQuestion closeOld, boolean gui) {
			this.max = max;
			this.closeOld = closeOld;
			this.gui = gui;
		}

		public String getOwnerName() {
			return "PoolHost";
		}

		public String getOwnerVersion() {
			return "1";
		}

		public ConnectionCloseCallback getConnectionCloseCallback(ExtDBAccess access) {
			return gui ? new DefaultGUIConnectionCloseCallback() : new DefaultConnectionCloseCallback();
		}

		public int maxParallelAccesses() {
			return max;
		}

		public ConfigurationQuestion getCloseOldConnection() {
			return closeOld;
		}

		public void setCloseOldConnection(ConfigurationQuestion closeOld) {
			this.closeOld = closeOld;
		}
	}

	public EXASolutionConnectionConfiguration configuration(String password) throws Exception {
		EXASolutionConnectionConfiguration c = new EXASolutionConnectionConfiguration(server);
		c.setConnectionString(TestStandIn.connectionString());
		c.setUser(TestStandIn.USER);
		c.setPassword(password);
		return c;
	}

	/** Connects without a dialog, as getDBAccess(..., true) does for a host. */
	public ExtEXAAccess connect(AccessOwner owner, EXASolutionConnectionConfiguration c) throws Exception {
		return (ExtEXAAccess) pool.getDBAccess(owner, null, out, EXASolutionJDBCWrapper.getEXASolutionDriverWrapper(), c, true);
	}

	public ExtEXAAccess connect(AccessOwner owner) throws Exception {
		return connect(owner, configuration(TestStandIn.PASSWORD));
	}

	/** Runs the call on a thread of its own (or on the event thread), so that modal dialogs can be driven meanwhile. */
	public static <T> FutureTask<T> start(Callable<T> call, boolean onEventThread) {
		FutureTask<T> task = new FutureTask<T>(call);
		if (onEventThread)
			SwingUtilities.invokeLater(task);
		else
			new Thread(task).start();
		return task;
	}

	public static <T> T result(FutureTask<T> task) throws Exception {
		return task.get(30, TimeUnit.SECONDS);
	}

	/** Waits for a showing, enabled dialog or frame whose title holds the text. */
	public static Window window(String title) throws InterruptedException {
		return window(w -> w instanceof Dialog && String.valueOf(((Dialog) w).getTitle()).contains(title), title);
	}

	/** Waits for a showing, enabled window of the class. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T window(Class<T> type) throws InterruptedException {
		return (T) window(w -> type.isInstance(w), type.getSimpleName());
	}

	private static Window window(Predicate<Window> wanted, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.isEnabled() && wanted.test(w)) {
					// The events the window posted on opening (the login dialog's windowOpened logs
					// in at once with a complete form) run before anything typed into it.
					try {
						onEdt(() -> {
						});
					} catch (Exception e) {
						throw new AssertionError(e);
					}
					return w;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + what);
	}

	public static void waitGone(Window w) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (w.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	public static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (child.getClass() == type)
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** The button with the text, or with text null the first button (the OK of a message box). */
	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, javax.swing.JButton.class))
			if (text == null || text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Presses the button on the event thread without waiting, as a modal dialog may follow. */
	public static void click(Container c, String text) {
		AbstractButton b = button(c, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
