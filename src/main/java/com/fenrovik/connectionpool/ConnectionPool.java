/*
 * Keeps the open database accesses in three structures: a flat list, an access-to-owner map, and
 * one list per owner whose positions become the indices in the added and removed events sent to
 * that owner's listeners. New accesses come from a driver wrapper, through login or create
 * dialogs, console prompts or a given configuration, and getOldAccess first checks the owner's
 * limit and may pick an existing access to replace. Removal unregisters the access, fires the
 * event and only then closes the connection on another thread. dispose closes every access through
 * LogoutThread and waits as each owner's close callback dictates.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.Input;
import com.fenrovik.common.Output;
import com.fenrovik.common.access.CommitOnExitException;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestionType;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestionUtils;
import com.fenrovik.configurationserver.util.questions.ConfigurationResponse;
import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogImpl;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.exasolution.EXASolutionJDBCWrapper;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.Component;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * This class provides a mechanism to create and manage connections to several databases.
 */
public class ConnectionPool {
	/**
	 * Its run method is called directly by dispose on the caller's thread and is not started;
	 * removeDBAccess also hands single accesses to its logout method.
	 */
	LogoutThread logoutThread = new LogoutThread();

	final ConfigurationServer configurationServer;

	/**
	 * Every registered access in the order it was added; LogoutThread.run walks this list on
	 * dispose.
	 */
	List<ExtDBAccess> access = new ArrayList<ExtDBAccess>();
	/**
	 * Owner of each registered access; getAccessOwner and the added-event dispatch read it.
	 */
	Map<ExtDBAccess, AccessOwner> owners = new HashMap<ExtDBAccess, AccessOwner>(); 
	/**
	 * One list per owner, dropped once it becomes empty; an access's position here is the index
	 * reported in its events.
	 */
	Map<AccessOwner, List<ExtDBAccess>> predefinedDisjointLists = new HashMap<AccessOwner, List<ExtDBAccess>>();

	/**
	 * Each owner's list is replaced rather than changed when listeners are added or removed, so a
	 * dispatch loop keeps iterating the list it started with.
	 */
	Map<AccessOwner, List<ConnectionPoolListener>> connectionPoolListeners = new LinkedHashMap<AccessOwner, List<ConnectionPoolListener>>();
	
	/**
	 * Carries the access to close and the quiet flag; logout supplies the run method that closes
	 * it.
	 */
	class CloseAccessThread extends Thread {
		final ExtDBAccess access;
		private boolean quiet;
		public CloseAccessThread(ExtDBAccess access, boolean quiet) {
			this.access = access;
			this.quiet = quiet;
		}
		public ExtDBAccess getAccess() {
			return access;
		}
		public boolean isQuiet() {
			return quiet;
		}
		public void setQuiet(boolean quiet) {
			this.quiet = quiet;
		}
	}
	
