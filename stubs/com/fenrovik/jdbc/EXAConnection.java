/*
 * Stand-in for the connection class of the EXASolution vendor JDBC driver (that driver cannot be had).
 * Written from this project's callers only (ExtEXAAccess, EXASolutionSessionInformation, the meta
 * loaders). It wraps a real H2 connection to the stand-in server and keeps the session state that H2
 * has no place for: the open schema, the NLS settings, the schema listeners.
 */
package com.fenrovik.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.h2.api.ErrorCode;

/**
 * Wraps an H2 connection as the vendor driver's connection. The constructor reads the login
 * settings, puts the SYS and EXA_STATISTICS schemas that exist on H2's search path, can switch to
 * snapshot isolation, reads H2's session id and opens the requested schema; it closes H2 again if
 * any step fails. EXAStatement objects register here so that close and closeAbort can reach them.
 * They switch schemas through openSchema or schemaChanged, which notify the listeners. H2 failures
 * go through translate, which can mark the connection closed, and the java.sql calls outside the
 * vendor's own members go straight to H2.
 */
public class EXAConnection implements Connection {

	/** The schemas whose objects are found without a schema name, as the server's system objects are. */
	private static final String[] SYSTEM_SCHEMAS = { "SYS", "EXA_STATISTICS" };

	private final Connection h2;
	private final String server;
	private final int port;
	private final String user;
	private final long sessionId;
	private final boolean encrypted;
	private final String clientName;
	private final String clientVersion;
	private final Long fetchSize;
	/** Seconds between feedback messages of a long query; accepted, the stand-in sends none. */
	final Long feedbackInterval;
	volatile int queryTimeout;

	/** The open schema; null while none is open (the H2 session then stands in PUBLIC). */
	private volatile String currentSchema;
	private volatile boolean closed;
	private final List<SchemaListener> schemaListeners = new CopyOnWriteArrayList<SchemaListener>();
	private final Set<EXAStatement> statements = ConcurrentHashMap.newKeySet();
	private EXADatabaseMetaData metaData;

	volatile String dateFormat = "YYYY-MM-DD";
	volatile String dateLanguage = "ENG";
	volatile String timestampFormat = "YYYY-MM-DD HH24:MI:SS.FF6";
	volatile String numericCharacters = ".,";

	EXAConnection(Connection h2, String server, int port, String user, Properties settings) throws SQLException {
		this.h2 = h2;
		this.server = server;
		this.port = port;
		this.user = user;
		try {
			encrypted = EXADriver.flag(settings, "encryption", false);
			clientName = EXADriver.text(settings, "clientname");
			clientVersion = EXADriver.text(settings, "clientversion");
			fetchSize = EXADriver.number(settings, "fetchsize");
			feedbackInterval = EXADriver.number(settings, "feedbackinterval");
			Long timeout = EXADriver.number(settings, "querytimeout");
			queryTimeout = timeout == null ? 0 : timeout.intValue();

			try (Statement st = h2.createStatement()) {
				StringBuilder path = new StringBuilder();
				for (String schema : SYSTEM_SCHEMAS) {
					if (schemaExists(schema)) {
						path.append(path.length() == 0 ? "" : ", ").append(quote(schema));
					}
				}
				if (path.length() > 0) {
					st.execute("SET SCHEMA_SEARCH_PATH " + path);
				}
				if (EXADriver.flag(settings, "snapshottransactions", false)) {
					st.execute("SET SESSION CHARACTERISTICS AS TRANSACTION ISOLATION LEVEL SNAPSHOT");
				}
				try (ResultSet rs = st.executeQuery("SELECT SESSION_ID()")) {
					rs.next();
					sessionId = rs.getLong(1);
				}
			}
			h2.setAutoCommit(EXADriver.flag(settings, "autocommit", true));
			String schema = EXADriver.text(settings, "schema");
			if (schema != null && !schema.isEmpty()) {
				try (EXAStatement st = createStatement()) {
					st.execute("OPEN SCHEMA " + (schema.matches("[A-Za-z][A-Za-z0-9_]*|\".*\"") ? schema : quote(schema)));
				}
			}
		} catch (SQLException | RuntimeException e) {
			closed = true;
			try {
				h2.close();
			} catch (SQLException ignored) {
			}
			throw e;
		}
	}

