/*
 * Manages one pooled session to an EXASolution database through the vendor JDBC driver. connect
 * builds driver properties from the configuration and the owner, opens the connection, loads
 * keywords and command lists, and then sets the connection and transaction state. After each SQL
 * execution a registered listener refreshes the current schema, and reconnect later reopens in
 * that schema. A second autocommit connection to the same server is built on demand for metadata
 * lookups, and close tears down both connections, committing first when commit-on-exit has an open
 * transaction. Many session calls share one recovery rule: if a call fails while the state is
 * still OPEN but the connection is gone or closed, close runs to bring the state in line, and then
 * the error is rethrown.
 */
package com.fenrovik.connectionpool.exasolution;

import com.fenrovik.common.Util;
import com.fenrovik.common.access.CommitOnExitException;
import com.fenrovik.common.access.EXASolutionAccess;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.info.DynamicInfo;
import com.fenrovik.connectionpool.AbstExtDBAccess;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.AutocommitMode;
import com.fenrovik.connectionpool.ConnectionEncryptionMode;
import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.ConnectionStateEvent;
import com.fenrovik.connectionpool.events.ConnectionStateListener;
import com.fenrovik.connectionpool.events.DBAccessEvent;
import com.fenrovik.connectionpool.events.DBAccessListener;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.events.TransactionStateEvent;
import com.fenrovik.connectionpool.events.TransactionStateListener;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.jdbc.EXAConnection;
import com.fenrovik.jdbc.EXADatabaseMetaData;
import com.fenrovik.jdbc.EXADriver;
import com.fenrovik.jdbc.EXAStatement;
import com.fenrovik.jdbc.RollbackException;
import com.fenrovik.meta.MetaInformationServer;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationServer;