	class LogoutThread extends Thread {
		private boolean quiet;
		public void setQuiet(boolean quiet) {
			this.quiet = quiet;
		}
		public boolean isQuiet() {
			return quiet;
		}
		List<CloseAccessThread> logoutThreads = new ArrayList<CloseAccessThread>();
		/**
		 * Starts a thread that closes the access without forcing and reports failures by dialog or
		 * on stderr, as the owner's close callback says; the thread is tracked so
		 * killRunningLogouts can wait for it or force it.
		 */
		public void logout(final ExtDBAccess accessToClose, final boolean quiet) {
			CloseAccessThread closeThread = new CloseAccessThread(accessToClose, quiet) {
				@Override
				public void run() {
					try {
						access.close(false);
					} catch (SQLException sqlEx) {
						if (access.getOwner().getConnectionCloseCallback(access).isGUICallback()) {
							JOptionPane.showMessageDialog(
									null,
									sqlEx.getMessage(),
									I18nHandler.i18n.tr("Exception while disconnecting"),
									JOptionPane.ERROR_MESSAGE);
						} else {
							System.err.println(sqlEx.getMessage());
						}
					} catch (CommitOnExitException cEx) {
						if (access.getOwner().getConnectionCloseCallback(access).isGUICallback()) {
							JOptionPane.showMessageDialog(
									null,
									cEx.getMessage(),
									I18nHandler.i18n.tr("Exception while disconnecting"),
									JOptionPane.ERROR_MESSAGE);
						} else {
							System.err.println(cEx.getMessage());
						}
					} catch (Exception ex) {
						if (access.getOwner().getConnectionCloseCallback(access).isGUICallback()) {
							StringWriter sw = new StringWriter();
							PrintWriter writer = new PrintWriter(sw); 
							ex.printStackTrace(writer);
							JOptionPane.showMessageDialog(
									null,
									sw.toString(),
									I18nHandler.i18n.tr("Exception while disconnecting"),
									JOptionPane.ERROR_MESSAGE);
						} else {
							ex.printStackTrace();
						}
					}
				}
			};
			closeThread.start();
			// logoutThreads is also read and changed from other threads, so every access to it
			// holds its lock.
			synchronized (logoutThreads) {
				logoutThreads.add(closeThread);
			}
		}
		public void killRunningLogoutsAsync() {
			new Thread() {
				@Override
				public void run() {
					killRunningLogouts();
				}
			}.start();
		}
		/**
		 * For each tracked close thread, waits 2 s, then waits further according to the callback's
		 * logout type, forces the close if the thread still runs and finally removes the thread
		 * from tracking; synchronized, so the asynchronous variant and a direct call run one after
		 * the other.
		 */
		public synchronized void killRunningLogouts() {
			List<CloseAccessThread> copy;
			synchronized (logoutThreads) {
				// Iterates a snapshot so logout can keep adding threads meanwhile.
				copy = new ArrayList<CloseAccessThread>(logoutThreads);
			}
			long now = System.currentTimeMillis();
			for (CloseAccessThread thread : copy) {
				ConnectionCloseCallback cb = thread.getAccess().getOwner().getConnectionCloseCallback(thread.getAccess());
				// The deadline counts from before this loop; with a 5000 ms timeout and the 2 s
				// join, WAIT_FOR_NOTHING waits at most about 3 s more, and for later threads in
				// the loop less still.
				long dest = now + cb.getTimeout();
				try {
					thread.join(2000);
					if (thread.isAlive()) {
						switch (cb.getLogoutType()) {
						// Waits only while the transaction is in STARTED_EXIT and the close thread
						// runs; in GUI mode the dialog can also force an end.
						case WAIT_FOR_COMMIT_ON_EXIT:
							String commitOnExit = I18nHandler.i18n.tr("Wait for commit ");
							if (cb.isGUICallback()) {
								LogoutDialog dialog = new LogoutDialog(commitOnExit);
								while (!dialog.isCloseForced() && thread.getAccess().getTransactionState() == TransactionState.STARTED_EXIT && thread.isAlive()) {
									thread.join(1000);
								}
								dialog.setVisible(false);
								dialog.dispose();
							} else {
								if (thread.getAccess().getTransactionState() == TransactionState.STARTED_EXIT && thread.isAlive()) {
									System.out.print(commitOnExit);
									while (thread.getAccess().getTransactionState() == TransactionState.STARTED_EXIT && thread.isAlive()) {
										System.out.print(".");
										thread.join(1000);
									}
									System.out.println();
								}
							}
							break;
						// Waits until the close thread ends; only the GUI dialog can cut this
						// short.
						case WAIT_FOR_DISCONNECT:
							String waitForDisconnect;
							if (thread.getAccess().getTransactionState() == TransactionState.STARTED_EXIT) {
								waitForDisconnect = I18nHandler.i18n.tr("Wait for commit on exit and disconnect from database ");
							} else {
								waitForDisconnect = I18nHandler.i18n.tr("Wait to disconnect from database ");						
							}
							if (cb.isGUICallback()) {
								LogoutDialog dialog = new LogoutDialog(waitForDisconnect);
								while (!dialog.isCloseForced() && thread.isAlive()) {
									thread.join(1000);
								}
								dialog.setVisible(false);
								dialog.dispose();
							} else {
								System.out.print(waitForDisconnect);
								while (thread.isAlive()) {
									System.out.print(".");
									thread.join(1000);
								}
								System.out.println();
							}
							break;
						// Waits until the close thread ends or the deadline from the callback
						// timeout passes, whichever comes first.
						case WAIT_FOR_NOTHING:
							if (!thread.isAlive())
								break;
							if (dest <= System.currentTimeMillis()) {
								break;
							}
							if (!cb.isGUICallback())
								System.err.print(I18nHandler.i18n.tr("Trying to disconnect from database "));	
							while (thread.isAlive() && dest > System.currentTimeMillis()) {
								if (!cb.isGUICallback())
									System.err.print(".");
								thread.join(1000);
							}
							if (!cb.isGUICallback())
								System.err.println("");
							break;
						default:
							break;
						}
					}
					// Forces the close from this thread when waiting did not finish it.
					if (thread.isAlive()) {
						thread.access.close(true);
					}
					thread.join(1000);
					// Only non-GUI callbacks get this extra poll of up to 30 one-second cycles and
					// the printed outcome.
					if (!cb.isGUICallback()) {
						// wait up to 30 seconds for the close thread to finish
						boolean ok = false;
						int cycleCount = 0;
						while (!ok && cycleCount < 30) {
							ok = !thread.isAlive();
							if (!ok)
								Thread.sleep(1000);
							cycleCount++;
						}
						if (!ok) {
							System.err.println(System.getProperty("line.separator") + I18nHandler.i18n.tr("Could not disconnect."));
						} else {
							// quiet suppresses only the success message, not the failure message.
							if (!thread.isQuiet())
								System.out.println(System.getProperty("line.separator") + I18nHandler.i18n.tr("Disconnected."));
						}
					}
					// An exception anywhere above skips this removal, so the thread stays tracked
					// for a later call.
					synchronized (logoutThreads) {
						logoutThreads.remove(thread);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Starts a close for each access still in the pool, without unregistering any, then blocks
		 * in killRunningLogouts until each one is handled.
		 */
		public void run() {
			for (ExtDBAccess access : ConnectionPool.this.access) {
				logout(access, quiet);
			}
			killRunningLogouts();
		}
	}
	
	public ConnectionPool(ConfigurationServer configurationServer, boolean quiet) {
		super();
		this.configurationServer = configurationServer;
	}

	/**
	 * Returns null when the user or the owner's limit refuses to replace an existing access.
	 */
	public ExtDBAccess getDBAccessLogin(AccessOwner accessOwner, Component parent, Output out) {
		try {
			return ConnectionPoolLoginDialog.getConnection(accessOwner, this, getOldAccess(parent, accessOwner), parent, out, configurationServer);
		} catch (UserInterruptException e) {
			return null;
		}
	}

	public ExtDBAccess getDBAccessLogin(AccessOwner accessOwner,
            Component parent, Output out, DriverWrapper driverWrapper, ConnectionConfiguration connectionConfiguration) {
		try {
			return ConnectionPoolLoginDialog.getConnection(accessOwner, this, getOldAccess(parent, accessOwner), parent, out, configurationServer, driverWrapper, connectionConfiguration);
		} catch (UserInterruptException e) {
			return null;
		}
	}

	/**
	 * Returns null when the create dialog is cancelled, when replacing is refused, or after SQL
	 * and IO errors have been shown in a dialog.
	 */
	public ExtDBAccess getDBAccess(AccessOwner accessOwner, Component parent, Output out) {
		try {
			ExtDBAccess oldAccess = getOldAccess(parent, accessOwner);
			ConnectionProfile profile = ConnectionPoolCreateAccessDialog.showCreateAccessDialog(this, parent, configurationServer);
			if (profile == null)
				return null;

			try {
				return getDBAccess(accessOwner, parent, out, profile.getDriverWrapper(), profile.getConnectionConfiguration(), false, null, oldAccess);
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
				JOptionPane.showMessageDialog(parent, sqlEx.getMessage(), "Error creating access", JOptionPane.ERROR_MESSAGE);
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
				JOptionPane.showMessageDialog(parent, ioEx.getMessage(), "Error creating access", JOptionPane.ERROR_MESSAGE);
			}
			return null;
		} catch (UserInterruptException e) {
			return null;
		}
	}

	static class UserInterruptException extends Exception {
		
	}
	/**
	 * Returns null while the owner is below its limit; otherwise returns the access to replace, or
	 * throws when none may be replaced. With a limit of 3 and 3 open, the GUI path shows an error
	 * and throws.
	 */
	public ExtDBAccess getOldAccess(Component parent, AccessOwner accessOwner) throws UserInterruptException {
		if (getOpenConnections(accessOwner).size() < accessOwner.maxParallelAccesses()) {
			return null;
		}
		if (parent != null) {
			return getOldAccessGUI(parent, accessOwner);
		} else {
			return getOldAccessNonInteractive(accessOwner);
		}
	}

	/**
	 * Replacement is offered only when the limit is exactly 1.
	 */
	private ExtDBAccess getOldAccessGUI(Component parent, AccessOwner accessOwner) throws UserInterruptException {
		if (accessOwner.maxParallelAccesses() != 1) {
			JOptionPane.showMessageDialog(
					parent,
					I18nHandler.i18n.tr("There are too many open connections.") + System.getProperty("line.separator") + I18nHandler.i18n.tr("You need to remove a connection before you may add a new one."),
					I18nHandler.i18n.tr("Too many open connection."),
					JOptionPane.ERROR_MESSAGE);
			throw new UserInterruptException();
		}
		if (accessOwner.getCloseOldConnection() == ConfigurationQuestion.NO) {
			JOptionPane.showMessageDialog(
					parent,
					I18nHandler.i18n.tr("You need to remove a connection before you may add a new one."),
					I18nHandler.i18n.tr("There is still an open connection."),
					JOptionPane.ERROR_MESSAGE);
			throw new UserInterruptException();
		}
		// A closed dialog or NO aborts; ALWAYS stores YES so later calls skip the question; YES
		// falls through to replacement.
		if (accessOwner.getCloseOldConnection() == ConfigurationQuestion.ASK) {
			ConfigurationResponse response = ConfigurationQuestionUtils.askQuestion(parent, I18nHandler.i18n.tr("Do you want to proceed and close the current connection?"), I18nHandler.i18n.tr("Close current connection?"), ConfigurationQuestionType.YES_NO_ALWAYS, null);
			if (response == null) {
				throw new UserInterruptException();
			} else if (response == ConfigurationResponse.NO) {
				throw new UserInterruptException();
			} else if (response == ConfigurationResponse.ALWAYS) {
				accessOwner.setCloseOldConnection(ConfigurationQuestion.YES);
			}
		}
		// With a limit of 1 and the limit reached, the owner's list has at least one entry.
		return getOpenConnections(accessOwner).get(0);
	}

	/**
	 * Asks nothing: with a limit of 1 the open access is replaced silently, otherwise the request
	 * is aborted.
	 */
	private ExtDBAccess getOldAccessNonInteractive(AccessOwner accessOwner) throws UserInterruptException {
		if (accessOwner.maxParallelAccesses() != 1) {
			throw new UserInterruptException();
		}
		return getOpenConnections(accessOwner).get(0);
	}
	
	public ExtDBAccess getDBAccess(AccessOwner accessOwner, Component parent, Output out, DriverWrapper driverWrapper, ConnectionConfiguration connectionConfiguration, boolean showLoginDialog) throws SQLException, IOException {
		try {
			return getDBAccess(accessOwner, parent, out, driverWrapper, connectionConfiguration, showLoginDialog, null, getOldAccess(parent, accessOwner));
		} catch (UserInterruptException e) {
			return null;
		}
	}
	
	public ExtDBAccess getDBAccess(AccessOwner accessOwner, Component parent, Output out, DriverWrapper driverWrapper, ConnectionConfiguration connectionConfiguration, boolean showLoginDialog, LoginProcess lp) throws SQLException, IOException {
		try {
			return getDBAccess(accessOwner, parent, out, driverWrapper, connectionConfiguration, showLoginDialog, lp, getOldAccess(parent, accessOwner));
		} catch (UserInterruptException e) {
			return null;
		}
	}

	/**
	 * The old access is removed only after the new one is created, and connected when showLog is
	 * set, so a failure or cancel leaves it open; SQLException and IOException reach the caller,
	 * and without showLog the access is returned unconnected.
	 */
	public ExtDBAccess getDBAccess(AccessOwner accessOwner, Component parent, Output out, DriverWrapper driverWrapper, ConnectionConfiguration config, boolean showLog, LoginProcess lp, ExtDBAccess oldAccess) throws SQLException, IOException {
		ExtDBAccess access;
		try {
			access = driverWrapper.getAccess(config, accessOwner);
			if (showLog) {
				ConnectionLogImpl cl = new ConnectionLogImpl();
				access.connect(cl);
				if (lp != null) {
					// A cancel after connecting discards the new access: a normal close is tried,
					// then a forced one, and nothing is registered.
					if (lp.isCanceled()) {
						try {
							access.close(false);
						} catch (Throwable t) {
							try {
								access.close(true);
							} catch (Throwable t2) {
							}
						}
						return null;
					}
					lp.pointOfNoReturn();
				}
				ConnectionPoolVisualisation.showConnectionLog(parent, cl, out);
			}
			if (oldAccess != null) {
				// Removed synchronously, so its close is tracked by logoutThread and waited for on
				// dispose.
				removeDBAccess(oldAccess, false);
			}
			addInternal(access, accessOwner);
			return access;
		} catch (IncompatibleConnectionConfiguration e) {
			JOptionPane.showMessageDialog(parent, e.getMessage(), "Error creating access", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends to all three structures, creating the owner's list on first use; the event index is
	 * the number of that owner's accesses before this one, e.g. 2 when the owner already had two.
	 */
	private void addInternal(ExtDBAccess access, AccessOwner accessOwner) {
		this.access.add(access);
		owners.put(access, accessOwner);
		List<ExtDBAccess> list = predefinedDisjointLists.get(accessOwner);
		if (list == null) {
			list = new ArrayList<ExtDBAccess>();
			predefinedDisjointLists.put(accessOwner, list);
		}
		list.add(access);
		fireExtDBAccessAdded(access, accessOwner, list.indexOf(access));
	}
	
	
	/**
	 * Falls back to the EXASolution wrapper when none is given; the access is registered without a
	 * limit check and without connecting, and an incompatible configuration yields null.
	 */
	public ExtDBAccess getDBAccess(AccessOwner accessOwner, Input in, DriverWrapper driverWrapper, ConnectionConfiguration connectionConfiguration) {
		DriverWrapper wrapper = driverWrapper != null ? driverWrapper : EXASolutionJDBCWrapper.getEXASolutionDriverWrapper();
		LoginVisualisation loginVisualisation = wrapper.getLoginVisualisation();
		try {
			loginVisualisation.configure(in, connectionConfiguration);
		} catch (IncompatibleConnectionConfiguration e) {
			return null;
		}
		
		try {
			ExtDBAccess access = wrapper.getAccess(connectionConfiguration, accessOwner);
			addInternal(access, accessOwner);
			return access;
		} catch (IncompatibleConnectionConfiguration e) {
		}
		return null;
	}
	
	
	/**
	 * Console variant: a single database type is taken as is, otherwise the prompt repeats until a
	 * known name is entered; an IOException while prompting yields null.
	 */
	public ExtDBAccess getDBAccess(AccessOwner accessOwner, Input in) {
		try {
			DbTypes types = new DbTypes();
			DbType dbType;
			if (types.types.size() == 1) {
				dbType = types.types.get(0);
			} else {
				do {
					dbType = types.findBySimpleName(in.promptForAnswer("Database", "EXASolution", false));
				} while (dbType == null);
			}
			DriverType driverType = null;
			if (dbType.supportedTypes().size() > 1) {
				do {
					try {
						// The answer is upper-cased and must name a DriverType constant that this
						// database supports, or the prompt repeats.
						driverType = DriverType.valueOf(in.promptForAnswer("Drivertype", dbType.getDefaultType().toString(), false).toUpperCase());
					} catch (IllegalArgumentException e) {
						// An answer that names no driver type is asked again.
						driverType = null;
					}
				} while (driverType == null || !dbType.supportedTypes().contains(driverType));
			} else {
				driverType = dbType.getDefaultType();
			}
			DriverWrapper wrapper = dbType.getDetails(driverType).getDriverWrapper();
			LoginVisualisation loginVisualisation = wrapper.getLoginVisualisation();
			ConnectionConfiguration configuration = wrapper.getDefaultConfiguration(configurationServer);
			try {
				loginVisualisation.configure(in, configuration);
			} catch (IncompatibleConnectionConfiguration e) {
				return null;
			}
			
			try {
				ExtDBAccess access = wrapper.getAccess(configuration, accessOwner);
				addInternal(access, accessOwner);
				return access;
			} catch (IncompatibleConnectionConfiguration e) {
			}
		} catch (IOException e) {
			// do nothing
		}
		return null;
	}
	
	public void openDBAccessVisualisation(ExtDBAccess access) {
		
	}

	/**
	 * Builds a new list instead of changing the stored one, so a dispatch already iterating it is
	 * unaffected.
	 */
	public void addConnectionPoolListener(AccessOwner accessOwner, ConnectionPoolListener listener) {
		List<ConnectionPoolListener> newList = new ArrayList<ConnectionPoolListener>();
		if (connectionPoolListeners.containsKey(accessOwner)) {
			newList.addAll(connectionPoolListeners.get(accessOwner));
		}
		newList.add(listener);
		connectionPoolListeners.put(accessOwner, newList);
	}

	/**
	 * Drops the owner's entry once its last listener is gone, so dispatch finds no list for it.
	 */
	public void removeConnectionPoolListener(AccessOwner accessOwner, ConnectionPoolListener listener) {
		if (!connectionPoolListeners.containsKey(accessOwner)) {
			return;
		}
		List<ConnectionPoolListener> oldList = new ArrayList<ConnectionPoolListener>();
		oldList.addAll(connectionPoolListeners.get(accessOwner));
		oldList.remove(listener);
		if (oldList.isEmpty()) {
			connectionPoolListeners.remove(accessOwner);
		} else {
			connectionPoolListeners.put(accessOwner, oldList);
		}
	}

	public void fireExtDBAccessAdded(final ExtDBAccess access, final AccessOwner accessOwner, int index) {
		ConnectionPoolEvent e = new ConnectionPoolEvent(this, accessOwner, ConnectionPoolEvent.ConnectionPoolEventType.ExtDBAccessAdded, access, index);
		fireExtDBAccessAdded(e);
	}

	/**
	 * Takes the owner from the pool's map, not from the event, so the access must already be
	 * registered; addInternal stores the owner before firing.
	 */
	public void fireExtDBAccessAdded(ConnectionPoolEvent e) {
		AccessOwner accessOwner = getAccessOwner(e.getAccess());
		List<ConnectionPoolListener> list = connectionPoolListeners.get(accessOwner);
		if (list != null)
			for (ConnectionPoolListener listener : list)
				listener.extDBAccessAdded(e);
	}

	public void fireExtDBAccessRemoved(ExtDBAccess access, AccessOwner accessOwner, int index) {
		ConnectionPoolEvent e = new ConnectionPoolEvent(this, accessOwner, ConnectionPoolEvent.ConnectionPoolEventType.ExtDBAccessRemoved, access, index);
		fireExtDBAccessRemoved(e, accessOwner);
	}

	/**
	 * The owner is passed in because removeDBAccess has already dropped the access from the owner
	 * map when it fires.
	 */
	public void fireExtDBAccessRemoved(ConnectionPoolEvent e, AccessOwner accessOwner) {
		List<ConnectionPoolListener> list = connectionPoolListeners.get(accessOwner);
		if (list != null)
			for (ConnectionPoolListener listener : list)
				listener.extDBAccessRemoved(e);
	}

	public ConfigurationServer getConfigurationServer() {
		return configurationServer;
	}

	public ConnectionPoolConfiguration getConnectionPoolConfiguration() {
		return (ConnectionPoolConfiguration) getConfigurationServer().getConfiguration("connection_profiles");
	}
	
	
	/**
	 * Returns the live internal list, not a copy; callers that remove accesses while iterating
	 * must copy it first, as removeAccessOwner does.
	 */
	public List<ExtDBAccess> getOpenConnections(AccessOwner accessOwner) {
		List<ExtDBAccess> list = predefinedDisjointLists.get(accessOwner);
		return list == null ? Collections.<ExtDBAccess>emptyList() : list;
	}

	/**
	 * Expects extDBAccess to be registered here; the index is read before removal so the event
	 * reports the access's former position.
	 */
	public void removeDBAccess(final ExtDBAccess extDBAccess, boolean logoutAsynch) {
		AccessOwner owner = getAccessOwner(extDBAccess);
		int index = getOpenConnections(owner).indexOf(extDBAccess);
		access.remove(extDBAccess);
		owners.remove(extDBAccess);
		List<ExtDBAccess> list = predefinedDisjointLists.get(owner);
		list.remove(extDBAccess);
		if (list.size() == 0) {
			predefinedDisjointLists.remove(owner);
		}
		fireExtDBAccessRemoved(extDBAccess, owner, index);
		// An access that is not connected is only unregistered.
		if (!extDBAccess.isConnected()) {
			return;
		}
		if (logoutAsynch) {
			// autocommit mode 2 is switched to 1 for closing and restored afterwards
			boolean changedAutocommitmode = false;
			try {
				if (extDBAccess.getAutocommitMode() == 2) {
					// The flag is set before the switch, so mode 2 is restored even when switching
					// to 1 throws.
					changedAutocommitmode = true;
					extDBAccess.setAutocommitMode(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Thread closeThread = new Thread() {
				{
					// Daemon, so a hanging close does not keep the JVM alive.
					setDaemon(true);
				}
				public void run() {
					try {
						extDBAccess.close(false);
					} catch (CommitOnExitException e) {
						e.printStackTrace();
					} catch (SQLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			};
			closeThread.start();
			final boolean restoreAutocommit = changedAutocommitmode;
			new Thread() {
				{
					setDaemon(true);
				}
				public void run() {
					try {
						closeThread.join(5000);
					} catch (InterruptedException e) {
						// do nothing
					}
					// After 5 s, or on interrupt, a close still in progress is forced.
					if (closeThread.isAlive()) {
						try {
							extDBAccess.close(true);
						} catch (CommitOnExitException e) {
							e.printStackTrace();
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (restoreAutocommit) {
						try {
							extDBAccess.setAutocommitMode(2);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		} else {
			// Quiet close through logoutThread, tracked so dispose can wait for it.
			logoutThread.logout(extDBAccess, true);
		}
	}

	public AccessOwner getAccessOwner(ExtDBAccess extDBAccess) {
		return owners.get(extDBAccess);
	}

	public void removeAccessOwner(AccessOwner owner) {
		// Iterates a copy because each removal shrinks the owner's list and finally drops it.
		for (Iterator<ExtDBAccess> it = new ArrayList<ExtDBAccess>(getOpenConnections(owner)).iterator(); it.hasNext();) {
			ExtDBAccess access = it.next();
			removeDBAccess(access, false);
		}
		// Listeners are dropped only after the removals, so they still get each removed event.
		connectionPoolListeners.remove(owner);
	}

	public void dispose() {
		dispose(false);
	}
	/**
	 * Blocks the caller until every access has been handled; the pool's lists are not cleared.
	 */
	public void dispose(boolean quiet) {
		logoutThread.setQuiet(quiet);
		logoutThread.run();
	}
	
	/**
	 * Registers an access created elsewhere, with no limit check and no connect, and fires the
	 * added event.
	 */
	public void register(ExtDBAccess access, AccessOwner owner) {
		addInternal(access, owner);
	}
}