	// ---- the members this project calls beyond java.sql.Connection ----

	/** The open schema, or null when no schema is open. */
	public String getCurrentSchema() throws SQLException {
		checkOpen();
		return currentSchema;
	}

	public void addSchemaListener(SchemaListener listener) {
		schemaListeners.add(listener);
	}

	public long getSessionID() throws SQLException {
		checkOpen();
		return sessionId;
	}

	/** Ends a session of this server: this one at once, another one if the user may (an admin). */
	public void killSession(long id) throws SQLException {
		checkOpen();
		if (id == sessionId) {
			closeAbort(false);
			return;
		}
		try (PreparedStatement ps = h2.prepareStatement("CALL ABORT_SESSION(?)")) {
			ps.setLong(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next() || !rs.getBoolean(1)) {
					throw new SQLException("Session " + id + " not found", "42000");
				}
			}
		} catch (SQLException e) {
			throw translate(e);
		}
	}

	/**
	 * Closes at once without waiting for the server: running statements are cancelled and the link is
	 * closed on a helper thread; with {@code wait} the call waits for that thread to finish.
	 */
	public void closeAbort(boolean wait) {
		closed = true;
		for (EXAStatement st : statements) {
			st.cancelQuietly();
		}
		Thread closer = new Thread(() -> {
			try {
				h2.close();
			} catch (SQLException ignored) {
			}
		}, "EXAConnection abort");
		closer.setDaemon(true);
		closer.start();
		if (wait) {
			try {
				closer.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The node this session is connected to (one host of the connection string's list). */
	public String getEXAServer() {
		return server;
	}

	public int getEXAPort() {
		return port;
	}

	/** Whether the login asked for an encrypted link (the "encryption" property). */
	public boolean IsEncrypted() {
		return encrypted;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getDateLanguage() {
		return dateLanguage;
	}

	public String getTimestampFormat() {
		return timestampFormat;
	}

	public String getNumericCharacters() {
		return numericCharacters;
	}

	// ---- session state kept for EXAStatement ----

	Connection h2() {
		return h2;
	}

	String user() {
		return user;
	}

	Long fetchSize() {
		return fetchSize;
	}

	void register(EXAStatement st) {
		statements.add(st);
	}

	void unregister(EXAStatement st) {
		statements.remove(st);
	}

	String currentSchema() {
		return currentSchema;
	}

	boolean schemaExists(String name) throws SQLException {
		try (PreparedStatement ps = h2.prepareStatement(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	/** Makes {@code name} the open schema (null: none) in H2 and here, and tells the listeners. */
	void openSchema(String name) throws SQLException {
		try (Statement st = h2.createStatement()) {
			st.execute("SET SCHEMA " + quote(name == null ? "PUBLIC" : name));
		}
		schemaChanged(name);
	}

	/** Records the new open schema and fires a SchemaEvent if it differs from the old one. */
	void schemaChanged(String name) {
		String old = currentSchema;
		currentSchema = name;
		if (old == null ? name != null : !old.equals(name)) {
			SchemaEvent event = new SchemaEvent(this, old, name);
			for (SchemaListener listener : schemaListeners) {
				try {
					listener.schemaChanged(event);
				} catch (RuntimeException e) {
					e.printStackTrace(); // a failing listener must not fail the statement
				}
			}
		}
	}

	/** The H2 session's schema as it stands now. */
	String h2Schema() throws SQLException {
		try (Statement st = h2.createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_SCHEMA")) {
			rs.next();
			return rs.getString(1);
		}
	}

	static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	void checkOpen() throws SQLException {
		if (isClosed()) {
			throw new ConnectionException("Connection is closed");
		}
	}

	/**
	 * Gives an H2 failure the kind this driver reports: missing rights become AccessRuleViolation, a
	 * rolled back transaction RollbackException, a lost link ConnectionException.
	 */
	SQLException translate(SQLException e) {
		if (e instanceof AccessRuleViolation || e instanceof RollbackException || e instanceof ConnectionException) {
			return e;
		}
		int code = e.getErrorCode();
		String state = e.getSQLState() == null ? "" : e.getSQLState();
		if (code == ErrorCode.NOT_ENOUGH_RIGHTS_FOR_1 || code == ErrorCode.ADMIN_RIGHTS_REQUIRED) {
			return new AccessRuleViolation(e.getMessage(), code, e);
		}
		if (state.startsWith("40")) { // deadlock, serialization failure, transaction rolled back
			return new RollbackException(e.getMessage(), state, code, e);
		}
		if (code == ErrorCode.CONNECTION_BROKEN_1 || code == ErrorCode.DATABASE_CALLED_AT_SHUTDOWN
				|| code == ErrorCode.DATABASE_IS_CLOSED || state.startsWith("08") || isClosed()) {
			closed = true;
			return new ConnectionException(e.getMessage(), e);
		}
		return e;
	}

	// ---- java.sql.Connection ----

	@Override
	public EXAStatement createStatement() throws SQLException {
		checkOpen();
		return new EXAStatement(this);
	}

	@Override
	public EXAStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement();
	}

	@Override
	public EXAStatement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return createStatement();
	}

	@Override
	public EXADatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		if (metaData == null) {
			try {
				metaData = new EXADatabaseMetaData(this, h2.getMetaData());
			} catch (SQLException e) {
				throw translate(e);
			}
		}
		return metaData;
	}

	@Override
	public void commit() throws SQLException {
		checkOpen();
		try {
			h2.commit();
		} catch (SQLException e) {
			throw translate(e);
		}
	}

	@Override
	public void rollback() throws SQLException {
		checkOpen();
		try {
			h2.rollback();
		} catch (SQLException e) {
			throw translate(e);
		}
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		checkOpen();
		try {
			h2.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			throw translate(e);
		}
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		checkOpen();
		return h2.getAutoCommit();
	}

	@Override
	public void close() throws SQLException {
		closed = true;
		for (EXAStatement st : statements) {
			st.close();
		}
		h2.close();
	}

	@Override
	public boolean isClosed() {
		try {
			return closed || h2.isClosed();
		} catch (SQLException e) {
			return true;
		}
	}

	@Override
	public String getSchema() throws SQLException {
		return getCurrentSchema();
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		try (EXAStatement st = createStatement()) {
			st.execute("OPEN SCHEMA " + quote(schema));
		}
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		// Only the clientname and clientversion login settings are reported, as ApplicationName
		// and ApplicationVersion. Values given to setClientInfo go to H2 and are not read back
		// here, whereas JDBC's getClientInfo returns what was set.
		return getClientInfo().getProperty(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		Properties p = new Properties();
		if (clientName != null) {
			p.setProperty("ApplicationName", clientName);
		}
		if (clientVersion != null) {
			p.setProperty("ApplicationVersion", clientVersion);
		}
		return p;
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		h2.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		h2.setClientInfo(properties);
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		// The executor is ignored and no permission is checked, whereas JDBC's abort hands its
		// closing work to the given executor.
		closeAbort(false);
	}

	// Plain hand-ons to H2: statements prepared here run as H2 has them, without this driver's commands.

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Asks H2 for TYPE_SCROLL_INSENSITIVE result sets, whereas JDBC has prepareStatement(sql)
		// give forward-only, read-only ones.
		return h2.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		return h2.prepareStatement(sql, type, concurrency);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability)
			throws SQLException {
		return h2.prepareStatement(sql, type, concurrency, holdability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return h2.prepareStatement(sql, autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return h2.prepareStatement(sql, columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return h2.prepareStatement(sql, columnNames);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return h2.prepareCall(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
		return h2.prepareCall(sql, type, concurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException {
		return h2.prepareCall(sql, type, concurrency, holdability);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return h2.nativeSQL(sql);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		h2.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return h2.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		h2.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return h2.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		h2.setTransactionIsolation(level);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return h2.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return h2.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		h2.clearWarnings();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return h2.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		h2.setTypeMap(map);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		h2.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return h2.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return h2.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return h2.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		h2.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		h2.releaseSavepoint(savepoint);
	}

	@Override
	public Clob createClob() throws SQLException {
		return h2.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return h2.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return h2.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return h2.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return !closed && h2.isValid(timeout);
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return h2.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return h2.createStruct(typeName, attributes);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		h2.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return h2.getNetworkTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return iface.isInstance(this) ? iface.cast(this) : h2.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || h2.isWrapperFor(iface);
	}
}