import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtEXAAccess extends AbstExtDBAccess<EXAConnection, EXASolutionJDBCWrapper>
		implements ExtDBAccess<EXAConnection, EXASolutionJDBCWrapper>, EXASolutionAccess, DynamicInfo {

	/**
	 * Source of every driver property used by connect and buildMetaInfConnection, and of most rows
	 * shown by getInfo.
	 */
	final EXASolutionConnectionConfiguration configuration;

	/**
	 * Filled by initCommands after each connect with one tokenized row per command that the server
	 * metadata reports; null when that list is empty or could not be read.
	 */
	protected String[][] sqlCommands;

	protected String[][] plsqlCommands;

	/**
	 * Volatile so that the unsynchronized null check in getMetaInformationServer sees an instance
	 * published inside its synchronized block; connect and close clear it so that a new session
	 * gets a fresh server.
	 */
	volatile EXASolutionIncMetaInformationServer metaInformationServer = null;

	/**
	 * Separate autocommit session used for metadata; getMetaInfConnection builds it on demand and
	 * close shuts it down on a background thread.
	 */
	EXAConnection metaInfConnection = null;

	String schema = null;

	/**
	 * Schema the server last reported, refreshed after every SQL execute; reconnect opens this
	 * schema, so a schema changed by a statement survives a reconnect.
	 */
	String currentSchema = null;

	private final AccessOwner owner;

	/**
	 * Registered in the constructor so that every SQL execution, successful or failed, refreshes
	 * currentSchema; nothing is done before execution.
	 */
	DBAccessListener<ExtDBAccess> connectionPropertiesListener = new DBAccessListener<ExtDBAccess>() {
		@Override
		public void failedSQLExecute(DBAccessEvent<ExtDBAccess> t) {
			updateAccessProperties();
		}

		@Override
		public void preSQLExecute(DBAccessEvent<ExtDBAccess> t) {
		}

		@Override
		public void successfullSQLExecute(DBAccessEvent<ExtDBAccess> t) {
			updateAccessProperties();
		}
	};

	public ExtEXAAccess(EXASolutionConnectionConfiguration configuration, EXASolutionJDBCWrapper jdbcWrapper,
			AccessOwner owner) {

		// The superclass keeps the autocommit mode, and connect reads it back through
		// getAutocommitMode to choose both the driver flag and the transaction state.
		super(jdbcWrapper, configuration.getAutocommitMode());

		this.configuration = configuration;
		this.schema = configuration.getSchema();
		this.owner = owner;

		addDBAccessListener(connectionPropertiesListener);

	}

	@Override
	public void connect(ConnectionLog connectionLog) throws SQLException {
		connect(connectionLog, schema);
	}

	public void connect(ConnectionLog connectionLog, String connectSchema) throws SQLException {
		// Dropping the cached meta information server makes getMetaInformationServer build a new
		// one for this session.
		metaInformationServer = null;

		try {
			Properties properties = new Properties();

			if (configuration.getFetchSize() != null) {
				properties.put("fetchsize", configuration.getFetchSize());
			}

			if (connectSchema != null) {
				properties.put("schema", connectSchema);
			}

			// The login option is compared with "Username" ignoring case: that value sends user
			// and password, and any other value sends the Kerberos service and host instead.
			properties.put("loginoption", configuration.getLoginOption());

			if (configuration.getLoginOption().equalsIgnoreCase("Username")) {
				if (configuration.getUser() != null) {
					properties.put("user", configuration.getUser());
				}
				if (configuration.getPassword() != null) {
					properties.put("password", configuration.getPassword());
				}
			} else {
				if (configuration.getKrbServiceName() != null) {
					properties.put("kerberosservicename", configuration.getKrbServiceName());
				}
				if (configuration.getKrbHost() != null) {
					properties.put("kerberoshostname", configuration.getKrbHost());
				}
			}
			if (owner.getOwnerName() != null) {
				properties.put("clientname", owner.getOwnerName());
			}
			if (owner.getOwnerVersion() != null) {
				properties.put("clientversion", owner.getOwnerVersion());
			}
			// Only the ON mode sends "1"; every other value, including null, sends "0".
			if (configuration.getConnectionEncryptionMode() == ConnectionEncryptionMode.ON) {
				properties.put("encryption", "1");
			} else {
				properties.put("encryption", "0");
			}
			properties.put("feedbackinterval", "1");

			// mode 0 means autocommit on
			if (getAutocommitMode() == 0) {
				properties.put("autocommit", "1");
			} else {
				// Modes 1 and 2 both open the session without autocommit; mode 2 differs only in
				// the commit that close issues for a transaction in STARTED_EXIT.
				properties.put("autocommit", "0");
			}
			if (configuration.getQueryTimeOut() != null) {
				properties.put("querytimeout", configuration.getQueryTimeOut().toString());
			}
			// JDBC params are added last, so a key here replaces any property set above with the
			// same lower-cased name; for example "AutoCommit=1" would override the mode.
			addJdbcParams(configuration, properties);
			this.connection = (EXAConnection) new EXADriver()
					.connect("jdbc:exa:" + configuration.getConnectionString(), properties);
			// Reads the schema the server actually opened before any statement runs.
			updateAccessProperties();
			if (connectSchema != null) {
				if (connectionLog != null) {
					connectionLog.addMessage(I18nHandler.i18n.tr("Opened schema \"{0}\".", connectSchema));
				}
			}

		} catch (SQLException e) {
			throw e;
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Runtime failures from the driver are printed and rethrown as SQLException carrying
			// only the message, so callers handle one exception type.
			throw new SQLException(e.getMessage());
		}

		// Keyword loading runs only after a successful connect; if it fails, a warning is logged
		// and the connect still succeeds.
		try {
			loadKeywords(this.connection);
		} catch (SQLException e) {
			if (connectionLog != null) {
				connectionLog.addWarning(e);
			}
		}

		// The command lists are built before the state turns OPEN; an autocommit mode outside 0 to
		// 2 leaves the transaction state unchanged.
		initCommands();
		setState(ConnectionState.OPEN);
		// 0 = autocommit on, 1 = autocommit off, 2 = commit on exit
		switch (getAutocommitMode()) {
		case 0:
			setTransactionState(TransactionState.AUTOCOMMIT_ON);
			break;
		case 1:
			setTransactionState(TransactionState.AUTOCOMMIT_OFF);
			break;
		case 2:
			setTransactionState(TransactionState.AUTOCOMMIT_EXIT);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs after every SQL execute through connectionPropertiesListener. The field is copied to a
	 * local so that a concurrent close setting it to null cannot strike between the check and the
	 * call. A failed read leads to close only when the state is OPEN but the connection is gone,
	 * and any error from that close is swallowed.
	 */
	private void updateAccessProperties() {
		try {
			EXAConnection connection_ = connection;
			if (connection_ != null) {
				currentSchema = connection_.getCurrentSchema();
			}
		} catch (SQLException e2) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e3) {
				} catch (CommitOnExitException e3) {
				}
			}
		}
	}

	/**
	 * Splits the params on ";" and each part on the first "=", trimming both sides and
	 * lower-casing the key. Example: " FetchSize = 500 ;x=a=b;bad" puts fetchsize=500 and x=a=b,
	 * and skips "bad" because it has no "=".
	 */
	private void addJdbcParams(EXASolutionConnectionConfiguration configuration, Properties properties) {
		if (configuration.getJDBCParams() != null) {
			String[] splittedJDBCParams = configuration.getJDBCParams().trim().split(";");
			for (int i = 0; i < splittedJDBCParams.length; i++) {
				String[] keyValue = splittedJDBCParams[i].trim().split("=", 2);
				if (keyValue.length == 2) {
					properties.put(keyValue[0].trim().toLowerCase(), keyValue[1].trim());
				}
			}
		}
	}

	@Override
	public void close(boolean force) throws SQLException, CommitOnExitException {
		if (force) {
			forceClose();
		} else {
			close();
		}
	}

	private boolean isClosing = false;

	public void close() throws SQLException, CommitOnExitException {
		// An already CLOSED access returns at once, without cancelling anything or touching the
		// meta connection.
		if (getConnectionState() == ConnectionState.CLOSED) {
			return;
		}

		// isClosing makes a second concurrent caller return immediately while the first is still
		// closing; forceClose therefore checks the state rather than relying on its own close
		// call.
		synchronized (this) {
			if (isClosing) {
				return;
			}
			isClosing = true;
		}

		// Any running statement is cancelled before the commit and close are attempted.
		cancelCurrentStatement();
		try {
			EXAConnection connection_ = connection;
			if ((connection_ != null) && (!connection_.isClosed())) {
				metaInformationServer = null;

				CommitOnExitException commitOnExitException = null;

				try {
					// In commit-on-exit mode with an open transaction, the work is committed
					// first. A ConnectionException aborts at once as a CommitOnExitException and
					// skips connection_.close(); any other SQLException is held, the connection is
					// still closed, and the held exception is thrown afterwards.
					if (getTransactionState() == TransactionState.STARTED_EXIT) {
						try {
							commit();
						} catch (ConnectionException e) {
							throw new CommitOnExitException(e);
						} catch (SQLException e1) {
							commitOnExitException = new CommitOnExitException(e1);
						}
					}

					connection_.close();
				} catch (CommitOnExitException e) {
					throw e;
				} catch (Exception e3) {
					// Other failures while closing are printed, not thrown, so the finally block
					// still clears the connection and sets CLOSED.
					e3.printStackTrace();
				}

				if (commitOnExitException != null) {
					throw commitOnExitException;
				}
			}
		} finally {
			try {
				// This block also runs when the commit fails, so every path through close ends
				// with no connection and the state set to CLOSED.
				connection = null;
				try {
					setState(ConnectionState.CLOSED);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					final EXAConnection metaInfConnection_ = metaInfConnection;
					metaInfConnection = null;
					if (metaInfConnection_ != null) {
						// The meta connection is closed on a detached thread so that close never
						// waits for it; that thread allows a plain close 500 ms and then calls
						// closeAbort if the close is still running.
						new Thread() {
							@Override
							public void run() {
								Thread closeThread = new Thread() {
									@Override
									public void run() {
										try {
											metaInfConnection_.close();
										} catch (SQLException e) {
										}
									}
								};
								closeThread.start();

								try {
									closeThread.join(500);
								} catch (InterruptedException e) {
								}

								try {
									if (closeThread.isAlive()) {
										metaInfConnection_.closeAbort(false);
									}
								} catch (Exception e) {
								}

							}
						}.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				metaInfConnection = null;
			} finally {
				// Reset in finally so that a later close can run after any outcome, including a
				// thrown CommitOnExitException.
				synchronized (this) {
					isClosing = false;
				}
			}
		}
	}

	@Override
	public EXASolutionConnectionConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public boolean isConnected() {
		if (this.connection == null) {
			return false;
		}
		if (connection.isClosed()) {
			return false;
		}
		return true;
	}

	public boolean isEncrypted() {
		if (this.connection == null) {
			return false;
		}
		return connection.IsEncrypted();
	}

	public static List<String> makeList(String string) {

		if (string == null) {
			return Collections.emptyList();
		}

		List<String> str = new ArrayList<String>();

		for (String ip : string.split(",")) {
			// expands ranges like a.b.c.x-y into single addresses
			Pattern p = Pattern.compile("(\\d*\\.\\d*\\.\\d*\\.)(\\d*)-(\\d*)");
			Matcher m = p.matcher(ip);

			if (m.matches()) {
				final int from = Integer.valueOf(m.group(2));
				final int to = Integer.valueOf(m.group(3));
				for (int i = from; i <= to; i++) {
					str.add(m.group(1) + i);
				}
			} else {
				str.add(ip);
			}
		}
		return str;
	}

	@Override
	public void rollback() throws SQLException {
		// The transaction is ended only after the server rollback succeeds; on failure the
		// lost-connection rule applies and the original exception is rethrown.
		try {
			connection.rollback();
			endTransaction();
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	@Override
	public void commit() throws SQLException {
		try {
			connection.commit();
			endTransaction();
		} catch (RollbackException e) {
			endTransaction();
			throw e;
		} catch (SQLException e2) {
			// For other errors, the transaction is ended only when the connection is found to be
			// lost, and it is ended before close runs.
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					endTransaction();
					close();
				} catch (SQLException e3) {
				} catch (CommitOnExitException e3) {
				}
			}
			throw e2;
		}
	}

	/**
	 * Returns the database name from the driver metadata; this needs a connection and follows the
	 * shared lost-connection recovery.
	 */
	public String getEXAId() throws SQLException {
		try {
			EXAConnection connection_ = connection;
			if (connection_ == null) {
				throw new SQLException(I18nHandler.i18n.tr("No connection available."));
			} else {
				return ((EXADatabaseMetaData) connection_.getMetaData()).getDatabaseName();
			}
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	public String getEXAVersionInfo() throws SQLException, ConnectionException {
		try {
			EXAConnection connection_ = connection;
			if (connection_ == null) {
				throw new SQLException(I18nHandler.i18n.tr("No connection available."));
			} else {
				return connection_.getMetaData().getDatabaseProductVersion();
			}
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	public String getPassword() {
		return getConfiguration().getPassword();
	}

	public long getSessionID() throws SQLException {
		try {
			EXAConnection connection_ = connection;
			if (connection_ == null) {
				throw new SQLException(I18nHandler.i18n.tr("No connection available."));
			} else
				return connection_.getSessionID();
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	/**
	 * Queries EXA_ALL_SESSIONS for session id, user, status, duration and command; the result set
	 * is returned open, and the caller must close it.
	 */
	public ResultSet getSessionList() throws SQLException {
		try {
			EXAConnection connection_ = connection;
			if (connection_ == null) {
				throw new SQLException(I18nHandler.i18n.tr("No connection available."));
			} else {
				final StringBuilder buf = new StringBuilder();
				buf.append("SELECT ").append("SESSION_ID, USER_NAME, STATUS, DURATION, COMMAND_NAME");
				buf.append(" FROM ").append("EXA_ALL_SESSIONS");
				return connection_.createStatement().executeQuery(buf.toString());
			}
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	public String getUsername() {
		return getConfiguration().getUser();
	}

	/**
	 * Asks the driver to end the given session; a missing connection is reported as an
	 * SQLException, like the other session calls.
	 */
	public void killSession(long sessionID) throws SQLException {
		try {
			EXAConnection connection_ = connection;
			if (connection_ == null) {
				throw new SQLException(I18nHandler.i18n.tr("No connection available."));
			} else
				connection_.killSession(sessionID);
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	@Override
	public String[][] getSQLCommands() {
		return sqlCommands;
	}

	@Override
	public String[][] getPLSQLCommands() {
		return plsqlCommands;
	}

	/**
	 * Commits a pending commit-on-exit transaction, then sends the "shut down" statement. If the
	 * state is still OPEN afterwards, it force-closes and drops any close error. connection is
	 * read directly, so the access must be connected.
	 */
	public void shutDown(int defaultTimeout) throws SQLException {
		if (getTransactionState() == TransactionState.STARTED_EXIT) {
			commit();
		}
		Statement stmt = connection.createStatement();
		try {
			stmt.execute("shut down");
		} finally {
			stmt.close();
		}
		if (getConnectionState() == ConnectionState.OPEN) {
			try {
				close(true);
			} catch (SQLException e) {
			} catch (CommitOnExitException e) {
			}
		} else {
			return;
		}
	}

	/**
	 * Both metadata reads share one try, so a failure on the PL/SQL read leaves sqlComms filled
	 * but sqlPLComms null. Null entries stay as null rows, which keeps the array indexes equal to
	 * the vector's.
	 */
	private void initCommands() {
		Vector<String> sqlComms = null;
		Vector<String> sqlPLComms = null;
		try {
			sqlComms = ((EXADatabaseMetaData) connection.getMetaData()).getSQLCommands();
			sqlPLComms = ((EXADatabaseMetaData) connection.getMetaData()).getPLSQLCommands();
		} catch (SQLException e) {
		}

		sqlCommands = null;
		if (sqlComms != null && sqlComms.size() > 0) {
			sqlCommands = new String[sqlComms.size()][];
			for (int i = 0; i < sqlComms.size(); i++) {
				String comm = sqlComms.elementAt(i);
				if (comm != null) {
					sqlCommands[i] = Util.tokenize(comm);
				} else {
					sqlCommands[i] = null;
				}
			}

		}

		plsqlCommands = null;
		if (sqlPLComms != null && sqlPLComms.size() > 0) {
			plsqlCommands = new String[sqlPLComms.size()][];
			for (int i = 0; i < sqlPLComms.size(); i++) {
				String comm = sqlPLComms.elementAt(i);
				if (comm != null) {
					plsqlCommands[i] = Util.tokenize(comm);
				} else {
					plsqlCommands[i] = null;
				}
			}

		}
	}

	/**
	 * Returns null when there is no connection; otherwise it uses double-checked creation on the
	 * volatile field, so concurrent callers share one instance.
	 */
	@Override
	public MetaInformationServer getMetaInformationServer() {
		if (connection == null) {
			return null;
		}

		if (metaInformationServer != null) {
			return metaInformationServer;
		}

		synchronized (this) {
			if (metaInformationServer == null) {
				metaInformationServer = new EXASolutionIncMetaInformationServer(this);
				return metaInformationServer;
			} else {
				return metaInformationServer;
			}
		}
	}

	/**
	 * Builds an HTML table describing the access. rowStyle is reset to true so that the first row
	 * is always the lighter gray and the shading alternates after it. The version, database name,
	 * schema, fetch size, query timeout and current query rows appear only when their value is
	 * present.
	 */
	public String getInfo() {
		rowStyle = true;

		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>\n");
		sb.append("<style type=\"text/css\"> \n").append(".exaheader { font-weight:bold; }\n").append("</style>\n");
		sb.append("</head>\n<body>");
		sb.append("<table ").append(" border=\"0\" >\n");

		sb.append("<tbody>\n");

		if (getConnection() != null) {
			sb.append("<tr ").append(getRowStyle()).append("><td ").append("class=\"exaheader\" valign=\"top\"")
					.append(">").append(I18nHandler.i18n.tr("Version")).append("</td><td>");
			try {
				sb.append(getConnection().getMetaData().getDatabaseProductName()).append(" ");
				sb.append(getConnection().getMetaData().getDatabaseProductVersion());
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			sb.append("</td></tr>");
		}

		sb.append("<tr ").append(getRowStyle()).append("><td ").append("class=\"exaheader\" valign=\"top\"")
				.append(">").append(I18nHandler.i18n.tr("User")).append("</td><td>");
		if (getConfiguration().getUser() != null) {
			sb.append(getConfiguration().getUser());
		} else {
			sb.append("-");
		}
		sb.append("</td></tr>");

		if (getConfiguration().getConnectionString() != null) {
			sb.append("<tr ").append(getRowStyle()).append("><td ").append("class=\"exaheader\" valign=\"top\"")
					.append(">").append(I18nHandler.i18n.tr("Connection string")).append("</td><td>")
					.append(getConfiguration().getConnectionString()).append("</td></tr/>");
		}

		// A metadata failure here only leaves out the database name row.
		String exaServerId = null;
		try {
			if (connection != null)
				exaServerId = ((EXADatabaseMetaData) connection.getMetaData()).getDatabaseName();
		} catch (SQLException e) {
		}

		if (exaServerId != null) {
			sb.append("<tr ").append(getRowStyle()).append("><td ").append("class=\"exaheader\" valign=\"top\"")
					.append(">").append(I18nHandler.i18n.tr("Database name")).append("</td><td>").append(exaServerId)
					.append("</td></tr/>");
		}

		if (getConfiguration().getSchema() != null) {
			sb.append("<tr ").append(getRowStyle()).append("><td ").append("class=\"exaheader\" valign=\"top\"")
					.append(">").append(I18nHandler.i18n.tr("Schema")).append(": ").append("</td><td>")
					.append(getConfiguration().getSchema()).append("</td></tr>");
		}
		if (getConfiguration().getFetchSize() != null) {
			sb.append("<tr ").append(getRowStyle()).append("><td ").append("class=\"exaheader\" valign=\"top\"")
					.append(">").append(I18nHandler.i18n.tr("Fetch size")).append(": ").append("</td><td>")
					.append(getConfiguration().getFetchSize()).append("</td></tr>");
		}
		if (getConfiguration().getQueryTimeOut() != null) {
			sb.append("<tr ").append(getRowStyle()).append("><td ").append("class=\"exaheader\" valign=\"top\"")
					.append(">").append(I18nHandler.i18n.tr("Query timeout")).append(": ").append("</td><td>")
					.append(getConfiguration().getQueryTimeOut()).append("</td></tr>");
		}
		sb.append("<tr/>");
		sb.append("  <tr ").append(getRowStyle()).append(">\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">").append(I18nHandler.i18n.tr("Connection state"))
				.append("</td>\n");
		sb.append("   <td>").append(getConnectionState()).append("</td>\n");
		sb.append("  </tr>\n");
		sb.append("  <tr ").append(getRowStyle()).append(">\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">").append(I18nHandler.i18n.tr("Transaction state"))
				.append("</td>\n");
		// The mode is shown through AutocommitMode; if reading it throws SQLException, a fallback
		// text is shown instead.
		try {
			sb.append("   <td>")
					.append(I18nHandler.i18n.tr("Autocommit {0}",
							AutocommitMode.getEnumFromInt(getAutocommitMode())))
					.append("</td>\n");
		} catch (SQLException e) {
			sb.append("   <td>").append(I18nHandler.i18n.tr("Information not available")).append("</td>\n");
		}
		sb.append("  </tr>\n");
		if (currentQuery != null) {
			sb.append("  <tr ").append(getRowStyle()).append(">\n");
			sb.append("   <td class=\"exaheader\" valign=\"top\">").append(I18nHandler.i18n.tr("Current query"))
					.append("</td>\n");
			sb.append("   <td>").append(currentQuery).append("</td>\n");
			sb.append("  </tr>\n");
		}
		sb.append(" </tbody>\n");
		sb.append("</table>\n");

		sb.append("</body></html>");

		return sb.toString();
	}

	private boolean rowStyle = false;

	/**
	 * Flips on every call, so each row gets the opposite shade of the row before it.
	 */
	private String getRowStyle() {
		String style = "";
		if (rowStyle) {
			style = " style=\"background-color:#E6E6E6\" ";
		} else {
			style = " style=\"background-color:#C8C8C8\" ";
		}
		rowStyle = !rowStyle;
		return style;
	}

	/**
	 * Set before each SQL execute and cleared after it by dbAccessListener_InfoListener, so it is
	 * tracked only while info listeners are registered.
	 */
	String currentQuery = null;

	/**
	 * The three internal listeners are registered when the first info listener arrives and removed
	 * when the last one leaves, so with no info listeners no notification work is done. Adding the
	 * same listener twice keeps two entries.
	 */
	@Override
	public void addInfoListener(ActionListener actionListener) {
		if (infoListeners.isEmpty()) {
			addConnectionStateListener(connectionStateListener_InfoListener);
			addTransactionStateListener(transactionStateListener_InfoListener);
			addDBAccessListener(dbAccessListener_InfoListener);
		}
		infoListeners.add(actionListener);
	}

	@Override
	public void removeInfoListener(ActionListener actionListener) {
		infoListeners.remove(actionListener);
		if (infoListeners.isEmpty()) {
			removeConnectionStateListener(connectionStateListener_InfoListener);
			removeTransactionStateListener(transactionStateListener_InfoListener);
			removeDBAccessListener(dbAccessListener_InfoListener);
		}
	}

	/**
	 * Listeners receive a null event; the call only signals that getInfo would now return
	 * different content.
	 */
	protected void fireInfoChanged() {
		for (ActionListener i : infoListeners) {
			i.actionPerformed(null);
		}
	}

	ConnectionStateListener connectionStateListener_InfoListener = new ConnectionStateListener() {

		@Override
		public void stateChanged(ConnectionStateEvent event) {
			fireInfoChanged();
		}

	};

	TransactionStateListener<ExtEXAAccess> transactionStateListener_InfoListener = new TransactionStateListener<ExtEXAAccess>() {

		@Override
		public void stateChanged(TransactionStateEvent<ExtEXAAccess> event) {
			fireInfoChanged();
		}
	};

	DBAccessListener dbAccessListener_InfoListener = new DBAccessListener<ExtDBAccess>() {

		@Override
		public void preSQLExecute(DBAccessEvent<ExtDBAccess> t) {
			currentQuery = t.getSqlCommand();
			fireInfoChanged();
		}

		@Override
		public void failedSQLExecute(DBAccessEvent<ExtDBAccess> t) {
			currentQuery = null;
			fireInfoChanged();
		}

		@Override
		public void successfullSQLExecute(DBAccessEvent<ExtDBAccess> t) {
			currentQuery = null;
			fireInfoChanged();
		}
	};

	List<ActionListener> infoListeners = new ArrayList<ActionListener>();

	/**
	 * Only forgets the reference; the connection itself is not closed here.
	 */
	public void nullMetaInfConnection() {
		metaInfConnection = null;
	}

	/**
	 * Reuses the meta connection while it is open and otherwise builds a new one; build failures
	 * follow the shared lost-connection recovery.
	 */
	public EXAConnection getMetaInfConnection() throws SQLException {
		try {
			if ((metaInfConnection == null) || metaInfConnection.isClosed()) {
				buildMetaInfConnection();
			}
			return metaInfConnection;
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	/**
	 * Uses the same login and JDBC params as the main connection but forces autocommit and
	 * snapshot transactions, and prefixes the client name with "[Meta] ". It targets the server
	 * and port of the current main connection, so without one it fails with "Connection lost".
	 * Fetch size, schema and query timeout are not passed.
	 */
	private void buildMetaInfConnection() throws SQLException {
		try {
			EXADriver driver = new EXADriver();
			Properties properties = new Properties();
			properties.put("loginoption", configuration.getLoginOption());

			if (configuration.getLoginOption().equalsIgnoreCase("Username")) {
				if (configuration.getUser() != null) {
					properties.put("user", configuration.getUser());
				}
				if (configuration.getPassword() != null) {
					properties.put("password", configuration.getPassword());
				}
			} else {
				if (configuration.getKrbServiceName() != null) {
					properties.put("kerberosservicename", configuration.getKrbServiceName());
				}
				if (configuration.getKrbHost() != null) {
					properties.put("kerberoshostname", configuration.getKrbHost());
				}
			}
			if (owner.getOwnerName() != null) {
				properties.put("clientname", "[Meta] " + owner.getOwnerName());
			}
			if (owner.getOwnerVersion() != null) {
				properties.put("clientversion", owner.getOwnerVersion());
			}
			if (configuration.getConnectionEncryptionMode() == ConnectionEncryptionMode.ON) {
				properties.put("encryption", true);
			} else {
				properties.put("encryption", false);
			}
			properties.put("autocommit", "1");
			properties.put("snapshottransactions", "1");
			addJdbcParams(configuration, properties);

			if (getConnection() == null) {
				throw new SQLException("Connection lost");
			} else {
				metaInfConnection = (EXAConnection) driver.connect(
						"jdbc:exa:" + getConnection().getEXAServer() + ":" + getConnection().getEXAPort(), properties);
			}
		} catch (SQLException e) {
			if (getConnectionState() == ConnectionState.OPEN && (connection == null || connection.isClosed())) {
				try {
					close();
				} catch (SQLException e1) {
				} catch (CommitOnExitException e1) {
				}
			}
			throw e;
		}
	}

	public String getMsgPrefix() {
		return "EXA";
	}

	public IconProvider getIcon() {
		return null;
	}

	@Override
	public String getNLSDateFormat() {
		return this.connection.getDateFormat();
	}

	/**
	 * The last date language string and the Locale made from it; the Locale is rebuilt only when
	 * the server value changes, compared ignoring case.
	 */
	String cachedLanguage = null;
	Locale cachedConvertedLanguage = null;

	@Override
	public Locale getNLSDateLanguage() {

		String dateLanguage = this.connection.getDateLanguage();
		if (dateLanguage == null) {
			return null;
		} else if (cachedLanguage == null) {
			buildLanguageCache(dateLanguage);
		} else if (!cachedLanguage.equalsIgnoreCase(dateLanguage)) {
			buildLanguageCache(dateLanguage);
		}
		return cachedConvertedLanguage;
	}

	/**
	 * Uses the first two characters as the language code; for example "ENG" gives "EN", which
	 * Locale stores as "en". Shorter strings are used whole.
	 */
	public void buildLanguageCache(String lang) {
		cachedLanguage = lang;
		if (lang.length() >= 2) {
			cachedConvertedLanguage = new Locale(lang.substring(0, 2));
		} else {
			cachedConvertedLanguage = new Locale(lang);
		}
	}

	@Override
	public String getNLSDateTimeFormat() {
		return this.connection.getTimestampFormat();
	}

	@Override
	public String getNLSNumericCharacters() {
		return this.connection.getNumericCharacters();
	}

	/**
	 * Reopens in currentSchema, the schema the server last reported. A ConnectionException is
	 * rethrown without closing; any other failure closes first and is then rethrown.
	 */
	@Override
	public void reconnect() throws SQLException {
		try {
			connect(null, currentSchema);
		} catch (ConnectionException e) {
			throw e;
		} catch (SQLException e2) {
			try {
				this.close();
			} catch (SQLException e) {
			} catch (CommitOnExitException e) {
			}
			throw e2;
		}
	}

	@Override
	public IconProvider getGroupIcon() {
		return getIcon();
	}

	@Override
	public AccessOwner getOwner() {
		return owner;
	}

	/**
	 * Prevents parallel forceClose runs; it is separate from isClosing, which guards close itself.
	 */
	private boolean isForcedClosing = false;

	/**
	 * This runs close() on a helper thread and waits up to 1000 ms. If the connection is not
	 * closed by then, it aborts the main connection to unblock it and waits another 1000 ms. It returns true only
	 * if close() finished within those two waits, and returns false at once if a forced close is
	 * already in progress.
	 */
	public boolean forceClose() {
		synchronized (this) {
			if (isForcedClosing) {
				return false;
			}
			isForcedClosing = true;
		}

		try {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						ExtEXAAccess.this.close();
					} catch (SQLException e1) {
					} catch (CommitOnExitException e1) {
					}
				}
			};
			thread.start();
			try {
				thread.join(1000);
			} catch (InterruptedException e) {
			}

			// close() returns at once while another close is running, so the state tells
			// whether the connection is closed.
			if (!thread.isAlive() && getConnectionState() == ConnectionState.CLOSED) {
				return true;
			}

			try {
				// If close is still stuck after the first wait, the main connection is aborted so
				// that the helper thread can finish; errors from the abort are ignored.
				EXAConnection connection_ = connection;
				if (connection_ != null) {
					connection_.closeAbort(false);
				}
			} catch (Exception e1) {
			}

			try {
				thread.join(1000);
			} catch (InterruptedException e) {
			}
			return !thread.isAlive();

		} finally {
			synchronized (this) {
				isForcedClosing = false;
			}
		}
	}

	@Override
	public EXAConnection getConnection() {
		return (EXAConnection) super.getConnection();
	}

	List<String> keywords = new ArrayList<String>();

	/**
	 * Protocol 14 and later deliver the keywords through GetKeywords, while older servers are
	 * queried directly. The list is cleared only after a result set is obtained, so a null result
	 * keeps the previous keywords. beforeFirst rewinds the result before the KEYWORD column is
	 * read.
	 */
	private void loadKeywords(EXAConnection exaConnection) throws SQLException {
		final StringBuilder buf = new StringBuilder();
		buf.append("select ").append("KEYWORD").append(" from ").append("EXA_SQL_KEYWORDS");
		String getKeywordsQuery = buf.toString() + ";";
		EXAStatement exaStatement = (EXAStatement) exaConnection.createStatement();
		try {
			ResultSet result = null;

			if (exaStatement.getActiveProtocolVersion() >= 14) { // newer protocols deliver the keywords directly
				result = exaStatement.GetKeywords();
			} else { // older servers: query the keyword table
				result = exaStatement.executeQuery(getKeywordsQuery);
			}

			if (result == null) {
				return;
			}

			keywords.clear();
			try {
				result.beforeFirst();
				while (result.next()) {
					String keyword = result.getString("KEYWORD");
					keywords.add(keyword);
				}
			} finally {
				if (result != null) {
					result.close();
				}
			}
		} finally {
			exaStatement.close();
		}
	}

	/**
	 * Returns the live list rather than a copy; loadKeywords clears and refills it whenever it
	 * gets a result.
	 */
	public List<String> getKeywordsFromInitialRequestToSQLKeywords() {
		return keywords;
	}

}
