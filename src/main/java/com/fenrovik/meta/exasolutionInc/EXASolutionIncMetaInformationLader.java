package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.common.Util;
import com.fenrovik.common.commands.parser.SyntaxException;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.ConnectionStateEvent;
import com.fenrovik.connectionpool.events.ConnectionStateListener;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.AccessRuleViolation;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.jdbc.EXAConnection;
import com.fenrovik.jdbc.EXAStatement;
import com.fenrovik.meta.ConstraintType;
import com.fenrovik.meta.HierarchyNode;
import com.fenrovik.meta.abst.AbstractHierarchyNode;
import com.fenrovik.meta.exasolution.AbstractEXASolutionRoutine;
import com.fenrovik.meta.exasolution.EXASolutionColumn;
import com.fenrovik.meta.exasolution.EXASolutionColumnType;
import com.fenrovik.meta.exasolution.EXASolutionConnection;
import com.fenrovik.meta.exasolution.EXASolutionConnectionEditable;
import com.fenrovik.meta.exasolution.EXASolutionConstraint;
import com.fenrovik.meta.exasolution.EXASolutionDataType;
import com.fenrovik.meta.exasolution.EXASolutionDataUnit;
import com.fenrovik.meta.exasolution.EXASolutionFunction;
import com.fenrovik.meta.exasolution.EXASolutionGrantPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionKeywordType;
import com.fenrovik.meta.exasolution.EXASolutionPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionPrivilegeOwner;
import com.fenrovik.meta.exasolution.EXASolutionReference;
import com.fenrovik.meta.exasolution.EXASolutionRole;
import com.fenrovik.meta.exasolution.EXASolutionRoutine;
import com.fenrovik.meta.exasolution.EXASolutionSchema;
import com.fenrovik.meta.exasolution.EXASolutionScript;
import com.fenrovik.meta.exasolution.EXASolutionSysTableNames;
import com.fenrovik.meta.exasolution.EXASolutionTable;
import com.fenrovik.meta.exasolution.EXASolutionUser;
import com.fenrovik.meta.exasolution.EXASolutionView;
import com.fenrovik.meta.exasolution.EXASolutionVirtualSchema;
import com.fenrovik.meta.exasolution.EXASolutionVirtualTable;
import com.fenrovik.meta.exasolution.IdentifierUtils;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is responsible for getting the metainformation from the result
 * sets. It will fill the meta information objects.
 */
public class EXASolutionIncMetaInformationLader
{
	/**
	 * Stall settings read by SIM_STALL and shared by all instances. 0 disables a stall, -1 waits
	 * until the meta connection closes, and a positive value waits that many milliseconds.
	 */
	public static int SIMULATE_STALL_FILL_SYSTEM_TABLES = 0; // -1 == wait
																// infinity
	public static int SIMULATE_STALL_FILL_DATAUNIT = 0; // -1 == wait infinity
	public static int SIMULATE_STALL_FILL_SCHEMAS = 0; // -1 == wait infinity
	public static int SIMULATE_STALL_FILL_SCHEMA_DATAUNIT = 0; // -1 == wait
																// infinity
	public static int SIMULATE_STALL_FILL_PACKAGES = 0; // -1 == wait infinity
	public static int SIMULATE_STALL_FILL_FUNCTIONS_AND_PROCEDURES = 0; // -1 ==
																		// wait
																		// infinity
	public static int SIMULATE_STALL_FILL_TEXT = 0; // -1 == wait infinity
	public static int SIMULATE_STALL_FILL_SCRIPT = 0; // -1 == wait infinity
	public static int SIMULATE_STALL_FILL_ROLE_AND_PRIV_GRANTS = 0; // -1 ==
																	// wait
																	// infinity
	public static int SIMULATE_STALL_FILL_CONNECTION_GRANTS = 0; // -1 == wait
																	// infinity
	public static int SIMULATE_STALL_FILL_USERS = 0; // -1 == wait infinity
	public static int SIMULATE_STALL_FILL_ROLES = 0; // -1 == wait infinity
	public static int SIMULATE_STALL_FILL_CONNECTIONS = 0; // -1 == wait
															// infinity

	final ExtEXAAccess access;

	/**
	 * Attached lazily by getConnection()/getSystemTables() and cleared together by
	 * detachConnection(). The table names are built from the connection, so the two always belong
	 * together.
	 */
	EXASolutionSysTableNames _systemTables = null;
	EXAConnection _connection = null;

	/**
	 * Unit of work run by secure(). execute may be called several times, and clean releases what a
	 * failed call left open before the next try.
	 */
	static interface SQLExecute<T>
	{
		public T execute(LaderConnectionFramework laderConnectionFramework, String sql) throws SQLException;

		public void clean();
	}

	/**
	 * Fixes one connection together with the system table names built for it. A load then keeps a
	 * matching pair even if a reconnect swaps the fields meanwhile.
	 */
	static class LaderConnectionFramework
	{
		final EXASolutionSysTableNames systemTables;
		final EXAConnection connection;

		public LaderConnectionFramework(EXASolutionSysTableNames st, EXAConnection con)
		{
			systemTables = st;
			connection = con;
		}

		public EXAConnection getConnection()
		{
			return this.connection;
		}

		public EXASolutionSysTableNames getSystemTables()
		{
			return this.systemTables;
		}
	}

	/**
	 * An entry is appended only while sqlLogEnabled is set, and each load stamps its end time when
	 * done.
	 */
	List<SQLLog> sqlLog = new ArrayList<SQLLog>();

	boolean sqlLogEnabled = false;

	/**
	 * Set by fillFunctionsAndProcedures and read by fillText_3_or_later and fillScript to choose
	 * the DBA tables.
	 */
	private boolean canSelectAnyDictionary = false;

	/**
	 * Creates a meta information lader for the given connection access object.
	 * 
	 * @param access
	 *            The connection access to the exasolution database.
	 */
	public EXASolutionIncMetaInformationLader(ExtEXAAccess access)
	{
		this.access = access;
		// When the access reports CLOSED, the cached connection is dropped so the next load
		// attaches a fresh one.
		access.addConnectionStateListener(new ConnectionStateListener()
		{
			@Override
			public void stateChanged(ConnectionStateEvent event)
			{
				if (event.getNewState() == ConnectionState.CLOSED)
				{
					detachConnection();
				}
			}
		});
	}

	protected synchronized void detachConnection()
	{
		_connection = null;
		_systemTables = null;
	}

	/**
	 * The system table names are rebuilt for every newly attached connection.
	 */
	public synchronized void attachConnection() throws SQLException
	{
		this._connection = access.getMetaInfConnection();
		_systemTables = new EXASolutionSysTableNames(_connection);
	}

	/**
	 * Attaches on first use and again after any detach.
	 */
	protected synchronized EXAConnection getConnection() throws SQLException
	{

		if (_connection == null)
		{
			attachConnection();
		}
		return this._connection;
	}

	protected synchronized EXASolutionSysTableNames getSystemTables() throws SQLException
	{

		if (_systemTables == null)
		{
			attachConnection();
		}
		return this._systemTables;
	}

	/**
	 * Empties the SQL Log.
	 */
	public void clearSQLLog()
	{
		this.sqlLog.clear();
	}

	/**
	 * @return The SQL Log as List of {@link SQLLog}.
	 */
	public List<SQLLog> getSQLLog()
	{
		return this.sqlLog;
	}

	/**
	 * Sets if the SQL logging should be enabled.
	 * 
	 * @param enabled
	 *            True to enable the SQL logging.
	 */
	public void setSQLLogEnabled(boolean enabled)
	{
		this.sqlLogEnabled = enabled;
	}

	/**
	 * Both values are read under one lock. A detach between the two reads therefore cannot pair a
	 * new connection with old table names or with null.
	 */
	private LaderConnectionFramework getLaderConnectionFramework() throws SQLException
	{
		EXASolutionSysTableNames st = null;
		EXAConnection c = null;

		synchronized (this)
		{
			c = getConnection();
			st = getSystemTables();
		}

		return new LaderConnectionFramework(st, c);
	}

	/**
	 * Versions compare as plain ints. For example, 50100 passes ">= EXASOLUTION_51", while 50000
	 * passes ">= EXASOLUTION_50" but not ">= EXASOLUTION_51".
	 */
	final int	EXASOLUTION_40		= 40000;
	final int	EXASOLUTION_41		= 40100;
	final int	EXASOLUTION_50		= 50000;
	final int	EXASOLUTION_51		= 50100;
	int			databaseVersionAsInt	= -1;

	/**
	 * Caches the version int, with -1 meaning not known yet. If reading it fails the value stays
	 * -1 and the next call tries again. Meanwhile every ">=" check against the EXASOLUTION_
	 * constants is false, so callers take their oldest query variant.
	 */
	private int getDatabaseVersionAsInt()
	{
		if (databaseVersionAsInt == -1)
		{

			try
			{
				databaseVersionAsInt = getConnection().getMetaData().getDatabaseProductVersionInt();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return databaseVersionAsInt;
	}

	// doubles single quotes so that the value can be embedded in an SQL string
	// literal
	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fills the given database with its schemas.
	 * 
	 * @param obj
	 *            The database.
	 * @throws SQLException
	 */
	public void fillSchemas(final EXASolutionIncDatabase obj) throws SQLException
	{

		LaderConnectionFramework lcf = getLaderConnectionFramework();

		try
		{
			// check if schemas already loaded
			if (obj.schemasLoaded) return;
			// Every load locks the connection object, so only one metadata query uses it at a
			// time. The loaded flags are checked inside the lock, so a waiting thread returns
			// without loading twice.
			synchronized (lcf.getConnection())
			{
				if (obj.schemasLoaded) return;

				// build the sql query
				String sql = "";
				// The column list grows with the version: OBJECT_COMMENT from 4.1,
				// OBJECT_IS_VIRTUAL from 5.1.
				int dbv = this.getDatabaseVersionAsInt();
				if (dbv < EXASOLUTION_41)
				{
					sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, ROOT_ID, LAST_COMMIT, CREATED, OWNER from " + lcf.getSystemTables().getAllObjects()
							+ " where ROOT_ID IS NULL;";
				}
				else if (dbv < EXASOLUTION_51)
				{
					sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, ROOT_ID, LAST_COMMIT, CREATED, OWNER, OBJECT_COMMENT from " + lcf.getSystemTables().getAllObjects()
							+ " where ROOT_ID IS NULL;";
				}
				else if (dbv >= EXASOLUTION_51)
				{

					sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, ROOT_ID, LAST_COMMIT, CREATED, OWNER, OBJECT_COMMENT, OBJECT_IS_VIRTUAL from "
							+ lcf.getSystemTables().getAllObjects() + " where ROOT_ID IS NULL;";
				}

				// log if enabled
				SQLLog l = null;
				if (sqlLogEnabled)
				{
					l = new SQLLog(sql, System.currentTimeMillis());
					sqlLog.add(l);
				}

				// execute the statement
				ResultSet rs = null;

				try
				{
					SIM_STALL(SIMULATE_STALL_FILL_SCHEMAS, lcf.getConnection());
					// From 5.1 the rows come from the driver's GetAllObjects call, and sql only
					// goes into the log.
					if (dbv < EXASOLUTION_51)
					{
						rs = secureExecuteQuery(sql);
					}
					else
					{
						rs = secureFastMetadataAllObjects(sql);
					}
				}
				catch (AccessRuleViolation e)
				{
					// Without access the database is marked as having its schemas loaded, with
					// none, so the query is not repeated.
					obj.schemasLoaded = true;
					return;
				}

				// create the schemas and collect the virtual ones
				try
				{
					rs.beforeFirst();

					// Virtual schemas are kept by name because the detail rows below carry only
					// SCHEMA_NAME.
					HashMap<String, EXASolutionIncVirtualSchema> virtualSchemas = new HashMap<String, EXASolutionIncVirtualSchema>();
					while (rs.next())
					{
						String name = rs.getString("OBJECT_NAME");
						Long objectID = rs.getLong("OBJECT_ID");
						Long created = rs.getLong("CREATED");
						Long lastCommit = rs.getLong("LAST_COMMIT");
						String owner = rs.getString("OWNER");

						boolean isVirtual = false;
						// OBJECT_IS_VIRTUAL is selected only from 5.1, so on older versions every
						// schema is a normal one.
						if (dbv >= EXASOLUTION_51)
						{
							isVirtual = rs.getBoolean("OBJECT_IS_VIRTUAL");
						}
						if (isVirtual)
						{
							EXASolutionIncVirtualSchema vsc = new EXASolutionIncVirtualSchema(this, obj, obj, name, objectID);
							vsc.setCreated(created);
							vsc.setLastUpdate(lastCommit);
							vsc.setOwner(obj.getOwner(owner));
							if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
							{
								vsc.setComment(rs.getString("OBJECT_COMMENT"));
							}
							obj.add(vsc);

							// add the vsc to the hashmap for further
							// processing
							virtualSchemas.put(name, vsc);
						}
						else
						{
							EXASolutionIncSchema sc = new EXASolutionIncSchema(this, obj, obj, name, objectID);
							sc.setCreated(created);
							sc.setLastUpdate(lastCommit);
							sc.setOwner(obj.getOwner(owner));
							if (getDatabaseVersionAsInt() >= EXASOLUTION_41) sc.setComment(rs.getString("OBJECT_COMMENT"));
							obj.add(sc);
						}
					}

					// any virtual schemas in the set?
					if (virtualSchemas.size() > 0) // build the id set
					{
						// Builds a quoted IN list; for example, VS1 and O'X give ('VS1','O''X').
						// The map is never empty here, so removing the last character always drops
						// a comma, never the opening parenthesis.
						StringBuilder ids = new StringBuilder();
						ids.append('(');
						for (String s : virtualSchemas.keySet())
						{
							ids.append("'" + escapeLiteral(s) + "'"); // SCHEMA_NAME is
														// varchar
							ids.append(',');
						}
						ids.deleteCharAt(ids.length() - 1);
						ids.append(')');

						// fetch information about virtual schemas and put
						// them back to the original list
						ResultSet otherRS = null;
						ResultSet otherRS2 = null;

						if (dbv >= EXASOLUTION_51)
						{
							sql = "select SCHEMA_NAME, ADAPTER_SCRIPT, LAST_REFRESH, LAST_REFRESH_BY, ADAPTER_NOTES from "
									+ lcf.getSystemTables().getVirtualSchemas() + " where " + "SCHEMA_NAME in " + ids.toString()
									+ " ORDER BY SCHEMA_NAME;";

							String sql2 = "select SCHEMA_NAME, PROPERTY_NAME, PROPERTY_VALUE from "
									+ lcf.getSystemTables().getVirtualSchemaProperties() + " where " + "SCHEMA_NAME in " + ids.toString()
									+ " ORDER BY SCHEMA_NAME;";

							try
							{
								SIM_STALL(SIMULATE_STALL_FILL_SCHEMAS, lcf.getConnection());
								otherRS = secureExecuteQuery(sql);
								otherRS2 = secureExecuteQuery(sql2);
							}
							catch (AccessRuleViolation e)
							{
								obj.schemasLoaded = true;
								return;
							}
						}

						// process the information
						if (otherRS != null)
						{
							try
							{
								while (otherRS.next())
								{
									// Detail rows for names not in the map are ignored.
									EXASolutionIncVirtualSchema sourceSchema = (virtualSchemas.get(otherRS.getString("SCHEMA_NAME")));
									if (sourceSchema != null)
									{
										sourceSchema.setAdapterScript(otherRS.getString("ADAPTER_SCRIPT"));
										sourceSchema.setLastRefreshed(otherRS.getLong("LAST_REFRESH"));
										sourceSchema.setLastRefreshedBy(otherRS.getString("LAST_REFRESH_BY"));
										sourceSchema.setCustomInfo(otherRS.getString("ADAPTER_NOTES"));
									}
								}
							}
							finally
							{
								otherRS.close();
							}
						}

						// properties
						if (otherRS2 != null)
						{
							try
							{
								// Properties are joined per schema as NAME='VALUE' lines. For
								// example, rows (S, A, 1) and (S, B, 2) give "A='1'\nB='2'\n".
								// createDDLVirtualSchema appends getProperties() after WITH.
								HashMap<String, StringBuilder> propertiesBuilders = new HashMap<String, StringBuilder>();
								while (otherRS2.next())
								{
									String schema = otherRS2.getString("SCHEMA_NAME");
									StringBuilder sb = propertiesBuilders.get(schema);
									if (sb == null)
									{
										sb = new StringBuilder();
										propertiesBuilders.put(schema, sb);
									}
									sb.append(otherRS2.getString("PROPERTY_NAME"));
									sb.append("='");
									sb.append(otherRS2.getString("PROPERTY_VALUE"));
									sb.append("'\n");
								}

								for (String schemaName : propertiesBuilders.keySet())
								{
									EXASolutionIncVirtualSchema sourceSchema = virtualSchemas.get(schemaName);
									StringBuilder sb = propertiesBuilders.get(schemaName);
									if (sourceSchema != null)
									{
										sourceSchema.setProperties(sb.toString());
									}
								}
							}
							finally
							{
								otherRS2.close();
							}
						}
					}

					// import sysSchemas (i.e. we "create" here an object for
					// each system table container)
					if (!obj.sysSchemasLoaded)
					{
						// Each system table container becomes a schema object with id -1 and owner
						// SYS. sysSchemasLoaded keeps them from being added twice.
						for (EXASolutionReference ref : getSystemTablesContainer())
						{
							EXASolutionIncSchema sc = new EXASolutionIncSchema(this, obj, obj, ref.toString(), -1L);
							sc.setOwner(obj.getOwner("SYS"));
							obj.add(sc);
						}
						obj.sysSchemasLoaded = true;
					}

					// finished
					obj.schemasLoaded = true;

					// log end if enables
					if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());
				}
				finally
				{
					rs.close();
				}
			}
		}
		catch (Exception e)
		{
			// Only ConnectionException reaches the caller. Any other failure is printed and
			// swallowed, and schemasLoaded then stays false, so the next call loads again.
			if (e instanceof ConnectionException)
			{
				throw (ConnectionException) e;
			}
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when a trivial query on the main connection succeeds. Returns false on any
	 * failure other than ConnectionException. A ConnectionException closes the access and always
	 * ends in SQLException "Connection lost.", whether or not close() itself fails.
	 */
	private boolean pingMainConnection() throws SQLException
	{
		boolean ret = false;
		try
		{
			this.access.getConnection().createStatement().executeQuery("select * from dual");
			ret = true;
		}
		catch (Exception e1)
		{
			if (e1 instanceof ConnectionException)
			{
				try
				{
					// try to close => disconnect e.g. on select indatabase =>
					// exception ==> close may throw exception
					this.access.close();
					throw new SQLException(I18nHandler.i18n.tr("Connection lost."));
				}
				catch (Exception e)
				{
					// EATME
					throw new SQLException(I18nHandler.i18n.tr("Connection lost."));
				}

			}
		}
		return ret;
	}

	private ResultSet secureExecuteQuery(final String sql) throws SQLException
	{
		return secure(new SQLExecute<ResultSet>()
		{
			Statement	stmt;
			ResultSet	res;

			@Override
			public ResultSet execute(LaderConnectionFramework lcf, String sql) throws SQLException
			{
				try
				{
					stmt = lcf.getConnection().createStatement();
					res = stmt.executeQuery(sql);
				}
				catch (Exception e)
				{
					// Rethrown as a fresh AccessRuleViolation so secure() passes it through with
					// no reconnect and no retry.
					if (e instanceof AccessRuleViolation)
					{
						throw new AccessRuleViolation();
					}

					// expected connection closed, e.g. indatabase mismatch
					// re-fetch connection and re-try
					_connection = null; // mark as not valid

					// Any failure other than an access violation is taken to mean the
					// meta-information connection broke. The main connection is pinged first. If
					// it is gone too, pingMainConnection closes the access and this attempt ends
					// with "Connection lost.". Otherwise the meta connection is marked invalid on
					// the access, detached and attached anew, and the query runs once more on it.
					// A failure of that second run also becomes "Connection lost.", which secure()
					// retries like any SQLException.
					try
					{
						if (!pingMainConnection()) throw new SQLException();

						access.nullMetaInfConnection(); // mark it as not valid
														// for next getConn()
														// call

						detachConnection();
						attachConnection();
						System.out.println("sec exec qry");
						// Uses the just-attached connection, because the lcf passed in still holds
						// the old one.
						stmt = _connection.createStatement();
						res = stmt.executeQuery(sql);
					}
					catch (Exception e1)
					{
						// EATME
						throw new SQLException(I18nHandler.i18n.tr("Connection lost."));
					}
				}
				return res;
			}

			@Override
			public void clean()
			{
				try
				{
					if (stmt != null) stmt.close();
				}
				catch (SQLException e)
				{
					// ignore
				}
			};
		}, sql);
	}

	/**
	 * Same reconnect-and-retry scheme as secureExecuteQuery, but the rows come from the driver's
	 * GetAllUsers call. The sql argument is never sent; it only serves the SQL log.
	 */
	private ResultSet secureFastMetadataAllUsers(final String sql) throws SQLException
	{
		return secure(new SQLExecute<ResultSet>()
		{
			Statement	stmt;
			ResultSet	res;

			@Override
			public ResultSet execute(LaderConnectionFramework lcf, String sql) throws SQLException
			{
				try
				{
					stmt = lcf.getConnection().createStatement();
					res = ((EXAStatement) stmt).GetAllUsers();
				}
				catch (Exception e1)
				{
					if (e1 instanceof AccessRuleViolation)
					{
						throw new AccessRuleViolation();
					}

					// expected connection closed, e.g. indatabase mismatch
					// re-fetch connection and re-try
					_connection = null; // mark as not valid

					try
					{
						if (!pingMainConnection()) throw new SQLException();

						access.nullMetaInfConnection(); // mark it as not valid
														// for next getConn()
														// call

						detachConnection();
						attachConnection();
						System.out.println("sec meta all users");
						stmt = _connection.createStatement();
						res = ((EXAStatement) stmt).GetAllUsers();
					}
					catch (Exception e)
					{
						// EATME
						throw new SQLException(I18nHandler.i18n.tr("Connection lost."));
					}
				}
				return res;
			}

			@Override
			public void clean()
			{
				try
				{
					if (stmt != null) stmt.close();
				}
				catch (SQLException e1)
				{
					// ignore
				}
			};
		}, sql);
	}

	/**
	 * Same scheme as secureExecuteQuery, with the driver's GetDbaRoles call. The sql argument is
	 * not sent.
	 */
	private ResultSet secureFastMetadataDbaRoles(final String sql) throws SQLException
	{
		return secure(new SQLExecute<ResultSet>()
		{
			Statement	stmt;
			ResultSet	res;

			@Override
			public ResultSet execute(LaderConnectionFramework lcf, String sql) throws SQLException
			{
				try
				{
					stmt = lcf.getConnection().createStatement();
					res = ((EXAStatement) stmt).GetDbaRoles();
				}
				catch (Exception e1)
				{
					if (e1 instanceof AccessRuleViolation)
					{
						throw new AccessRuleViolation();
					}

					// expected connection closed, e.g. indatabase mismatch
					// re-fetch connection and re-try
					_connection = null; // mark as not valid

					try
					{
						if (!pingMainConnection()) throw new SQLException();

						access.nullMetaInfConnection(); // mark it as not valid
														// for next getConn()
														// call

						detachConnection();
						attachConnection();
						System.out.println("sec fast meta");
						stmt = _connection.createStatement();
						res = ((EXAStatement) stmt).GetDbaRoles();
					}
					catch (Exception e)
					{
						// EATME
						throw new SQLException(I18nHandler.i18n.tr("Connection lost."));
					}
				}
				return res;
			}

			@Override
			public void clean()
			{
				try
				{
					if (stmt != null) stmt.close();
				}
				catch (SQLException e1)
				{
					// ignore
				}
			};
		}, sql);
	}

	/**
	 * Same scheme as secureExecuteQuery, with the driver's GetAllObjects call. The sql argument is
	 * not sent.
	 */
	private ResultSet secureFastMetadataAllObjects(final String sql) throws SQLException
	{
		return secure(new SQLExecute<ResultSet>()
		{
			Statement	stmt;
			ResultSet	res;

			@Override
			public ResultSet execute(LaderConnectionFramework lcf, String sql) throws SQLException
			{
				try
				{
					stmt = lcf.getConnection().createStatement();
					res = ((EXAStatement) stmt).GetAllObjects();
				}
				catch (Exception e1)
				{
					if (e1 instanceof AccessRuleViolation)
					{
						throw new AccessRuleViolation();
					}

					// expected connection closed, e.g. indatabase mismatch
					// re-fetch connection and re-try
					_connection = null; // mark as not valid

					try
					{
						if (!pingMainConnection()) throw new SQLException();

						access.nullMetaInfConnection(); // mark it as not valid
														// for next getConn()
														// call

						detachConnection();
						attachConnection();
						System.out.println("sec fast mera all obj");
						stmt = _connection.createStatement();
						res = ((EXAStatement) stmt).GetAllObjects();
					}
					catch (Exception e)
					{
						// EATME
						throw new SQLException(I18nHandler.i18n.tr("Connection lost."));
					}
				}
				return res;
			}

			@Override
			public void clean()
			{
				try
				{
					if (stmt != null) stmt.close();
				}
				catch (SQLException e1)
				{
					// ignore
				}
			};
		}, sql);
	}

	/**
	 * Same scheme as secureExecuteQuery, with the driver's GetDbaConnections call. The sql
	 * argument is not sent.
	 */
	private ResultSet secureFastMetadataDbaConnections(final String sql) throws SQLException
	{
		return secure(new SQLExecute<ResultSet>()
		{
			Statement	stmt;
			ResultSet	res;

			@Override
			public ResultSet execute(LaderConnectionFramework lcf, String sql) throws SQLException
			{
				try
				{
					stmt = lcf.getConnection().createStatement();
					res = ((EXAStatement) stmt).GetDbaConnections();
				}
				catch (Exception e1)
				{
					if (e1 instanceof AccessRuleViolation)
					{
						throw new AccessRuleViolation();
					}

					// expected connection closed, e.g. indatabase mismatch
					// re-fetch connection and re-try
					_connection = null; // mark as not valid

					try
					{
						if (!pingMainConnection()) throw new SQLException();

						access.nullMetaInfConnection(); // mark it as not valid
														// for next getConn()
														// call

						detachConnection();
						attachConnection();
						System.out.println("sec fast meta dba conn");
						stmt = _connection.createStatement();
						res = ((EXAStatement) stmt).GetDbaConnections();
					}
					catch (Exception e)
					{
						// EATME
						throw new SQLException(I18nHandler.i18n.tr("Connection lost."));
					}
				}
				return res;
			}

			@Override
			public void clean()
			{
				try
				{
					if (stmt != null) stmt.close();
				}
				catch (SQLException e1)
				{
					// ignore
				}
			};
		}, sql);
	}

	/**
	 * Returns the executed statement still open, and the caller closes it. clean() closes it only
	 * after a failed attempt. There is no reconnect here, so secure() retries on the same
	 * snapshot.
	 */
	private Statement secureExecute(String sql) throws SQLException
	{
		return secure(new SQLExecute<Statement>()
		{
			Statement stmt;

			@Override
			public Statement execute(LaderConnectionFramework lcf, String sql) throws SQLException
			{
				stmt = lcf.getConnection().createStatement();
				stmt.execute(sql);
				return stmt;
			}

			@Override
			public void clean()
			{
				try
				{
					if (stmt != null) stmt.close();
				}
				catch (SQLException e1)
				{
					// ignore
				}
			};
		}, sql);
	}

	/**
	 * Runs function until it succeeds, up to four attempts. Each plain SQLException is cleaned up
	 * and retried. The counter goes 0, 1, 2, 3 and the loop throws once i >= 3, so the fourth
	 * failure ends it. What is thrown is the first exception collected, not the last. The
	 * framework is taken once before the loop, so every retry gets the same snapshot. The execute
	 * implementations that reconnect use the freshly attached connection instead.
	 */
	private <S> S secure(SQLExecute<S> function, String sql) throws SQLException
	{
		int i = 0;
		List<SQLException> sqlEx = null;
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		while (true)
		{
			try
			{
				return function.execute(lcf, sql);
			}
			catch (AccessRuleViolation e)
			{
				throw e;
			}
			catch (ConnectionException e)
			{
				_connection = null;
				throw e;
			}
			catch (SQLException e1)
			{
				// Closes the statement of the failed attempt before the next attempt creates its
				// own.
				function.clean();
				if (sqlEx == null) sqlEx = new ArrayList<SQLException>();
				sqlEx.add(e1);
				if (i >= 3) throw sqlEx.get(0);
				i++;
			}
		}

	}

	/**
	 * Fills the sys- and (until now only) statistics tables in the given
	 * database with table data.
	 * 
	 * @param obj
	 *            The database.
	 * @throws SQLException
	 */
	public void fillSystemTables(final EXASolutionIncDatabase obj) throws SQLException
	{

		// get SysSchemas and connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		// statisticsSchema stays null when the syscat table has no SCHEMA_NAME column. In that
		// case every row goes to the SYS schema.
		EXASolutionIncSchema sysSchema = (EXASolutionIncSchema) obj.getSystemSchema();
		EXASolutionIncSchema statisticsSchema = null;
		if (lcf.getSystemTables().hasEXASyscatSchemaColumn()) statisticsSchema = (EXASolutionIncSchema) obj.getStatisticsSchema();

		synchronized (lcf.getConnection())
		{

			// check if schemas already loaded
			if (sysSchema.dataUnitsLoaded) return;

			// build the sql query
			String sql = "select \"OBJECT_NAME\", \"OBJECT_TYPE\"";
			if (lcf.getSystemTables().hasEXASyscatSchemaColumn()) sql += ", \"SCHEMA_NAME\"";
			if (getDatabaseVersionAsInt() >= EXASOLUTION_41) sql += ", \"OBJECT_COMMENT\"";
			sql += "from " + lcf.getSystemTables().getSyscat() + ";";

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}
			// execute the statement
			ResultSet rs = null;

			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_SYSTEM_TABLES, lcf.getConnection());
				rs = secureExecuteQuery(sql);
			}
			catch (AccessRuleViolation e)
			{
				sysSchema.dataUnitsLoaded = true;
				return;
			}

			// parse the result set
			try
			{
				rs.beforeFirst();

				while (rs.next())
				{
					String name = rs.getString("OBJECT_NAME");
					String type = rs.getString("OBJECT_TYPE");

					// Rows from a schema other than SYS or EXA_STATISTICS leave parent null and
					// are skipped.
					EXASolutionIncSchema parent = null;
					if (lcf.getSystemTables().hasEXASyscatSchemaColumn())
					{
						String schema = rs.getString("SCHEMA_NAME");
						if (schema.equals("SYS")) parent = sysSchema;
						if (schema.equals("EXA_STATISTICS")) parent = statisticsSchema;
					}
					else parent = sysSchema;

					if (parent == null) continue;

					// System tables get id -1 and the owner of their schema.
					EXASolutionIncTable tb = new EXASolutionIncTable(this, parent, name, -1L);
					tb.setOwner(parent.getOwner());
					if (getDatabaseVersionAsInt() >= EXASOLUTION_41) tb.setComment(rs.getString("OBJECT_COMMENT"));

					parent.add(tb);

				}
				// One query fills both schemas, so both flags are set only after all rows are
				// read.
				sysSchema.dataUnitsLoaded = true;

				if (lcf.getSystemTables().hasEXASyscatSchemaColumn()) statisticsSchema.dataUnitsLoaded = true;
				// log end if endabled
				if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());
			}
			finally
			{
				rs.close();
			}
		}
	}

	/**
	 * Delays a load to simulate a stalled read. A value of 0 returns at once. A value of -1 waits
	 * until the connection is null or closed and then throws ConnectionException. Any other value
	 * waits that many milliseconds in 100 ms steps, throwing ConnectionException if the connection
	 * closes meanwhile.
	 */
	private static void SIM_STALL(int millis, EXAConnection con) throws ConnectionException
	{
		if (millis == 0) return;

		if (millis == -1)
		{
			// infinity
			while (true)
			{
				// Interrupts are swallowed, so only a closed or missing connection ends this wait.
				try
				{
					while (con != null && !con.isClosed())
						Thread.sleep(100);
					throw new ConnectionException("Connection was closed while simulating stalled meta inf read. This is expected behavior.");
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		else
		{
			// wait of specflied milliseconds
			long start = System.currentTimeMillis();
			// The start time is taken once, so an interrupt restarts the polling but not the
			// deadline. The wait ends at the first poll past the deadline; for example, 250 ms
			// ends after about 300 ms.
			while (true)
			{
				try
				{
					while (start + millis >= System.currentTimeMillis())
					{
						if (con == null || con.isClosed()) throw new ConnectionException(
								"Connection was closed while simulating stalled meta inf read. This is expected behavior.");
						Thread.sleep(100);
					}
					break;
				}
				catch (InterruptedException e)
				{
				}
			}
		}

	}

	/**
	 * Fills a {@link EXASolutionIncDataUnit} with information from a describe
	 * command.
	 * 
	 * @param resultSet
	 *            The result set with table data.
	 * @param dataUnit
	 *            The {@link EXASolutionIncDataUnit} to fill.
	 * @throws SQLException
	 */
	protected void fill_DataUnit_From_Describe(ResultSet resultSet, EXASolutionIncDataUnit dataUnit) throws SQLException
	{
		resultSet.beforeFirst();
		// pos counts only columns actually added, so positions stay dense when a row is skipped.
		int pos = 0;
		while (resultSet.next())
		{
			String columnName = resultSet.getString("COLUMN_NAME");
			EXASolutionColumnType type = EXASolutionColumnType.getTypeFromDescription(resultSet.getString("SQL_TYPE"));

			EXASolutionIncColumn col = null;

			if (dataUnit instanceof EXASolutionTable)
			{
				col = new EXASolutionIncColumn((EXASolutionTable) dataUnit, columnName, type, pos);
				// DISTRIBUTION_KEY is a text column, and only the exact value "true" marks a key.
				if (resultSet.getString("DISTRIBUTION_KEY") != null && resultSet.getString("DISTRIBUTION_KEY").equals("true")) col.setIsDistributionKey(true);
				else col.setIsDistributionKey(false);

				// COLUMN_COMMENT exists only from 4.1.
				if (getDatabaseVersionAsInt() >= EXASOLUTION_41) col.setComment(resultSet.getString("COLUMN_COMMENT"));
			}
			if (dataUnit instanceof EXASolutionView)
			{
				col = new EXASolutionIncColumn((EXASolutionView) dataUnit, columnName, type, pos);
			}

			if (col == null) continue;
			pos++;

			dataUnit.add(col);
		}
		dataUnit.setDataUnitFilled(true);
	}

	/**
	 * Fills a {@link EXASolutionIncDataUnit} with information from the all
	 * columns system table.
	 * 
	 * @param resultSet
	 *            The result set with table data.
	 * @param dataUnit
	 *            The {@link EXASolutionIncDataUnit} to fill.
	 * @throws SQLException
	 */
	protected void fill_DataUnit_From_AllColumns(ResultSet resultSet, EXASolutionIncDataUnit dataUnit) throws SQLException
	{
		resultSet.beforeFirst();
		int pos = 0;
		while (resultSet.next())
		{
			String columnName = resultSet.getString("COLUMN_NAME");
			EXASolutionColumnType type = EXASolutionColumnType.getTypeFromDescription(resultSet.getString("COLUMN_TYPE"));

			EXASolutionIncColumn col = null;

			if (dataUnit instanceof EXASolutionTable) col = new EXASolutionIncColumn((EXASolutionTable) dataUnit, columnName, type, pos);
			if (dataUnit instanceof EXASolutionVirtualTable)
			{
				col = new EXASolutionIncColumn((EXASolutionVirtualTable) dataUnit, columnName, type, pos);

				// fetch the adapter notes of the virtual column (one query per
				// column)
				LaderConnectionFramework lcf = getLaderConnectionFramework();

				// build the sql query
				String sql = "select ADAPTER_NOTES from " + lcf.getSystemTables().getAllVirtualColumns() + " where " + "COLUMN_SCHEMA = '"
						+ escapeLiteral(((EXASolutionHierarchyNode) dataUnit).getPrimaryPosition().getName()) + "'" + " and " + "COLUMN_TABLE = '"
						+ escapeLiteral(dataUnit.getName()) + "'" + " and " + "COLUMN_NAME = '" + escapeLiteral(columnName) + "';";

				// execute the statement
				ResultSet rs = null;

				try
				{
					SIM_STALL(SIMULATE_STALL_FILL_SCHEMA_DATAUNIT, lcf.getConnection());
					rs = secureExecuteQuery(sql);
				}
				catch (AccessRuleViolation e)
				{
					rs = null;
				}

				// parse the result set
				if (rs != null)
					try
					{
						rs.beforeFirst();

						while (rs.next())
						{
							col.setCustomInfo(rs.getString("ADAPTER_NOTES"));
						}
					}
					finally
					{
						rs.close();
					}

			}
			if (dataUnit instanceof EXASolutionView) col = new EXASolutionIncColumn((EXASolutionView) dataUnit, columnName, type, pos);

			if (col == null) continue;
			pos++;

			col.setColumnDefault(resultSet.getString("COLUMN_DEFAULT"));
			col.setIsNullable(resultSet.getBoolean("COLUMN_IS_NULLABLE"));
			// getBoolean maps SQL NULL to false, per JDBC.
			Boolean distKey = resultSet.getBoolean("COLUMN_IS_DISTRIBUTION_KEY");
			// COLUMN_IDENTITY is read as a BigDecimal, and null means the column has no identity.
			BigDecimal identity = (BigDecimal) resultSet.getObject("COLUMN_IDENTITY");
			if (identity != null) col.setIdentity(identity.longValue());
			col.setIsDistributionKey(distKey);
			if (getDatabaseVersionAsInt() >= EXASOLUTION_41) col.setComment(resultSet.getString("COLUMN_COMMENT"));

			dataUnit.add(col);
		}
		dataUnit.setDataUnitFilled(true);
	}

	/**
	 * Fills the given list of {@link EXASolutionIncDataUnit} with table
	 * information. The used SQL statement is "describe &lt;tableName&gt;" for
	 * database versions older than 4.0 and the all columns system table for
	 * later versions. Several data units are read with one batch of statements.
	 * 
	 * @param dataUnits
	 *            The data units to fill with information.
	 * @throws SQLException
	 */
	public void fillDataUnits(List<? extends EXASolutionIncDataUnit> dataUnits) throws SQLException
	{
		// Get a connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		synchronized (lcf.getConnection())
		{

			// check if already loaded
			List<EXASolutionIncDataUnit> toFill = new ArrayList<EXASolutionIncDataUnit>();

			for (EXASolutionIncDataUnit dataUnit : dataUnits)
			{
				// Units already filled are skipped, and when none are left nothing is queried.
				if (!dataUnit.isDataUnitFilled()) toFill.add(dataUnit);
			}

			if (toFill.isEmpty()) return;

			// if one only - use the non-batch version
			if (toFill.size() == 1)
			{

				// A single unit takes its own query, which can also read constraints. Several
				// units share one batch without constraints.
				EXASolutionIncDataUnit dataUnit = toFill.get(0);
				String tableName = escapeLiteral(dataUnit.getName());
				String schemaName = escapeLiteral(((EXASolutionHierarchyNode) dataUnit).getPrimaryPosition().getName());

				// build the sql query
				String sql = "";
				// Before 4.0, columns come from DESCRIBE. From 4.0 they come from the columns
				// system table, using the SYS variant for SYS and EXA_STATISTICS.
				if (getDatabaseVersionAsInt() < EXASOLUTION_40)
				{
					sql = "describe " + dataUnit.getRelativePath(null) + ";";
				}
				else
				{
					String head = sql
							+ "select COLUMN_NAME, COLUMN_TYPE, COLUMN_IS_DISTRIBUTION_KEY, COLUMN_DEFAULT, COLUMN_IS_NULLABLE, COLUMN_IDENTITY";
					if (getDatabaseVersionAsInt() >= EXASOLUTION_41) head += ", COLUMN_COMMENT";
					if (isSystemSchema(((EXASolutionHierarchyNode) dataUnit).getPrimaryPosition()))
						sql = head + " from " + lcf.getSystemTables().getSysColumns();
					else sql = head + " from " + lcf.getSystemTables().getAllColumns();
					// Ordered by COLUMN_ORDINAL_POSITION because fill_DataUnit_From_AllColumns
					// numbers the columns in row order.
					sql += " where " + "COLUMN_SCHEMA='" + schemaName + "' " + "and " + "COLUMN_TABLE='" + tableName + "' " + "order by COLUMN_ORDINAL_POSITION;";
				}

				// log if enabled
				SQLLog l = null;
				if (sqlLogEnabled)
				{
					l = new SQLLog(sql, System.currentTimeMillis());
					sqlLog.add(l);
				}

				// execute the statement
				ResultSet rs = null;
				try
				{
					SIM_STALL(SIMULATE_STALL_FILL_DATAUNIT, lcf.getConnection());
					rs = secureExecuteQuery(sql);
				}
				catch (AccessRuleViolation e)
				{
					// Without access the unit is marked filled with no columns.
					dataUnit.setDataUnitFilled(true);
					return;
				}

				try
				{
					if (getDatabaseVersionAsInt() < EXASOLUTION_40) // describe
					{
						fill_DataUnit_From_Describe(rs, dataUnit);
					}
					else
					// exa all columns
					{
						fill_DataUnit_From_AllColumns(rs, dataUnit);

					}
				}
				finally
				{
					rs.close();
				}

				// log end if enadbled
				if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

				// Constraints are read only for ordinary tables outside the system schemas, from
				// 4.0 on. The column step has already marked the unit filled.
				if (!isSystemSchema(((EXASolutionHierarchyNode) dataUnit).getPrimaryPosition()) && getDatabaseVersionAsInt() >= EXASOLUTION_40
						&& dataUnit instanceof EXASolutionIncTable)
				{
					// ======= FOR CONSTRAINTS ======
					sql = "SELECT C.CONSTRAINT_TYPE C_TYPE, C.CONSTRAINT_NAME C_NAME, ORDINAL_POSITION, COLUMN_NAME, REFERENCED_SCHEMA, REFERENCED_TABLE, REFERENCED_COLUMN, CONSTRAINT_ENABLED FROM SYS.EXA_ALL_CONSTRAINT_COLUMNS CC "
							+ "join SYS.EXA_ALL_CONSTRAINTS C "
							+ " on C.CONSTRAINT_SCHEMA = CC.CONSTRAINT_SCHEMA and C.CONSTRAINT_TABLE = CC.CONSTRAINT_TABLE and C.CONSTRAINT_NAME = CC.CONSTRAINT_NAME "
							+ "WHERE C.CONSTRAINT_SCHEMA like '" + schemaName + "' and C.CONSTRAINT_TABLE like '" + tableName + "' and " + "CC.CONSTRAINT_SCHEMA like '"
							+ schemaName + "' and CC.CONSTRAINT_TABLE like '" + tableName + "' "
							+ "ORDER BY C.CONSTRAINT_NAME,ORDINAL_POSITION";

					// execute the statement
					rs = null;
					try
					{
						SIM_STALL(SIMULATE_STALL_FILL_DATAUNIT, lcf.getConnection());
						rs = secureExecuteQuery(sql);
					}
					catch (AccessRuleViolation e)
					{
						dataUnit.setDataUnitFilled(true);
						return;
					}

					// add the constraints to the table
					try
					{
						addConstraintsToTable(rs, (EXASolutionIncTable) dataUnit);
					}
					finally
					{
						rs.close();
					}

				}
				else dataUnit.setDataUnitFilled(true);

			}
			else
			{
				// use the batch version
				Statement stmt = lcf.getConnection().createStatement();

				// log
				SQLLog l = null;
				if (sqlLogEnabled)
				{
					l = new SQLLog("Batch execute:", System.currentTimeMillis());
					sqlLog.add(l);
				}

				// build batch statements
				for (EXASolutionIncDataUnit dataUnit : toFill)
				{
					String tableName = escapeLiteral(dataUnit.getName());
					String schemaName = escapeLiteral(((EXASolutionHierarchyNode) dataUnit).getPrimaryPosition().getName());

					String sql = "";
					// In the batch, system schemas use DESCRIBE rather than the SYS columns table.
					if (isSystemSchema(((EXASolutionHierarchyNode) dataUnit).getPrimaryPosition()) || getDatabaseVersionAsInt() < EXASOLUTION_40)
					{
						sql = "describe " + dataUnit.getRelativePath(null) + ";";
					}
					else
					{
						String head = sql
								+ "select COLUMN_NAME,COLUMN_TYPE,COLUMN_IS_DISTRIBUTION_KEY,COLUMN_DEFAULT,COLUMN_IS_NULLABLE,COLUMN_IDENTITY";
						if (getDatabaseVersionAsInt() >= EXASOLUTION_41) head += ",COLUMN_COMMENT";
						sql = head + " from " + lcf.getSystemTables().getAllColumns() + " where " + "COLUMN_SCHEMA='" + schemaName + "' " + "and " + "COLUMN_TABLE='"
								+ tableName + "' order by COLUMN_ORDINAL_POSITION;";
					}

					if (sqlLogEnabled) l.setSql(l.getSql() + System.getProperty("line.separator") + sql);

					stmt.addBatch(sql);
				}

				// Results are read back in the order the statements were added, one result set per
				// unit.
				stmt.executeBatch();

				// go through the results: one result set per table/view
				for (EXASolutionIncDataUnit dataUnit : toFill)
				{
					ResultSet rs = stmt.getResultSet();
					// A missing result set ends the loop. The remaining units stay unfilled and
					// are queried again on the next call.
					if (rs == null) return;
					if (isSystemSchema(((EXASolutionHierarchyNode) dataUnit).getPrimaryPosition()) || getDatabaseVersionAsInt() < EXASOLUTION_40) // describe
					{
						fill_DataUnit_From_Describe(rs, dataUnit);
					}
					else
					// exa all columns
					{
						fill_DataUnit_From_AllColumns(rs, dataUnit);
					}
					rs.close();
					// Moves to the next unit's result set.
					stmt.getMoreResults();
				}

				stmt.close();
				// log end if endabled
				if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

			}
		}
	}

	/**
	 * Goes through the given result set and adds the constraints to the given
	 * {@link EXASolutionIncTable}.
	 * 
	 * @param rs
	 *            The result set with constraint information.
	 * @param table
	 *            The table to add the constraints to.
	 * @throws SQLException
	 */
	private void addConstraintsToTable(ResultSet rs, EXASolutionIncTable table) throws SQLException
	{
		// Rows with the same constraint name are merged into one constraint that holds all its
		// columns. NOT NULL rows are never merged; each one makes its own single-column
		// constraint, which is not put in the map.
		HashMap<String, EXASolutionIncConstraint> mapConstraints = new HashMap<String, EXASolutionIncConstraint>();

		while (rs.next())
		{
			String cType = rs.getString("C_TYPE");
			String cName = rs.getString("C_NAME");
			String cColumn = rs.getString("COLUMN_NAME");
			String refSchema = rs.getString("REFERENCED_SCHEMA");
			String refTable = rs.getString("REFERENCED_TABLE");
			String refColumn = rs.getString("REFERENCED_COLUMN");
			boolean enabled = rs.getBoolean("CONSTRAINT_ENABLED");

			EXASolutionIncConstraint c = mapConstraints.get(cName);

			// not null?
			if (cType.equals("NOT NULL"))
			{
				EXASolutionColumn col = table.getColumn(cColumn);

				ArrayList<EXASolutionColumn> columns = new ArrayList<EXASolutionColumn>();
				columns.add(col);

				c = new EXASolutionIncConstraint(table, cName, ConstraintType.NOT_NULL, columns);
				c.setEnabled(enabled);
				col.addConstraint(c);
				table.addNotNullConstraint(c);
			}
			else
			{

				// already done
				if (c != null)
				{
					// A name already seen adds this row's column to the existing constraint.
					EXASolutionColumn col = table.getColumn(cColumn);

					col.addConstraint(c);
					c.addConstraintColumn(col);
					continue;
				}

				EXASolutionColumn col = table.getColumn(cColumn);

				ArrayList<EXASolutionColumn> columns = new ArrayList<EXASolutionColumn>();
				columns.add(col);

				// The referenced schema is looked up on the database node, two levels above the
				// table. The getColumns() call on the referenced table is made only for its
				// effect, and its result is discarded.
				if (cType.equals("FOREIGN KEY"))
				{
					c = new EXASolutionIncConstraint(table, cName, ConstraintType.FOREIGN_KEY, columns);
					table.addForeignConstraint(c);

					// just load the columns of the referenced table
					((EXASolutionIncSchema) table.getPrimaryPosition().getPrimaryPosition().getSubElement(EXASolutionHierarchyEnum.SCHEMA, refSchema))
							.getTable(refTable).getColumns();

					c.setReferencedTable(((EXASolutionIncSchema) table.getPrimaryPosition().getPrimaryPosition().getSubElement(EXASolutionHierarchyEnum.SCHEMA,
							refSchema)).getTable(refTable));

				}
				else if (cType.equals("PRIMARY KEY"))
				{
					c = new EXASolutionIncConstraint(table, cName, ConstraintType.PRIMARY_KEY, columns);
					table.setPrimaryConstraint(c);
				}

				// also add to column
				col.addConstraint(c);
				c.setEnabled(enabled);

				// A constraint enters the map with its first row, so later rows with that name are
				// merged.
				mapConstraints.put(cName, c);
			}

		}
	}

	/**
	 * Loads EXASolution keywords and stores them in the meta information
	 * object.
	 * 
	 * @param obj
	 *            The {@link EXASolutionIncMetaInformation} to store the
	 *            keywords in.
	 * @throws SQLException
	 */
	public void loadKeywords(EXASolutionIncMetaInformation obj) throws SQLException
	{
		// set
		for (String k : access.getKeywordsFromInitialRequestToSQLKeywords())
		{
			// Every keyword from the access object's initial request is typed SQL.
			obj.addKeyword(new EXASolutionIncKeyword(k, EXASolutionKeywordType.SQL));
		}
		obj.keywordsLoaded = true;
	}

	/**
	 * Fills the given {@link EXASolutionIncDataUnit} with table information and
	 * constraints.
	 * 
	 * @param dataUnit
	 *            The {@link EXASolutionIncDataUnit} to fill with data.
	 * @throws SQLException
	 */
	public void fillDataUnit(EXASolutionIncDataUnit dataUnit) throws SQLException
	{
		// A one-element list makes fillDataUnits take the single-unit path, which includes
		// constraints.
		List<EXASolutionIncDataUnit> dataUnits = new ArrayList<EXASolutionIncDataUnit>();
		dataUnits.add(dataUnit);
		fillDataUnits(dataUnits);
	}

	/**
	 * Only EXASolutionSchema nodes named exactly SYS or EXA_STATISTICS count. The comparison is
	 * case-sensitive.
	 */
	protected static boolean isSystemSchema(HierarchyNode node)
	{
		if (!(node instanceof EXASolutionSchema)) return false;

		if (node.getName().equals("SYS")) return true;

		if (node.getName().equals("EXA_STATISTICS")) return true;

		return false;
	}

	/**
	 * Fills the given {@link EXASolutionIncSchema} with tables and views. If it
	 * is a sys or statistics schema, the system tables are loaded. Else the
	 * objects of the schema are queried.
	 * 
	 * @param obj
	 *            The database, it is used when the schema is a sys or statistic
	 *            schema.
	 * @param schema
	 *            The {@link EXASolutionIncSchema} to fill with data.
	 * @throws SQLException
	 */
	public void fillSchemaDataUnit(EXASolutionIncDatabase obj, EXASolutionIncSchema schema) throws SQLException
	{

		// System schemas are filled by fillSystemTables, which loads SYS and EXA_STATISTICS
		// together.
		if (isSystemSchema(schema))
		{

			if (!schema.dataUnitsLoaded) fillSystemTables(obj);
			return;

		}
		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		synchronized (lcf.getConnection())
		{
			// check if already loaded
			if (schema.dataUnitsLoaded) return;

			String sql;
			// select all tables and views in the root => schema. note: object
			// type TABLE could
			// by a virtual table!
			int dbv = this.getDatabaseVersionAsInt();
			// Each version block replaces the previous query: comments from 4.1, the virtual flag
			// from 5.1.
			sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, CREATED,LAST_COMMIT, OWNER from " + lcf.getSystemTables().getAllObjects() + " "
					+ "where ((OBJECT_TYPE = 'TABLE') or (OBJECT_TYPE = 'VIEW')) and (ROOT_ID = " + schema.getID() + ");";
			if (dbv >= EXASOLUTION_41)
			{
				sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, CREATED,LAST_COMMIT, OWNER, OBJECT_COMMENT from " + lcf.getSystemTables().getAllObjects() + " "
						+ "where ((OBJECT_TYPE = 'TABLE') or (OBJECT_TYPE = 'VIEW')) and (ROOT_ID = " + schema.getID() + ");";
			}
			if (dbv >= EXASOLUTION_51)
			{
				sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, CREATED,LAST_COMMIT, OWNER, OBJECT_COMMENT, OBJECT_IS_VIRTUAL from "
						+ lcf.getSystemTables().getAllObjects() + " " + "where ((OBJECT_TYPE = 'TABLE') or (OBJECT_TYPE = 'VIEW')) and (ROOT_ID = " + schema.getID()
						+ ");";
			}
			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			ResultSet rs = null;

			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_SCHEMA_DATAUNIT, lcf.getConnection());
				rs = secureExecuteQuery(sql);
			}
			catch (AccessRuleViolation e)
			{
				schema.dataUnitsLoaded = true;
				return;
			}

			// use the retrieved data for creating the tables and views in the
			// given schema
			rs.beforeFirst();

			while (rs.next())
			{
				String name = rs.getString("OBJECT_NAME");
				String type = rs.getString("OBJECT_TYPE");
				Long objectID = rs.getLong("OBJECT_ID");
				Long created = rs.getLong("CREATED");
				Long lastCommit = rs.getLong("LAST_COMMIT");
				String owner = rs.getString("OWNER");

				boolean isVirtual = false;
				if (dbv >= EXASOLUTION_51)
				{
					isVirtual = rs.getBoolean("OBJECT_IS_VIRTUAL");
				}

				EXASolutionIncDataUnit dataUnit = null;

				// The query allows only TABLE and VIEW, so every row that is not a TABLE becomes a
				// view.
				if (type.equals("TABLE"))
				{
					if (isVirtual)
					{
						dataUnit = new EXASolutionIncVirtualTable(this, schema, name, objectID);
					}
					else
					{
						dataUnit = new EXASolutionIncTable(this, schema, name, objectID);
					}
				}
				else dataUnit = new EXASolutionIncView(this, schema, name, objectID);

				dataUnit.setCreated(created);
				dataUnit.setLastUpdate(lastCommit);
				dataUnit.setOwner(obj.getOwner(owner));
				// The comment is set only on EXASolutionIncTable and EXASolutionIncView objects.
				if ((dataUnit instanceof EXASolutionIncTable || (dataUnit instanceof EXASolutionIncView)) && getDatabaseVersionAsInt() >= EXASOLUTION_41)
					((AbstractHierarchyNode) dataUnit).setComment(rs.getString("OBJECT_COMMENT"));
				schema.add(dataUnit);
			}
			rs.close();

			schema.dataUnitsLoaded = true;

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * Fills the given {@link EXASolutionIncVirtualSchema} with tables and
	 * views. If it is a sys or statistics schema, the system tables are loaded.
	 * Else the objects of the schema are queried.
	 * 
	 * @param obj
	 *            The database, it is used when the schema is a sys or statistic
	 *            schema.
	 * @param schema
	 *            The {@link EXASolutionIncVirtualSchema} to fill with data.
	 * @throws SQLException
	 */
	public void fillSchemaDataUnit(EXASolutionIncDatabase obj, EXASolutionIncVirtualSchema schema) throws SQLException
	{

		// System schemas are filled by fillSystemTables, which loads SYS and EXA_STATISTICS
		// together.
		if (isSystemSchema(schema))
		{

			if (!schema.dataUnitsLoaded) fillSystemTables(obj);
			return;

		}
		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		synchronized (lcf.getConnection())
		{
			// check if already loaded
			if (schema.dataUnitsLoaded) return;

			String sql;
			// select all tables and views in the root => schema. note: object
			// type TABLE could
			// by a virtual table!
			sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, CREATED,LAST_COMMIT, OWNER from " + lcf.getSystemTables().getAllObjects() + " "
					+ "where ((OBJECT_TYPE = 'TABLE') or (OBJECT_TYPE = 'VIEW')) and (ROOT_ID = " + schema.getID() + ");";
			if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
			{
				sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, CREATED,LAST_COMMIT, OWNER, OBJECT_COMMENT from " + lcf.getSystemTables().getAllObjects() + " "
						+ "where ((OBJECT_TYPE = 'TABLE') or (OBJECT_TYPE = 'VIEW')) and (ROOT_ID = " + schema.getID() + ");";
			}
			if (getDatabaseVersionAsInt() >= EXASOLUTION_51)
			{
				sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, CREATED,LAST_COMMIT, OWNER, OBJECT_COMMENT, OBJECT_IS_VIRTUAL from "
						+ lcf.getSystemTables().getAllObjects() + " " + "where ((OBJECT_TYPE = 'TABLE') or (OBJECT_TYPE = 'VIEW')) and (ROOT_ID = " + schema.getID()
						+ ");";
			}
			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			ResultSet rs = null;

			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_SCHEMA_DATAUNIT, lcf.getConnection());
				rs = secureExecuteQuery(sql);
			}
			catch (AccessRuleViolation e)
			{
				schema.dataUnitsLoaded = true;
				return;
			}

			// use the retrieved data for creating the tables and views in the
			// given schema
			rs.beforeFirst();

			while (rs.next())
			{
				String name = rs.getString("OBJECT_NAME");
				String type = rs.getString("OBJECT_TYPE");
				Long objectID = rs.getLong("OBJECT_ID");
				Long created = rs.getLong("CREATED");
				Long lastCommit = rs.getLong("LAST_COMMIT");
				String owner = rs.getString("OWNER");

				boolean isVirtual = false;
				if (getDatabaseVersionAsInt() >= EXASOLUTION_51)
				{
					isVirtual = rs.getBoolean("OBJECT_IS_VIRTUAL");
				}

				EXASolutionIncDataUnit dataUnit = null;

				if (type.equals("TABLE"))
				{
					if (isVirtual)
					{
						// Each virtual table costs one more query for its refresh data and adapter
						// notes, and an access violation leaves them unset. sql is reused here, so
						// the log keeps only the first query.
						dataUnit = new EXASolutionIncVirtualTable(this, schema, name, objectID);
						// add now more information about the table
						sql = "select LAST_REFRESH, LAST_REFRESH_BY, ADAPTER_NOTES from " + lcf.getSystemTables().getAllVirtualTables() + " " + "where "
								+ "TABLE_SCHEMA = '" + escapeLiteral(schema.getName()) + "'" + " and " + "TABLE_NAME = '" + escapeLiteral(name) + "';";
						ResultSet rsVT = null;
						try
						{
							SIM_STALL(SIMULATE_STALL_FILL_SCHEMA_DATAUNIT, lcf.getConnection());
							rsVT = secureExecuteQuery(sql);
						}
						catch (AccessRuleViolation e)
						{
							rsVT = null;
						}
						if (rsVT != null) // parse and fill in
						try
						{
							rsVT.beforeFirst();
							while (rsVT.next())
							{
								((EXASolutionIncVirtualTable) dataUnit).setLastRefreshed(rsVT.getLong("LAST_REFRESH"));
								((EXASolutionIncVirtualTable) dataUnit).setLastRefreshedBy(rsVT.getString("LAST_REFRESH_BY"));
								((EXASolutionIncVirtualTable) dataUnit).setCustomInfo(rsVT.getString("ADAPTER_NOTES"));
							}
						}
						finally
						{
							rsVT.close();
						}
					}
					else
					{
						dataUnit = new EXASolutionIncTable(this, schema, name, objectID);
					}
				}
				else dataUnit = new EXASolutionIncView(this, schema, name, objectID);

				dataUnit.setCreated(created);
				dataUnit.setLastUpdate(lastCommit);
				dataUnit.setOwner(obj.getOwner(owner));
				// Here the comment goes to virtual tables and views.
				if ((dataUnit instanceof EXASolutionIncVirtualTable || (dataUnit instanceof EXASolutionIncView)) && getDatabaseVersionAsInt() >= EXASOLUTION_41)
					((AbstractHierarchyNode) dataUnit).setComment(rs.getString("OBJECT_COMMENT"));
				schema.add(dataUnit);
			}
			rs.close();

			schema.dataUnitsLoaded = true;

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * Fills the given {@link EXASolutionIncSchema} with packages.
	 * 
	 * @param obj
	 *            The database the schema is within.
	 * @param schema
	 *            The schema to fill with data.
	 * @throws SQLException
	 */
	public void fillPackages(EXASolutionIncDatabase obj, EXASolutionIncSchema schema) throws SQLException
	{

		// get Connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if already loaded
			if (schema.packagesLoaded) return;
			// If the system tables have no package table, the schema is marked loaded with no
			// packages.
			if (lcf.getSystemTables().getAllPackages() == null)
			{
				schema.packagesLoaded = true;
				return;
			}

			// build
			String sql = "select PACKAGE_NAME, PACKAGE_SCHEMA, PACKAGE_OBJECT_ID from " + lcf.getSystemTables().getAllPackages() + " "
					+ "where (PACKAGE_SCHEMA = '" + escapeLiteral(schema.getName()) + "');";

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			ResultSet rs = null;

			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_PACKAGES, lcf.getConnection());
				rs = secureExecuteQuery(sql);
			}
			catch (AccessRuleViolation e)
			{
				schema.packagesLoaded = true;
				return;
			}

			// save to the schema
			rs.beforeFirst();

			while (rs.next())
			{
				String name = rs.getString("PACKAGE_NAME");
				Long objectID = rs.getLong("PACKAGE_OBJECT_ID");

				schema.add(new EXASolutionIncPackage(this, obj, schema, name, objectID.longValue()));
			}
			rs.close();

			schema.packagesLoaded = true;

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * Fills the given {@link EXASolutionIncSchema} or
	 * {@link EXASolutionIncPackage} with {@link EXASolutionIncFunction},
	 * {@link EXASolutionIncProcedure}s and {@link EXASolutionIncScript}s.
	 * 
	 * @param obj
	 *            The database the schema/package is in.
	 * @param schema
	 *            The given {@link EXASolutionIncSchema}.
	 * @param pack
	 *            The given {@link EXASolutionIncPackage}.
	 * 
	 * @throws SQLException
	 */
	public void fillFunctionsAndProcedures(EXASolutionIncDatabase obj, EXASolutionIncSchema schema, EXASolutionIncPackage pack) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if already loaded
			if (pack != null && pack.routinesLoaded) return;
			if (schema != null && schema.routinesLoaded) return;

			// decide which root to use
			long id;
			// A package takes precedence. When pack is set, its id is the ROOT_ID and the rows go
			// to the package.
			if (pack != null) id = pack.getID();
			else id = schema.getID();

			// preparing query for privilege check
			EXASolutionUser currUser = null;
			// The current user is taken from the loaded users, and the privilege check below needs
			// one marked current.
			for (EXASolutionUser user : obj.getUsers())
			{
				if (user.isCurrentUser())
				{
					currUser = user;
					break;
				}
			}

			// The flag set here also decides whether fillText_3_or_later and fillScript read the
			// DBA tables, so it reflects the last run of this method.
			for (EXASolutionPrivilege priv : currUser.getAllPrivs())
			{
				if (priv.getName().equals("SELECT ANY DICTIONARY"))
				{
					this.canSelectAnyDictionary = true;
					break;
				}
				else
					this.canSelectAnyDictionary = false;
			}

			String allObj = lcf.getSystemTables().getAllObjects();
			String dbaObj = lcf.getSystemTables().getDbaObjects();

			// With SELECT ANY DICTIONARY the DBA objects table is read, otherwise the ALL objects
			// table.
			String sql = createFillFunctionsAndProceduresSQLString(id, allObj);
			if (this.canSelectAnyDictionary)
				sql = createFillFunctionsAndProceduresSQLString(id, dbaObj);

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			SIM_STALL(SIMULATE_STALL_FILL_FUNCTIONS_AND_PROCEDURES, lcf.getConnection());
			ResultSet rs = null;
			try
			{
				rs = secureExecuteQuery(sql);
			}
			catch (AccessRuleViolation e)
			{
				// fall back to the ALL_ table if the DBA table is not
				// accessible
				if (this.canSelectAnyDictionary)
				{
					sql = createFillFunctionsAndProceduresSQLString(id, allObj);
					rs = secureExecuteQuery(sql);
				}
				else
				{
					if (pack != null) pack.routinesLoaded = true;
					else schema.routinesLoaded = true;
					return;
				}
			}

			// save to the schema, respectively package
			rs.beforeFirst();

			while (rs.next())
			{
				String name = rs.getString("OBJECT_NAME");
				String type = rs.getString("OBJECT_TYPE");
				Long objectID = rs.getLong("OBJECT_ID");
				Long created = rs.getLong("CREATED");
				Long lastCommit = rs.getLong("LAST_COMMIT");
				String owner = rs.getString("OWNER");

				EXASolutionHierarchyInternalNode root;
				if (pack != null) root = pack;
				else root = schema;

				AbstractEXASolutionRoutine routine;

				// Types compare ignoring case, and anything that is neither FUNCTION nor PROCEDURE
				// becomes a script.
				if (type.equalsIgnoreCase("function")) routine = new EXASolutionIncFunction(this, obj, root, name, objectID);
				else
				{
					if (type.equalsIgnoreCase("procedure")) routine = new EXASolutionIncProcedure(this, obj, root, name, objectID);
					else routine = new EXASolutionIncScript(this, obj, root, name, objectID);
				}

				routine.setCreated(created);
				routine.setLastUpdate(lastCommit);
				routine.setOwner(obj.getOwner(owner));
				if (getDatabaseVersionAsInt() >= EXASOLUTION_41) routine.setComment(rs.getString("OBJECT_COMMENT"));

				// save to the schema or package
				if (pack != null) pack.add(routine);
				else schema.add(routine);
			}
			rs.close();

			if (pack != null) pack.routinesLoaded = true;
			else schema.routinesLoaded = true;

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * objectsTable is the table to read, either the ALL or the DBA variant. OBJECT_COMMENT is
	 * selected only from 4.1, matching the caller's read.
	 */
	private String createFillFunctionsAndProceduresSQLString(long rootId, String objectsTable) throws SQLException
	{
		String sql;
		if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
		{
			sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, ROOT_ID, CREATED, LAST_COMMIT, OWNER, OBJECT_COMMENT  from " + objectsTable + " "
					+ "where ((ROOT_ID = " + rootId + ") and ((OBJECT_TYPE = 'FUNCTION') or (OBJECT_TYPE = 'PROCEDURE') or (OBJECT_TYPE = 'SCRIPT')));";
		}
		else
		{
			sql = "select OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, ROOT_ID, CREATED, LAST_COMMIT, OWNER  from " + objectsTable + " "
					+ "where ((ROOT_ID = " + rootId + ") and ((OBJECT_TYPE = 'FUNCTION') or (OBJECT_TYPE = 'PROCEDURE') or (OBJECT_TYPE = 'SCRIPT')));";
		}
		return sql;
	}

	/**
	 * Fill the text of a {@link EXASolutionIncView}.
	 * 
	 * @param view
	 *            The {@link EXASolutionIncView} to fill.
	 * @throws SQLException
	 */
	public void fillText(EXASolutionIncView view) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if text loaded
			if (view.isTextLoaded()) return;

			// prepare the statement
			String sql = "select VIEW_TEXT, VIEW_OBJECT_ID from " + lcf.getSystemTables().getAllViews() + " " + "where (VIEW_OBJECT_ID = " + view.getID() + ");";

			// From version int 40002, the text is rebuilt with a CREATE VIEW header. Names are
			// double-quoted with inner quotes doubled; for example, schema S and view A"B give
			// CREATE VIEW "S"."A""B" followed by the output of $VIEW_MIGRATION_TEXT.
			if (getDatabaseVersionAsInt() >= 40002)
			{
				sql = "select 'CREATE VIEW \"' || REPLACE(VIEW_SCHEMA,'\"','\"\"') || '\".\"' || REPLACE(VIEW_NAME,'\"','\"\"') || '\"' || \"$VIEW_MIGRATION_TEXT\"(VIEW_TEXT) VIEW_TEXT, VIEW_OBJECT_ID from "
						+ lcf.getSystemTables().getAllViews() + " " + "where (VIEW_OBJECT_ID = " + view.getID() + ");";
			}

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			SIM_STALL(SIMULATE_STALL_FILL_TEXT, lcf.getConnection());
			ResultSet rs = secureExecuteQuery(sql);

			// parse the result set
			rs.beforeFirst();
			// With several rows the last one wins. With none, the text stays as it was and is
			// still marked loaded.
			while (rs.next())
			{
				String sql_text = rs.getString("VIEW_TEXT");

				view.setText(sql_text);
			}
			rs.close();

			view.setTextLoaded(true);

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * Fill the text of a {@link EXASolutionIncRoutine}.
	 * 
	 * @param routine
	 *            The {@link EXASolutionIncRoutine} to fill.
	 * @throws SQLException
	 */
	@SuppressWarnings("unused")
	public void fillText(EXASolutionIncRoutine routine) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		fillText_3_or_later(routine);

	}

	/**
	 * Fill the text of a {@link EXASolutionIncRoutine} in Versions >= 3.0.
	 * 
	 * @param routine
	 *            The {@link EXASolutionIncRoutine} to fill.
	 * @throws SQLException
	 */
	public void fillText_3_or_later(EXASolutionIncRoutine routine) throws SQLException
	{

		// get conn
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if text loaded
			if (routine.isTextLoaded()) return;

			// build
			String allFun = lcf.getSystemTables().getAllFunctions();
			String dbaFun = lcf.getSystemTables().getDbaFunctions();

			long id = routine.getID();
			// Uses the DBA functions table when the last fillFunctionsAndProcedures found SELECT
			// ANY DICTIONARY.
			String sql = createFillFunctionSQLString(id, allFun);
			if (this.canSelectAnyDictionary)
				sql = createFillFunctionSQLString(id, dbaFun);

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute statement
			SIM_STALL(SIMULATE_STALL_FILL_TEXT, lcf.getConnection());
			ResultSet rs = null;
			try
			{
				rs = secureExecuteQuery(sql);
			}
			catch (AccessRuleViolation e)
			{
				// fall back to the ALL_ table if the DBA table is not
				// accessible
				if (this.canSelectAnyDictionary)
				{
					sql = createFillFunctionSQLString(id, allFun);
					rs = secureExecuteQuery(sql);
				}
				else
				{
					routine.setTextLoaded(true);
					return;
				}
			}

			// process result set
			rs.beforeFirst();
			while (rs.next())
			{
				String routine_text = rs.getString("FUNCTION_TEXT");

				routine.setText(routine_text);
			}
			rs.close();

			routine.setTextLoaded(true);

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}

	}

	private String createFillFunctionSQLString(long id, String functionsTable)
	{
		String sql;
		sql = "select FUNCTION_TEXT, FUNCTION_OBJECT_ID from " + functionsTable + " " + "where (FUNCTION_OBJECT_ID = " + id + ");";
		return sql;
	}

	/**
	 * Fill the text of a {@link EXASolutionIncRoutine} in Versions < 3.0.
	 * 
	 * @param routine
	 *            The {@link EXASolutionIncRoutine} to fill.
	 * @throws SQLException
	 */
	public void fillText_pre_3(EXASolutionIncRoutine routine) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if text loaded
			if (routine.isTextLoaded()) return;

			// build
			String sql = "select ROUTINE_TEXT, ROUTINE_OBJECT_ID from " + lcf.getSystemTables().getAllRoutines() + " " + "where (ROUTINE_OBJECT_ID = "
					+ routine.getID() + ");";

			// log if enabled

			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute statement
			SIM_STALL(SIMULATE_STALL_FILL_TEXT, lcf.getConnection());
			ResultSet rs = secureExecuteQuery(sql);

			// process result set
			rs.beforeFirst();
			while (rs.next())
			{
				String routine_text = rs.getString("ROUTINE_TEXT");

				routine.setText(routine_text);
			}
			rs.close();

			routine.setTextLoaded(true);

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * Fill the text of a {@link EXASolutionIncScript}.
	 * 
	 * @param script
	 *            The script to fill with text.
	 * @throws SQLException
	 */
	public void fillScript(EXASolutionIncScript script) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if text loaded
			if (script.isTextLoaded()) return;

			// build
			String allScripts = lcf.getSystemTables().getAllScripts();
			String dbaScripts = lcf.getSystemTables().getDbaScripts();

			long id = script.getID();
			String sql = createFillScriptSQLString(id, allScripts);
			if (this.canSelectAnyDictionary)
				sql = createFillScriptSQLString(id, dbaScripts);

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			ResultSet rs = null;
			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_SCRIPT, lcf.getConnection());
				// An access violation on the DBA table retries the ALL table. A violation when the
				// DBA table was not chosen, or on the retry, reaches the outer catch, which marks
				// the script loaded without text.
				try
				{
					rs = secureExecuteQuery(sql);
				}
				catch (AccessRuleViolation e)
				{
					if (this.canSelectAnyDictionary)
					{
						sql = createFillScriptSQLString(id, allScripts);
						rs = secureExecuteQuery(sql);
					}
					else
						throw e;
				}
			}
			catch (AccessRuleViolation e)
			{
				script.setTextLoaded(true);
				return;
			}

			// parse the result set
			rs.beforeFirst();

			while (rs.next())
			{
				String sql_text = rs.getString("SCRIPT_TEXT");

				script.setText(sql_text);

				// The columns read here must match createFillScriptSQLString: parameter and result
				// type before 4.1, language from 4.1, type from 5.1.
				if (getDatabaseVersionAsInt() < EXASOLUTION_41)
				{
					String oldScriptParameter = rs.getString("SCRIPT_PARAMETER");
					String oldScriptResultType = rs.getString("SCRIPT_RESULT_TYPE");
					script.setParameter(oldScriptParameter);
					script.setResultType(oldScriptResultType);

				}
				else
				{ // SCRIPT_PARAMETER and SCRIPT_RESULT_TYPE are not needed
					// anymore
					if (getDatabaseVersionAsInt() >= EXASOLUTION_51)
					{
						script.setScriptType(rs.getString("SCRIPT_TYPE"));
					}

					script.setLanguage(rs.getString("SCRIPT_LANGUAGE"));
				}
			}
			rs.close();

			script.setTextLoaded(true);

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	private String createFillScriptSQLString(long id, String scriptsTable)
	{
		String sql;
		if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
		{
			if (getDatabaseVersionAsInt() >= EXASOLUTION_51)
			{
				sql = "SELECT SCRIPT_OBJECT_ID, SCRIPT_TYPE, SCRIPT_TEXT, SCRIPT_LANGUAGE FROM " + scriptsTable + " " + "WHERE (SCRIPT_OBJECT_ID = " + id + ");";
			}
			else
			{
				sql = "SELECT SCRIPT_OBJECT_ID, SCRIPT_TEXT, SCRIPT_LANGUAGE FROM " + scriptsTable + " " + "WHERE (SCRIPT_OBJECT_ID = " + id + ");";
			}
		}
		else
		{
			sql = "SELECT SCRIPT_OBJECT_ID, SCRIPT_PARAMETER, SCRIPT_RESULT_TYPE, SCRIPT_TEXT FROM " + scriptsTable + " "
					+ "WHERE (SCRIPT_OBJECT_ID = " + id + ");";
		}
		return sql;
	}

	/**
	 * Fills the passed {@link EXASolutionIncDatabase} with role and privilege
	 * grants. Uses direct role and priv grants.
	 * 
	 * @see #fillConnectionGrants(EXASolutionIncDatabase)
	 * @param obj
	 *            The database to fill with data.
	 * @throws SQLException
	 */
	public void fillRoleAndPrivGrants(EXASolutionIncDatabase obj) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// make sure users/roles are loaded
			if (!obj.usersLoaded) fillUsers(obj);
			if (!obj.rolesLoaded) fillRoles(obj);

			// check if already loaded
			if (obj.roleGrantsLoaded)
				return;

			ResultSet rsRGs = null;
			String sqlRoleGrants = "";

			sqlRoleGrants = "SELECT GRANTEE, GRANTED_ROLE, ADMIN_OPTION from " + lcf.getSystemTables().getDbaRolePrivs() + ";";

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sqlRoleGrants, System.currentTimeMillis());
				sqlLog.add(l);
			}
			// The flag is set before querying, so a refused read is not repeated. A refusal on
			// both role tables returns before privilege grants are read.
			obj.roleGrantsLoaded = true;

			// execute the statemente for role grants
			try
			{
				rsRGs = secureExecuteQuery(sqlRoleGrants);
			}
			catch (AccessRuleViolation e)
			{
				try
				{
					sqlRoleGrants = "SELECT GRANTEE, GRANTED_ROLE, ADMIN_OPTION from " + lcf.getSystemTables().getUserRolePrivs() + " "
							+ "UNION SELECT ROLE as GRANTEE, GRANTED_ROLE, ADMIN_OPTION " + "from " + lcf.getSystemTables().getRoleRolePrivs() + ";";
					// Before 4.0, the role-to-role table calls its grantee column ROLE, hence the
					// alias in the first variant.
					if (getDatabaseVersionAsInt() >= EXASOLUTION_40)
						sqlRoleGrants = "SELECT GRANTEE, GRANTED_ROLE, ADMIN_OPTION from " + lcf.getSystemTables().getUserRolePrivs() + " "
								+ "UNION SELECT GRANTEE, GRANTED_ROLE, ADMIN_OPTION " + "from " + lcf.getSystemTables().getRoleRolePrivs() + ";";
					SIM_STALL(SIMULATE_STALL_FILL_ROLE_AND_PRIV_GRANTS, lcf.getConnection());
					rsRGs = secureExecuteQuery(sqlRoleGrants);
				}
				catch (AccessRuleViolation e1)
				{
					return;
				}
			}

			try
			{
				// load the result
				rsRGs.beforeFirst();
				String user, role;
				Boolean admin_option;
				while (rsRGs.next())
				{
					user = rsRGs.getString("GRANTEE");
					role = rsRGs.getString("GRANTED_ROLE");
					admin_option = rsRGs.getBoolean("ADMIN_OPTION");

					EXASolutionPrivilegeOwner po;
					po = obj.getOwner(user);
					// Grantees not known as a user or role are skipped.
					if (po != null) obj.addRoleGrant(new EXASolutionIncGrantRole(po, null, obj.getRole(role), admin_option.booleanValue()));
				}
			}
			finally
			{
				if (rsRGs != null) rsRGs.close();
			}

			ResultSet rsPGs = null;
			String sqlPrivGrants = "";

			sqlPrivGrants = "SELECT GRANTEE, PRIVILEGE, ADMIN_OPTION from " + lcf.getSystemTables().getDbaSysPrivs() + ";";

			// log if enabled
			if (sqlLogEnabled)
			{
				l = new SQLLog(sqlPrivGrants, System.currentTimeMillis());
				sqlLog.add(l);
			}
			obj.roleGrantsLoaded = true;

			// execute the statement
			try
			{
				rsPGs = secureExecuteQuery(sqlPrivGrants);
			}
			catch (AccessRuleViolation e)
			{
				try
				{
					sqlPrivGrants = "SELECT USER AS GRANTEE, PRIVILEGE, ADMIN_OPTION from " + lcf.getSystemTables().getUserSysPrivs() + " "
							+ "UNION SELECT ROLE AS GRANTEE, PRIVILEGE, ADMIN_OPTION " + "from " + lcf.getSystemTables().getRoleSysPrivs() + ";";
					if (getDatabaseVersionAsInt() >= EXASOLUTION_40)
						sqlPrivGrants = "SELECT USER AS GRANTEE, PRIVILEGE, ADMIN_OPTION from " + lcf.getSystemTables().getUserSysPrivs() + " "
								+ "UNION SELECT GRANTEE, PRIVILEGE, ADMIN_OPTION " + "from " + lcf.getSystemTables().getRoleSysPrivs() + ";";
					rsPGs = secureExecuteQuery(sqlPrivGrants);
				}
				catch (AccessRuleViolation e1)
				{
					return;
				}
			}

			try
			{

				// load the result
				rsPGs.beforeFirst();

				String user, priv;
				Boolean admin_option;
				while (rsPGs.next())
				{
					user = rsPGs.getString("GRANTEE");
					priv = rsPGs.getString("PRIVILEGE");
					admin_option = rsPGs.getBoolean("ADMIN_OPTION");

					EXASolutionPrivilegeOwner po;
					po = obj.getOwner(user);
					// Grantees not known as a user or role are skipped.
					if (po != null) obj.addPrivilegeGrant(new EXASolutionGrantPrivilege(po, null, obj.getPrivilege(priv, true), admin_option.booleanValue()));
				}
			}
			finally
			{
				if (rsPGs != null) rsPGs.close();
			}
		}
	}

	/**
	 * Fills the passed {@link EXASolutionIncDatabase} with connection grants.
	 * Uses direct connection grants.
	 * 
	 * @see #fillRoleAndPrivGrants(EXASolutionIncDatabase)
	 * @param obj
	 *            The database to fill with data.
	 * @throws SQLException
	 */
	public void fillConnectionGrants(EXASolutionIncDatabase obj) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// make sure users/roles/connections are loaded
			if (!obj.usersLoaded) fillUsers(obj);
			// Users, roles and connections load first because connection grants resolve all three
			// by name.
			if (!obj.rolesLoaded) fillRoles(obj);
			if (!obj.connectionsLoaded) fillConnections(obj);

			// check if already loaded
			if (obj.connectionGrantsLoaded) return;

			ResultSet rsCGs = null;
			String sqlConnectionGrants = "";

			sqlConnectionGrants = "SELECT GRANTEE, GRANTED_CONNECTION, ADMIN_OPTION from " + lcf.getSystemTables().getDbaConnectionPrivs() + ";";

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sqlConnectionGrants, System.currentTimeMillis());
				sqlLog.add(l);
			}
			// Set before querying, so a refused read is not repeated.
			obj.connectionGrantsLoaded = true;

			// execute the statement
			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_CONNECTION_GRANTS, lcf.getConnection());
				rsCGs = secureExecuteQuery(sqlConnectionGrants);
			}
			catch (AccessRuleViolation e)
			{
				try
				{
					sqlConnectionGrants = "SELECT GRANTEE, GRANTED_CONNECTION, ADMIN_OPTION from " + lcf.getSystemTables().getRoleConnectionPrivs() + " "
							+ "UNION SELECT GRANTEE, GRANTED_CONNECTION, ADMIN_OPTION " + "from " + lcf.getSystemTables().getUserConnectionPrivs() + ";";
					rsCGs = secureExecuteQuery(sqlConnectionGrants);
				}
				catch (AccessRuleViolation e1)
				{
					return;
				}
			}

			try
			{
				// load the result
				rsCGs.beforeFirst();
				String user, connection;
				Boolean admin_option;
				while (rsCGs.next())
				{
					user = rsCGs.getString("GRANTEE");
					connection = rsCGs.getString("GRANTED_CONNECTION");
					admin_option = rsCGs.getBoolean("ADMIN_OPTION");

					EXASolutionPrivilegeOwner po;
					po = obj.getOwner(user);
					if (po != null) obj.addConnectionGrant(new EXASolutionIncGrantConnection(po, null, obj.getConnection(connection), admin_option.booleanValue()));
				}
			}
			finally
			{
				// close result after use
				if (rsCGs != null) rsCGs.close();
			}
		}
	}

	/**
	 * Fills the passed {@link EXASolutionIncDatabase} with EXASOLUTION users.
	 * 
	 * @param obj
	 *            The database to fill with data.
	 * @throws SQLException
	 */
	public void fillUsers(EXASolutionIncDatabase obj) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if already loaded
			if (obj.usersLoaded) return;

			ResultSet rs = null;
			String sql = "";

			int dbv = this.getDatabaseVersionAsInt();

			// From 5.1, users come from the driver's GetAllUsers call and sql is only a log
			// marker. On 5.0 a constant 0 is selected as USER_ID so the reader below finds the
			// same columns.
			if (dbv >= EXASOLUTION_51)
			{
				sql = "using fast metadata functionality";
			}
			else if (dbv >= EXASOLUTION_50)
			{
				sql = "select USER_NAME, 0 as USER_ID, CREATED, USER_COMMENT from " + lcf.getSystemTables().getAllUsers() + ";";
			}
			else if (dbv >= EXASOLUTION_41)
			{
				sql = "select USER_NAME, USER_ID, CREATED, USER_COMMENT from " + lcf.getSystemTables().getAllUsers() + ";";
			}
			else
			{
				sql = "select USER_NAME, USER_ID, CREATED from " + lcf.getSystemTables().getAllUsers() + ";";
			}

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_USERS, lcf.getConnection());
				if (dbv < EXASOLUTION_51)
				{
					rs = secureExecuteQuery(sql);
				}
				else
				{
					rs = secureFastMetadataAllUsers(sql);
				}
			}
			catch (AccessRuleViolation e)
			{
				obj.usersLoaded = true;
				return;
			}
			catch (Exception e)
			{
				// Any other failure is printed and passed on.
				System.out.println("Unexpected error: " + e.getMessage());
				throw e;
			}

			try
			{
				// load the result
				rs.beforeFirst();
				String username;
				int user_id = 0;
				Long created = 0L;
				while (rs.next())
				{
					username = rs.getString("USER_NAME");
					user_id = rs.getInt("USER_ID");
					created = rs.getLong("CREATED");
					// The user whose name matches the connection's user name, ignoring case, is
					// marked current. fillFunctionsAndProcedures depends on that.
					EXASolutionIncUser user = new EXASolutionIncUser(user_id, username, obj);
					user.setCreationDate(created);

					// set the current user
					if (username.equalsIgnoreCase(lcf.getConnection().getMetaData().getUserName())) user.setCurrentUser(true);

					if (getDatabaseVersionAsInt() >= EXASOLUTION_41) user.setComment(rs.getString("USER_COMMENT"));

					obj.add(user);
				}
			}
			finally
			{
				// close result after use
				rs.close();
			}

			// finished,return
			obj.usersLoaded = true;

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());
		}
	}

	/**
	 * Fills the passed {@link EXASolutionIncDatabase} with EXASOLUTION roles.
	 * 
	 * @param obj
	 *            The database to fill with data.
	 * @throws SQLException
	 */
	public void fillRoles(EXASolutionIncDatabase obj) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if already loaded
			if (obj.rolesLoaded) return;

			ResultSet rs = null;
			String sql = "";

			// build
			if (getDatabaseVersionAsInt() >= EXASOLUTION_50)
			{
				// From 5.0 the column is ROLE_NAME aliased to ROLE, and ROLE_ID is a constant -1,
				// so the reader below stays the same.
				sql = "select ROLE_NAME as ROLE, -1 as ROLE_ID, ROLE_COMMENT, CREATED from " + lcf.getSystemTables().getDbaRoles() + ";";
			}
			else if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
			{
				sql = "select ROLE, ROLE_ID, ROLE_COMMENT, CREATED from " + lcf.getSystemTables().getDbaRoles() + ";";
			}
			else
			{
				sql = "select ROLE, ROLE_ID from " + lcf.getSystemTables().getDbaRoles() + ";";
			}

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_ROLES, lcf.getConnection());
				// From 5.1 the driver's GetDbaRoles call replaces the query.
				if (getDatabaseVersionAsInt() >= EXASOLUTION_51)
				{
					rs = secureFastMetadataDbaRoles(sql);
				}
				else
				{
					rs = secureExecuteQuery(sql);
				}
			}
			catch (AccessRuleViolation e)
			{
				try
				{
					// Without DBA access, session roles are united with the ALL roles table.
					// Session rows have no comment or creation time, so nulls are selected for
					// them. Before 4.0 only session roles are read.
					if (getDatabaseVersionAsInt() >= EXASOLUTION_50)
					{
						sql = "select ROLE_NAME as ROLE, -1 as ROLE_ID," + "null as ROLE_COMMENT,null AS CREATED from "
								+ lcf.getSystemTables().getSessionRoles() + "" + " "
								+ "UNION select ROLE_NAME as ROLE, -1 as ROLE_ID, ROLE_COMMENT, CREATED " + "from " + lcf.getSystemTables().getAllRoles() + ";";
					}
					else if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
					{
						sql = "select ROLE, -1 as ROLE_ID," + "null as ROLE_COMMENT,null AS CREATED from " + lcf.getSystemTables().getSessionRoles() + "" + " "
								+ "UNION select ROLE, -1 as ROLE_ID, ROLE_COMMENT, CREATED " + "from " + lcf.getSystemTables().getAllRoles() + ";";
					}
					else if (getDatabaseVersionAsInt() >= EXASOLUTION_40 && getDatabaseVersionAsInt() < EXASOLUTION_41)
					{
						sql = "select ROLE, -1 as ROLE_ID " + "from " + lcf.getSystemTables().getSessionRoles() + "" + " "
								+ "UNION select ROLE, -1 as ROLE_ID " + "from " + lcf.getSystemTables().getAllRoles() + ";";
					}
					else
					{
						sql = "select ROLE, -1 as ROLE_ID from " + lcf.getSystemTables().getSessionRoles() + ";";
					}
					rs = secureExecuteQuery(sql);
				}
				catch (AccessRuleViolation e1)
				{
					obj.rolesLoaded = true;
					return;
				}
			}

			// load the result
			rs.beforeFirst();
			String rolename;
			int role_id = 0;

			while (rs.next())
			{
				rolename = rs.getString("ROLE");
				role_id = rs.getInt("ROLE_ID");

				EXASolutionIncRole role = new EXASolutionIncRole(role_id, rolename, obj);

				// CREATED and ROLE_COMMENT exist only in the 4.1 and later queries.
				if (getDatabaseVersionAsInt() >= EXASOLUTION_41) role.setCreationDate(rs.getLong("CREATED"));
				if (getDatabaseVersionAsInt() >= EXASOLUTION_41) role.setComment(rs.getString("ROLE_COMMENT"));

				obj.add(role);
			}
			rs.close();

			// finished,return
			obj.rolesLoaded = true;

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * Fills the passed {@link EXASolutionIncDatabase} with connections.
	 * 
	 * @param obj
	 *            The database to fill with data.
	 * @throws SQLException
	 */
	public void fillConnections(EXASolutionIncDatabase obj) throws SQLException
	{

		// get connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();
		synchronized (lcf.getConnection())
		{
			// check if already loaded
			if (obj.connectionsLoaded) return;

			ResultSet rs = null;
			String sql = "";

			// build
			sql = "select CONNECTION_NAME, CONNECTION_STRING, USER_NAME, CREATED from " + lcf.getSystemTables().getDbaConnections() + ";";
			if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
			{
				sql = "select CONNECTION_NAME, CONNECTION_STRING, USER_NAME, CREATED,CONNECTION_COMMENT from " + lcf.getSystemTables().getDbaConnections() + ";";
			}

			// log if enabled
			SQLLog l = null;
			if (sqlLogEnabled)
			{
				l = new SQLLog(sql, System.currentTimeMillis());
				sqlLog.add(l);
			}

			// execute the statement
			try
			{
				SIM_STALL(SIMULATE_STALL_FILL_CONNECTIONS, lcf.getConnection());
				// From 5.1 the driver's GetDbaConnections call replaces the query.
				if (getDatabaseVersionAsInt() >= EXASOLUTION_51)
				{
					rs = secureFastMetadataDbaConnections(sql);
				}
				else
				{
					rs = secureExecuteQuery(sql);
				}
			}
			catch (AccessRuleViolation e)
			{
				try
				{
					// Session connections with full details are united with the ALL connections
					// table. Rows from the ALL table get an empty connection string and user name
					// and a null creation time.
					if (getDatabaseVersionAsInt() >= EXASOLUTION_41)
					{
						sql = "select CONNECTION_NAME, CONNECTION_STRING, USER_NAME, CREATED, CONNECTION_COMMENT from "
								+ lcf.getSystemTables().getSessionConnections() + " "
								+ "UNION select CONNECTION_NAME,'' AS CONNECTION_STRING,'' AS USER_NAME,CAST(NULL AS TIMESTAMP) AS CREATED, CONNECTION_COMMENT "
								+ "from " + lcf.getSystemTables().getAllConnections() + ";";
					}
					else
					{
						sql = "select CONNECTION_NAME, CONNECTION_STRING, USER_NAME, CREATED from " + lcf.getSystemTables().getSessionConnections() + ";";
					}

					rs = secureExecuteQuery(sql);
				}
				catch (AccessRuleViolation e1)
				{
					obj.connectionsLoaded = true;
					return;
				}
			}

			// load the result
			try
			{
				rs.beforeFirst();
				String connectionname, connectionstring, username;
				Long created;
				while (rs.next())
				{
					username = rs.getString("USER_NAME");
					connectionname = rs.getString("CONNECTION_NAME");
					connectionstring = rs.getString("CONNECTION_STRING");
					// getLong maps a null CREATED to 0.
					created = rs.getLong("CREATED");
					EXASolutionConnection c;
					// A null connection string gives a plain connection. Any other value,
					// including an empty string, gives an editable one.
					if (connectionstring == null) c = new EXASolutionIncConnection(obj, connectionname, username, created);
					else c = new EXASolutionIncConnectionEditable(obj, connectionname, connectionstring, username, created);

					if (getDatabaseVersionAsInt() >= EXASOLUTION_41) c.setComment(rs.getString("CONNECTION_COMMENT"));

					obj.add(c);
				}
			}
			finally
			{
				// close result after use
				rs.close();
			}

			// finished,return
			obj.connectionsLoaded = true;

			// log end if endabled
			if (sqlLogEnabled) l.setEnd(System.currentTimeMillis());

		}
	}

	/**
	 * @return An array of system table references.
	 * @throws SQLException
	 */
	public EXASolutionReference[] getSystemTablesContainer() throws SQLException
	{
		// Reads the names through a fresh framework on every call.
		String[] systemTables = getLaderConnectionFramework().getSystemTables().getSystemTablesContainer();
		EXASolutionReference[] systemReturn = new EXASolutionReference[systemTables.length];
		for (int i = 0; i < systemTables.length; i++)
			systemReturn[i] = new EXASolutionReference(systemTables[i]);
		return systemReturn;
	}

	/**
	 * Will replace the view in the database and create if it does not exist.
	 * 
	 * @param oldView
	 *            The old view.
	 * @param sql_text
	 *            The new text.
	 * @throws SQLException
	 *             ,SyntaxException
	 */
	public void replaceView(EXASolutionIncView oldView, String sql_text) throws SQLException, SyntaxException
	{

		// The text is turned into a CREATE OR REPLACE form before anything is sent, and a
		// SyntaxException stops here with nothing executed.
		sql_text = ensureCreateOrReplace(sql_text, "VIEW", true);
		// here we get some connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		synchronized (lcf.getConnection())
		{
			Statement statement = null;
			// OPEN SCHEMA runs first, so a view statement without a schema name is created in the
			// view's own schema.
			statement = secureExecute("open schema " + oldView.getPrimaryPosition().getReference() + ";");
			statement.close();
			statement = secureExecute(sql_text);
			statement.close();
		}
	}

	/**
	 * Creates a saveable SQL query to alter the given connection object.
	 * 
	 * @param connectionEditable
	 *            The connection to edit.
	 * @return A saveable SQL query.
	 */
	public static String alterConnectionString(EXASolutionConnectionEditable connectionEditable)
	{
		// The password is never read here; the IDENTIFIED BY clause carries a row of asterisks.
		String ret = "";
		if (connectionEditable.getUserName() != null)
		{
			ret += "ALTER CONNECTION " + IdentifierUtils.quoteIfNeccessary(connectionEditable.getName()) + "\n";
			ret += "\tTO " + Util.sqlQuote(connectionEditable.getConnectionString(), '\'') + "\n";
			ret += "\tUSER " + Util.sqlQuote(connectionEditable.getUserName(), '\'') + "\n";
			ret += "\tIDENTIFIED BY " + Util.sqlQuote("********", '\'') + ";";
		}
		else
		{
			// Without a user, the name is always double-quoted rather than quoted only where
			// needed.
			ret += "ALTER CONNECTION " + Util.sqlQuote(connectionEditable.getName(), '"') + "\n";
			ret += "\tTO " + Util.sqlQuote(connectionEditable.getConnectionString(), '\'') + ";";
		}

		return ret;
	}

	/**
	 * Prints out the connection definition.
	 * 
	 * @param connection
	 *            The connection.
	 * @return The connection as string.
	 */
	public static String showConnectionString(EXASolutionConnectionEditable connection)
	{
		// Display text, not SQL: no names are quoted.
		String ret = "";
		if (connection.getUserName() != null)
		{
			ret += "CONNECTION " + connection.getName() + "\n";
			ret += "TO " + connection.getConnectionString() + "\n";
			ret += "USER " + connection.getUserName();
		}
		else
		{
			ret += "CONNECTION " + connection.getName() + "\n";
			ret += "TO " + connection.getConnectionString() + "\n";
		}
		return ret;
	}

	/**
	 * Prints out the view creation statement.
	 * 
	 * @param view
	 *            The view.
	 * @return The view as SQLString.
	 */
	public static String showViewString(EXASolutionView view)
	{
		String endText;
		try
		{
			endText = ensureCreateOrReplace(view.getText(), view.getType().toString(), true);
		}
		catch (SyntaxException e1)
		{
			endText = view.getText();
		}
		return assureViewEndsWithSemicolon(endText);
	}

	/**
	 * Prints out the view creation statement.
	 * 
	 * @param view
	 *            The view.
	 * @return The view as SQLString.
	 */
	public static String createViewString(EXASolutionView view)
	{

		String ret = "";

		// OPEN SCHEMA comes first so the following statement runs in the view's schema.
		ret += "open schema " + view.getPrimaryPosition().getReference() + ";" + "\n";

		ret += showViewString(view);
		return ret;

	}

	/**
	 * Rewrites the header to CREATE OR REPLACE <objectName>, ignoring case. For a VIEW, "VIEW v AS
	 * ..." gives "CREATE OR REPLACE VIEW v AS ...", and "create view v ..." gives "CREATE OR
	 * REPLACE view v ...". "CREATE FORCE VIEW v" gives "CREATE OR REPLACE VIEW v", dropping FORCE,
	 * but only when isOrForceAllowed. An existing CREATE OR REPLACE header is returned unchanged.
	 * Anything else throws SyntaxException at the offending position.
	 */
	public static String ensureCreateOrReplace(String text, String objectName, boolean isOrForceAllowed) throws SyntaxException
	{
		// upperText shares positions with text, so indexes found in the uppercase copy are applied
		// to the original.
		String upperText = text.toUpperCase();
		int p = Util.firstNotWhiteSpace(text).getIndex();
		if (p == -1) throw new SyntaxException(0, I18nHandler.i18n.tr("Text is empty."));

		// the text starts directly with the object type
		if (upperText.startsWith(objectName.toUpperCase(), p))
		{
			return "CREATE OR REPLACE " + text;
		}

		if (!upperText.startsWith("CREATE", p)) throw new SyntaxException(p, I18nHandler.i18n.tr("\"CREATE\" or {0} expected.", objectName));

		// If skipping whitespace leaves the position unchanged, the keyword runs straight into the
		// next word, as in CREATEVIEW.
		p += "CREATE".length();

		// should follow a space or /r/n/f
		if (p == Util.firstNotWhiteSpace(text, p).getIndex()) throw new SyntaxException(p, I18nHandler.i18n.tr("Whitespace after \"CREATE\" expected.", objectName));

		p = Util.firstNotWhiteSpace(text, p).getIndex();

		if (upperText.startsWith(objectName.toUpperCase(), p)) return "CREATE OR REPLACE " + text.substring(p);

		if (upperText.startsWith("OR", p))
		{
			p += "OR".length();

			// should follow a space or /r/n/f
			if (p == Util.firstNotWhiteSpace(text, p).getIndex()) throw new SyntaxException(p, I18nHandler.i18n.tr("Whitespace after \"OR\" expected.", objectName));

			p = Util.firstNotWhiteSpace(text, p).getIndex();
			if (!upperText.startsWith("REPLACE", p)) throw new SyntaxException(p, I18nHandler.i18n.tr("\"REPLACE\" expected.", objectName));

			p += "REPLACE".length();

			// should follow a space or /r/n/f
			if (p == Util.firstNotWhiteSpace(text, p).getIndex()) throw new SyntaxException(p, I18nHandler.i18n.tr("Whitespace after \"REPLACE\" expected.", objectName));

			p = Util.firstNotWhiteSpace(text, p).getIndex();

			if (!upperText.startsWith(objectName.toUpperCase(), p)) throw new SyntaxException(p, I18nHandler.i18n.tr("{0} expected.", objectName));

			return text;
		}

		if (isOrForceAllowed && upperText.startsWith("FORCE", p))
		{
			p += "FORCE".length();

			// should follow a space or /r/n/f
			if (p == Util.firstNotWhiteSpace(text, p).getIndex()) throw new SyntaxException(p, I18nHandler.i18n.tr("Whitespace after \"FORCE\" expected.", objectName));

			p = Util.firstNotWhiteSpace(text, p).getIndex();
			if (!upperText.startsWith(objectName.toUpperCase(), p)) throw new SyntaxException(p, I18nHandler.i18n.tr("{0} expected.", objectName));

			if (!upperText.startsWith(objectName.toUpperCase(), p)) throw new SyntaxException(p, I18nHandler.i18n.tr("{0} expected.", objectName));
			return "CREATE OR REPLACE " + text.substring(p);
		}

		if (isOrForceAllowed) throw new SyntaxException(p, I18nHandler.i18n.tr("\"OR\" or \"FORCE\" or {0} expected.", objectName));

		throw new SyntaxException(p, I18nHandler.i18n.tr("\"OR\" or {0} expected.", objectName));
	}

	/**
	 * Will replace the routine in the database and create if it does not exist
	 * yet.
	 * 
	 * @param oldRoutine
	 *            The old routine.
	 * @param newText
	 *            The new routine text.
	 * @throws SQLException
	 *             ,SyntaxException
	 */
	public void replaceRoutine(EXASolutionIncRoutine oldRoutine, String newText) throws SQLException, SyntaxException
	{

		// false: a FORCE header is not accepted for routines.
		newText = ensureCreateOrReplace(newText, oldRoutine.getType().toString(), false);
		// here we get some connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		synchronized (lcf.getConnection())
		{
			Statement statement = null;
			statement = secureExecute("open schema " + oldRoutine.getPrimaryPosition().getReference() + ";");
			statement.close();
			// Routine statements end with a slash on its own line.
			statement = secureExecute(newText + "\n" + "/" + "\n");
			statement.close();
		}
	}

	/**
	 * Creates saveable SQL to print a routine.
	 * 
	 * @param routine
	 *            The routine to print.
	 * @return A saveable SQL string to print the routine.
	 */
	public static String showRoutineString(EXASolutionRoutine routine)
	{
		String endText;
		try
		{
			endText = ensureCreateOrReplace(routine.getText(), routine.getType().toString(), false);
		}
		catch (SyntaxException e1)
		{
			endText = routine.getText();
		}
		return assureFunctionEndsWithSlash(endText);
	}

	/**
	 * Fills the signature to the EXASolutionFunction.
	 * 
	 * @param parent
	 *            The parental {@link EXASolutionFunction} to fill.
	 */
	public static void fillSignature(EXASolutionFunction parent)
	{
		// expected form: [CREATE] [OR] [REPLACE] FUNCTION name (type, ...)
		// RETURN type
		String sql = parent.getText();
		String sqlU = sql.toUpperCase();
		String lookfor = "FUNCTION";
		// Expects "[CREATE] [OR] [REPLACE] FUNCTION name (type, ...) RETURN type" and sets the
		// parameter and return types. It returns quietly at the first part that does not match. For example,
		// "CREATE OR REPLACE FUNCTION F(DECIMAL(18,0), VARCHAR(10)) RETURN DOUBLE IS ..." sets
		// DOUBLE.
		int pos = Util.firstNotWhiteSpace(sql, 0).getIndex();
		String lookAhead;
		while (true)
		{
			// skip the prefixes "CREATE", "OR" and "REPLACE"
			if ((lookAhead = isFunctionPrefix(sql, pos)) != null)
			{
				pos = Util.firstNotWhiteSpace(sql, pos + lookAhead.length()).getIndex();
				continue;
			}
			if (sqlU.substring(pos, pos + lookfor.length()).equals(lookfor)) pos = Util.firstNotWhiteSpace(sql, pos + lookfor.length()).getIndex();
			else return;

			// The uppercased text is compared with the name as stored, so a name stored in lower
			// case never matches.
			if (sqlU.substring(pos, pos + parent.getName().length()).equals(parent.getName())) pos = Util.firstNotWhiteSpace(sql, pos + parent.getName().length()).getIndex();
			else return;

			if (sql.charAt(pos++) != '(') return;
			pos = Util.firstNotWhiteSpace(sql, pos).getIndex();
			int start;
			List<EXASolutionDataType> parameters = new ArrayList<EXASolutionDataType>();
			while (sql.charAt(pos) != ')')
			{
				if (sql.charAt(pos) == ',')
				{
					pos++;
					// skip whitespaces
					pos = Util.firstNotWhiteSpace(sql, pos).getIndex();
				}

				// read parameter
				start = pos;
				{
					// try to read the type
					String typeStr = readTypeString(sql, start);

					parameters.add(EXASolutionColumnType.getTypeFromDescription(typeStr).getDataType());

					pos += typeStr.length();
				}
				// skip whitespaces
				pos = Util.firstNotWhiteSpace(sql, pos).getIndex();
			}
			pos++; // skip the )
			parent.setParameterTypes(parameters.toArray(new EXASolutionDataType[parameters.size()]));
			// skip whitespaces
			pos = Util.firstNotWhiteSpace(sql, pos).getIndex();

			if (!sqlU.substring(pos, pos + "RETURN".length()).equals("RETURN")) return;

			pos += "RETURN".length();

			// skip whitespaces
			pos = Util.firstNotWhiteSpace(sql, pos).getIndex();

			// try to read the return type
			String typeStr = readTypeString(sql, pos);

			parent.setReturnType(EXASolutionColumnType.getTypeFromDescription(typeStr).getDataType());
			return;
		}
	}

	/**
	 * Reads an identifier and, when '(' follows directly, everything up to the first ')'. For
	 * example, "VARCHAR(10), X" gives "VARCHAR(10)" and "DOUBLE)" gives "DOUBLE". With no closing
	 * ')' only the identifier is returned, and null is returned when the first character cannot
	 * start an identifier.
	 */
	private static String readTypeString(String sql, int start)
	{
		// param has the format "identifier" or "identifier(...)"
		int pos = start;
		if (!Util.isIdentifierHead(sql.charAt(pos))) return null;
		pos++;
		while (Util.isIdentifierTail(sql.charAt(pos))) // the parameter name
			pos++;
		int startBracket = Util.firstNotWhiteSpace(sql, start).getIndex();
		if (startBracket == -1 || sql.charAt(pos) != '(') // not found
															// => parameter end
															// found
			return sql.substring(start, pos);
		else
		{
			int endBracket = Util.indexOf(sql, ')', startBracket);

			if (endBracket == -1) // syntax error
				return sql.substring(start, pos);
			else
				return sql.substring(start, endBracket + 1);
		}

	}

	private static String isFunctionPrefix(String s, int pos)
	{
		// 7 is the length of REPLACE, the longest prefix. The window is compared ignoring case.
		String word = s.substring(pos, pos + 7).toUpperCase();
		String[] prefixes =
		{
				"CREATE", "OR", "REPLACE"
		};
		for (String p : prefixes)
		{
			if (word.startsWith(p)) return p;
		}
		return null;
	}

	/**
	 * A final slash counts only if nothing but whitespace lies between it and a preceding line
	 * break. A slash right after '*' ends a comment, so another "\n/" is appended. A slash on a
	 * code line is moved to its own line, so "END;/" becomes "END;\n/". With no final slash, "\n/"
	 * is appended.
	 */
	private static String assureFunctionEndsWithSlash(String string)
	{
		boolean seperated = false;
		// the / only works if it is seperated by a newline
		int n = Util.lastNotWhiteSpace(string, Util.firstNotWhiteSpace(string).getIndex() + 1); // start at 
																	// 2nd
																	// char
		if (string.charAt(n) == '/')
		{
			// now go backwards
			int m = n - 1;

			// if there is one comment directly above => continue
			if (string.charAt(n - 1) == '*') return string + "\n" + "/";

			// okay the found / is the only char without any following comments
			while (m > 0 && (Character.isWhitespace(string.charAt(m))))
			{
				if ((string.charAt(m) == '\n') || (string.charAt(m) == '\r') || (string.charAt(m) == '\f'))
				{
					seperated = true;
					break;
				}
				m--;
			}
			if (seperated) return string; // ok/
											// seperated
			else return string.substring(0, n) + "\n" + "/";
		} // no / as last char --> we need to add
		return string + "\n" + "/";

	}

	/**
	 * Appends "\n;" unless the last non-whitespace character is already ';'.
	 */
	private static String assureViewEndsWithSemicolon(String string)
	{
		int n = Util.lastNotWhiteSpace(string, Util.firstNotWhiteSpace(string).getIndex() + 1); // start
																				// at
																				// 2nd
																				// char
		if (string.charAt(n) == ';')
			return string;
		else
			return string + "\n" + ";"; // no ; as last char --> we need to add
	}

	/**
	 * Creates a saveable SQL Statement of the routine.
	 * 
	 * @param routine
	 *            The routine to be converted into an SQL string.
	 * @return The routine as SQL string.
	 */
	public static String createRoutineString(EXASolutionRoutine routine)
	{

		String ret = "";

		ret += "open schema " + routine.getPrimaryPosition().getReference() + ";" + "\n";

		ret += showRoutineString(routine);
		return ret;
	}

	/**
	 * Replaces the script in the database and creates it if it is not existent.
	 * 
	 * @param oldScript
	 *            The old script to replace.
	 * @param param
	 *            The given parameter list as comma separated string.
	 * @param ret
	 *            The return type.
	 * @param body
	 *            The body of the script.
	 * 
	 * @throws SQLException
	 *             ,SyntaxException
	 */
	public void replaceScript(EXASolutionIncScript oldScript, String param, String ret, String body) throws SQLException, SyntaxException
	{
		// param, ret and body are inserted verbatim, and only the script name is quoted.
		String sql = ret == null ? body.replaceFirst("CREATE", "CREATE OR REPLACE") + "\n" + "/" + "\n" : "CREATE OR REPLACE SCRIPT " + IdentifierUtils.quoteIfNeccessary(oldScript.getName()) + "(" + param + ")" + " RETURNS " + ret + " AS" + "\n"
				+ body + "\n" + "/" + "\n";
		// here we get some connection
		LaderConnectionFramework lcf = getLaderConnectionFramework();

		synchronized (lcf.getConnection())
		{
			Statement statement = null;
			statement = secureExecute("open schema " + oldScript.getPrimaryPosition().getReference() + ";");
			statement.close();
			statement = secureExecute(sql);
			statement.close();
		}
	}

	/**
	 * Shows the script in a saveable SQL string so that it can easily be
	 * copied.
	 * 
	 * @param script
	 *            The script to convert into SQL string.
	 * @return The SQL conform string representing the script.
	 */
	public static String showScriptString(EXASolutionScript script)
	{
		// no param, no ret type
		if (script.getParameter() == null && script.getResultType() == null)
			return script.getText().replaceFirst("CREATE", "CREATE OR REPLACE") + "/";

		else if (script.getParameter() == null && script.getResultType() != null)
		{
			// Without parameters the name is followed directly by RETURNS. When parameter and
			// result type are both null, the text is taken as a complete statement, and only its
			// first case-sensitive CREATE becomes CREATE OR REPLACE. In every shape the slash
			// follows the text directly, so it stands on its own line only if the text ends with a
			// line break.
			return "CREATE OR REPLACE SCRIPT " + IdentifierUtils.quoteIfNeccessary(script.getName()) + " RETURNS " + script.getResultType() + " AS" + "\n"
					+ script.getText() + "/";

		}
		else
			return "CREATE OR REPLACE SCRIPT " + IdentifierUtils.quoteIfNeccessary(script.getName()) + "(" + script.getParameter() + ")" + " RETURNS "
					+ script.getResultType() + " AS" + "\n" + script.getText() + "/";
	}

	/**
	 * Create a saveable SQL string of the script.
	 * 
	 * @param script
	 *            The script to create SQL string of.
	 * @return The SQL string of the script.
	 */
	public static String createScriptString(EXASolutionScript script)
	{
		String ret = "";

		ret += "OPEN SCHEMA " + script.getPrimaryPosition().getReference() + ";" + "\n";

		ret += showScriptString(script);

		return ret;
	}

	/**
	 * @param table
	 *            The table to be described as create table statement.
	 * @param addConstraints
	 *            The primary and foreign key constraints are added if true.
	 * @return The create table statement of the table.
	 * @throws ConnectionException
	 */
	public static String createDDLTable(EXASolutionTable table, boolean addConstraints) throws ConnectionException
	{
		// Column names are padded to the longest one so the types line up; for example, with ID
		// and NAME, ID gets two extra spaces. Distribution keys are collected in column order and
		// emitted as a DISTRIBUTE BY entry inside the parentheses.
		StringBuffer ret = new StringBuffer();
		ret.append("CREATE TABLE " + IdentifierUtils.quoteIfNeccessary(table.getName()) + " (\n");

		int count = 0;
		int lengthMax = 0;
		for (EXASolutionColumn col : table.getColumns())
		{
			if (col.getName().length() > lengthMax) lengthMax = col.getName().length();
		}

		ArrayList<EXASolutionColumn> dKeys = new ArrayList<EXASolutionColumn>();
		for (EXASolutionColumn col : table.getColumns())
		{
			if (col.isDistributionKey()) dKeys.add(col);

			ret.append("    ");
			ret.append(IdentifierUtils.quoteIfNeccessary(col.getName()));
			for (int i = 0; i < lengthMax - col.getName().length(); i++)
			{
				ret.append(" ");
			}
			ret.append(" ");
			ret.append(col.getColumnType().toString());
			if (col.getIdentity() != null) ret.append(" IDENTITY");
			// default
			if (col.getColumnDefault() != null) ret.append(" DEFAULT " + col.getColumnDefault());

			// not null from column itself. primary key columns carry the
			// notnull string as well
			if (col.getNotNullDDLString() != null && col.getNotNullDDLString().length() > 0) ret.append(col.getNotNullDDLString());

			if (col.getComment() != null && col.getComment().length() > 0) ret.append(" COMMENT IS '"+ escapeComment(col.getComment())+"'");
			count++;
			// No comma follows the last column; DISTRIBUTE BY adds its own.
			if (count < table.getColumns().size()) ret.append(",\n");
		}

		if (!dKeys.isEmpty())
		{
			ret.append(",\n");
			ret.append("    DISTRIBUTE BY ");
			for (int n = 0; n < dKeys.size(); n++)
			{
				ret.append(IdentifierUtils.quoteIfNeccessary(dKeys.get(n).getName()));
				if (n < dKeys.size() - 1) ret.append(",");
			}
		}

		ret.append("\n" + ")");
		if (table.getComment() != null && table.getComment().length() > 0)
			ret.append(" COMMENT IS '" + escapeComment(table.getComment()) + "'");
		ret.append(";");

		// for better readability => create extra primary and foreign keys
		// statements separately
		if (addConstraints)
		{
			// keine neue Zeile wenn keine constraints folgen
			if ((table.getPrimaryConstraint() != null) || (table.getForeignConstraints().size() > 0)) ret.append("\n");

			// also constraints
			if (table.getPrimaryConstraint() != null)
			{

				// With addConstraints, constraints follow as separate statements on their own
				// lines, primary key first.
				ret.append(table.getPrimaryConstraint().getCreateDDLText());

				// keine neue Zeile wenn keine constraints folgen
				if (table.getForeignConstraints().size() > 0) ret.append("\n");
			}

			// foreign keys
			int number = 0;

			for (EXASolutionConstraint fkey : table.getForeignConstraints())
			{

				if (number != 0) ret.append("\n");
				else number = 1;

				ret.append(fkey.getCreateDDLText());
			}
		}

		return ret.toString();
	}

	/**
	 * @param table
	 *            The virtual table to be described as create table statement.
	 * @return The create table statement of the table.
	 * @throws ConnectionException
	 */
	public static String createDDLVirtualTable(EXASolutionVirtualTable table) throws ConnectionException
	{
		return "Statement for virtual table";
	}

	/**
	 * Creates the create view statement of the view.
	 * 
	 * @param view
	 *            The view to be described as create view statement.
	 * @return The create view statement of the view as SQL string.
	 */
	public static String createDDLView(EXASolutionView view)
	{
		return assureViewEndsWithSemicolon(view.getText());
	}

	/**
	 * Creates the create function statement of the function.
	 * 
	 * @param function
	 *            The function to be described as create function statement.
	 * @return The create function statement of the function as SQL string.
	 */
	public static String createDDLFunction(EXASolutionFunction function)
	{
		StringBuffer ret = new StringBuffer();
		ret.append(assureFunctionEndsWithSlash(function.getText()));
		if (function.getComment() != null && function.getComment().length() > 0)
			ret.append("\n" + "COMMENT ON FUNCTION " + IdentifierUtils.quoteIfNeccessary(function.getName()) + " IS '"
					+ ((function.getComment() != null) ? escapeComment(function.getComment()) : "") + "';");
		return ret.toString();
	}

	/**
	 * Creates the create script statement of the script.
	 * 
	 * @param script
	 *            The script to be described as create script statement.
	 * @return The create script statement of the script as SQL string.
	 */
	public static String createDDLScript(EXASolutionScript script)
	{
		// Same three shapes as showScriptString but with plain CREATE, and the COMMENT ON
		// statement follows the slash.
		StringBuffer ret = new StringBuffer();
		if (script.getParameter() == null && script.getResultType() == null)
		{
			ret.append(script.getText() + "/");
		}
		else
			if (script.getParameter() == null && script.getResultType() != null)
				ret.append("CREATE SCRIPT " + IdentifierUtils.quoteIfNeccessary(script.getName()) + " RETURNS " + script.getResultType() + " AS" + "\n"
						+ script.getText() + "/");

			else
				ret.append("CREATE SCRIPT " + IdentifierUtils.quoteIfNeccessary(script.getName()) + "(" + script.getParameter() + ")" + " RETURNS "
						+ script.getResultType() + " AS" + "\n" + script.getText() + "/");

		if (script.getComment() != null && script.getComment().length() > 0)
			ret.append("\n" + "COMMENT ON SCRIPT " + IdentifierUtils.quoteIfNeccessary(script.getName()) + " IS '"
					+ ((script.getComment() != null) ? escapeComment(script.getComment()) : "") + "';");
		return ret.toString();
	}

	/**
	 * Creates a create schema statement. In addition the comment of the schema
	 * is also printed. Optionally constraints, tables, functions and scripts of
	 * the schema can be printed as well. The constraints of the tables are put
	 * after the tables.
	 * 
	 * @param schema
	 *            The schema which should be printed.
	 * @param addConstraints
	 *            Also constraints are printed if true.
	 * @param addTables
	 *            Tables are printed if true.
	 * @param addViews
	 *            Views are printed if true.
	 * @param addFunctions
	 *            Functions are printed if true.
	 * @param addScripts
	 *            Scripts are printed if true.
	 * @return A saveable SQL string representing the schema.
	 * @throws ConnectionException
	 */
	public static String createDDLSchema(EXASolutionSchema schema, boolean addConstraints, boolean addTables, boolean addViews, boolean addFunctions,
			boolean addScripts) throws ConnectionException
	{
		// Output order is the schema and its comment, all tables, then all primary keys, then all
		// foreign keys, then functions, scripts and views. Foreign keys come after every table and
		// primary key of the schema, so what they reference has already been created.
		StringBuffer ret = new StringBuffer();
		ret.append("CREATE SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + ";" + "\n");
		if (schema.getComment() != null && schema.getComment().length() > 0) ret.append(createCommentSchema(schema) + "\n");

		// new line between schema and tables
		ret.append("\n");

		// tables and constraints
		if (addTables)
		{
			for (EXASolutionTable table : schema.getTables())
			{
				// false: constraints are written schema-wide below, not per table.
				ret.append(createDDLTable(table, false));
				ret.append("\n\n");
			}
			// adds the primary key constraints of the schema
			if (addConstraints)
			{

				for (EXASolutionTable table : schema.getTables())
				{
					if (table.getPrimaryConstraint() != null)
					{
						ret.append(table.getPrimaryConstraint().getCreateDDLText());
						ret.append("\n");
					}
				}

				// adds the foreign key constraints of the schema
				for (EXASolutionTable table : schema.getTables())
				{
					for (EXASolutionConstraint fkey : table.getForeignConstraints())
					{
						ret.append(fkey.getCreateDDLText());
						ret.append("\n");
					}
				}
				ret.append("\n");
			}

		}

		// functions
		if (addFunctions)
		{
			for (EXASolutionHierarchyNode fn : schema.getSubElements(EXASolutionHierarchyEnum.FUNCTION))
			{
				ret.append(createDDLFunction((EXASolutionFunction) fn));
				ret.append("\n\n");
			}
		}

		// scripts
		if (addScripts)
		{
			for (EXASolutionHierarchyNode sc : schema.getSubElements(EXASolutionHierarchyEnum.SCRIPT))
			{
				ret.append(createDDLScript((EXASolutionScript) sc));
				ret.append("\n\n");
			}
		}

		// views
		if (addViews)
		{
			for (EXASolutionView view : schema.getViews())
			{
				ret.append(createDDLView(view));
				ret.append("\n\n");
			}
		}
		return ret.toString();
	}

	/**
	 * Creates a create virtual schema statement. In addition the properties and
	 * comment of the virtual schema is also printed.
	 * 
	 * @param schema
	 *            The virtual schema which should be printed.
	 * @return A create virtual schema statement.
	 * @throws ConnectionException
	 */
	public static String createDDLVirtualSchema(EXASolutionVirtualSchema schema) throws ConnectionException
	{
		StringBuffer ret = new StringBuffer();
		// The adapter script is split at the first dot only, and each part is quoted on its own;
		// "A.B.C" gives the parts A and B.C. Without a dot a single name is written.
		String[] split = schema.getAdapterScript().split("\\.", 2);
		ret.append("CREATE VIRTUAL SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + "\n");
		ret.append(" USING ");
		ret.append(IdentifierUtils.quoteIfNeccessary(split[0]));
		if (split.length > 1) ret.append("." + IdentifierUtils.quoteIfNeccessary(split[1]));
		// Properties are appended verbatim, and blank properties leave out WITH.
		if (schema.getProperties() != null && schema.getProperties().trim().length() > 0) ret.append(" WITH " + schema.getProperties());
		ret.append(";\n");
		if (schema.getComment() != null && schema.getComment().length() > 0) ret.append(createCommentVirtualSchema(schema) + "\n");
		// new line after the schema
		ret.append("\n");
		return ret.toString();
	}

	/**
	 * Creates a create schema statement. In addition the comment of the virtual
	 * schema is also printed. Optionally the tables of the virtual schema can
	 * be printed as well.
	 * 
	 * @param schema
	 *            The virtual schema which should be printed.
	 * @param addTables
	 *            Tables are printed if true.
	 * @return A create schema statement.
	 * @throws ConnectionException
	 */
	public static String createDDLVirtualAsLocalSchema(EXASolutionVirtualSchema schema, boolean addTables) throws ConnectionException
	{
		// Writes a plain CREATE SCHEMA with the virtual schema's tables and no adapter or
		// properties.
		StringBuffer ret = new StringBuffer();
		ret.append("CREATE SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + ";" + "\n");
		if (schema.getComment() != null && schema.getComment().length() > 0) ret.append(createCommentVirtualSchema(schema) + "\n");

		// new line between schema and tables
		ret.append("\n");

		// tables
		if (addTables)
		{
			for (EXASolutionTable table : schema.getTables())
			{
				ret.append(createDDLTable(table, false));
				ret.append("\n\n");
			}
		}
		return ret.toString();
	}

	/**
	 * Creates the create statements of all given schemas, system schemas
	 * excluded.
	 * 
	 * @param objects
	 *            The schemas to be created by the statement.
	 * @param addComment
	 *            Not used.
	 * @return The create statements.
	 */
	public static String createDDLAllSchemas(List<? extends HierarchyNode> objects, boolean addComment) throws ConnectionException
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode sch : objects)
		{
			// System schemas are skipped. Virtual schemas get no extra blank lines because their
			// statement already ends with one.
			if (isSystemSchema(sch)) continue;

			if (sch instanceof EXASolutionVirtualSchema)
			{
				ret.append(createDDLVirtualSchema((EXASolutionVirtualSchema) sch));
			}
			else
			{
				ret.append(createDDLSchema((EXASolutionSchema) sch, true, true, true, true, true));
				ret.append("\n\n");
			}
		}
		return ret.toString();
	}

	/**
	 * Returns a drop table statement.
	 * 
	 * @param table
	 *            The table to be dropped by the statement.
	 * @return The drop table statement.
	 */
	public static String createDropTable(EXASolutionTable table)
	{
		return "DROP TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(table.getName()) +
				";";
	}

	/**
	 * Returns a drop view statement.
	 * 
	 * @param view
	 *            The view to be dropped by the statement.
	 * @return The drop view statement.
	 */
	public static String createDropView(EXASolutionView view)
	{
		return "DROP VIEW " + IdentifierUtils.quoteIfNeccessary(view.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(view.getName()) +
				";";
	}

	/**
	 * Returns a drop function statement.
	 * 
	 * @param function
	 *            The function to be dropped by the statement.
	 * @return The drop function statement.
	 */
	public static String createDropFunction(EXASolutionFunction function)
	{
		return "DROP FUNCTION " + IdentifierUtils.quoteIfNeccessary(function.getPrimaryPosition().getName()) + "."
				+ IdentifierUtils.quoteIfNeccessary(function.getName()) + ";";
	}

	/**
	 * Returns a drop script statement.
	 * 
	 * @param script
	 *            The script to be dropped by the statement.
	 * @return The drop script statement.
	 */
	public static String createDropScript(EXASolutionScript script)
	{
		String s = "";
		// Adapter scripts need their own DROP form.
		if (script.isAdapterScript()) s = "DROP ADAPTER SCRIPT ";
		else s = "DROP SCRIPT ";

		return s + IdentifierUtils.quoteIfNeccessary(script.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(script.getName()) + ";";
	}

	/**
	 * Returns a drop schema statement.
	 * 
	 * @param schema
	 *            The schema to be dropped by the statement.
	 * @return The drop schema statement.
	 */
	public static String createDropSchema(EXASolutionSchema schema)
	{
		return "DROP SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + " CASCADE;";
	}

	/**
	 * Returns a drop virtual schemas statement.
	 * 
	 * @param schema
	 *            The virtual schemas to be dropped by the statement.
	 * @return The drop virtual schema statement.
	 */
	public static String createDropVirtualSchema(EXASolutionVirtualSchema schema)
	{
		return "DROP VIRTUAL SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + " CASCADE;";
	}

	/**
	 * Returns a drop user statement.
	 * 
	 * @param user
	 *            The user to be dropped by the statement.
	 * @return The drop user statement.
	 */
	public static String createDropUser(EXASolutionUser user)
	{
		return "DROP USER " + IdentifierUtils.quoteIfNeccessary(user.getName()) + " CASCADE;";
	}
	
	/**
	 * Returns a drop role statement.
	 * 
	 * @param role
	 *            The role to be dropped by the statement.
	 * @return The drop role statement.
	 */
	public static String createDropRole(EXASolutionRole role)
	{
		return "DROP ROLE " + IdentifierUtils.quoteIfNeccessary(role.getName()) + " CASCADE;";
	}

	/**
	 * Returns a drop connection statement.
	 * 
	 * @param connection
	 *            The connection to be dropped by the statement.
	 * @return The drop connection statement.
	 */
	public static String createDropConnection(EXASolutionConnection connection)
	{
		return "DROP CONNECTION " + IdentifierUtils.quoteIfNeccessary(connection.getName()) + ";";
	}

	/**
	 * Returns a drop tables statement.
	 * 
	 * @param tables
	 *            The tables to be dropped by the statement.
	 * @return The drop tables statement.
	 */
	public static String createDropTables(List<? extends HierarchyNode> tables)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode table : tables)
		{
			ret.append(createDropTable((EXASolutionTable) table));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a drop views statement.
	 * 
	 * @param views
	 *            The views to be dropped by the statement.
	 * @return The drop views statement.
	 */
	public static String createDropViews(List<? extends HierarchyNode> views)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode view : views)
		{
			ret.append(createDropView((EXASolutionView) view));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a drop schema statements to drop multiple schemas. (This
	 * exclude's the system schemas.)
	 * 
	 * @param schemas
	 *            The schemas to be dropped by the statement.
	 * @return The drop schema statements.
	 */
	public static String createDropSchemas(List<? extends HierarchyNode> schemas)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode obj : schemas)
		{
			if (isSystemSchema(obj)) continue;
			if (obj instanceof EXASolutionVirtualSchema)
			{
				ret.append(createDropVirtualSchema((EXASolutionVirtualSchema) obj));
				ret.append("\n");
			}
			else
			{
				ret.append(createDropSchema((EXASolutionSchema) obj));
				ret.append("\n");
			}
		}
		return ret.toString();
	}

	/**
	 * Returns a drop functions statement.
	 * 
	 * @param functions
	 *            The functions to be dropped by the statement.
	 * @return The drop functions statement.
	 */
	public static String createDropFunctions(List<? extends HierarchyNode> functions)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode function : functions)
		{
			ret.append(createDropFunction((EXASolutionFunction) function));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a drop scripts statement.
	 * 
	 * @param sources
	 *            The scripts to be dropped by the statement.
	 * @return The drop scripts statement.
	 */
	public static String createDropScripts(List<? extends HierarchyNode> sources)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode obj : sources)
		{
			ret.append(createDropScript((EXASolutionScript) obj));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a rename table statement.
	 * 
	 * @param table
	 *            The table to be renamed by the statement.
	 * @return The rename table statement.
	 */
	public static String createRenameTable(EXASolutionTable table)
	{
		// The target is an empty quoted identifier, so the statement runs only once a name is
		// written there.
		return "RENAME TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(table.getName())
				+ " TO " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." + "\"\";";
	}

	/**
	 * Returns a rename view statement.
	 * 
	 * @param view
	 *            The view to be renamed by the statement.
	 * @return The rename view statement.
	 */
	public static String createRenameView(EXASolutionView view)
	{
		return "RENAME VIEW " + IdentifierUtils.quoteIfNeccessary(view.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(view.getName())
				+ " TO " + IdentifierUtils.quoteIfNeccessary(view.getPrimaryPosition().getName()) + "." + "\"\";";
	}

	/**
	 * Returns a rename function statement.
	 * 
	 * @param function
	 *            The function to be renamed by the statement.
	 * @return The rename function statement.
	 */
	public static String createRenameFunction(EXASolutionFunction function)
	{
		return "RENAME FUNCTION " + IdentifierUtils.quoteIfNeccessary(function.getPrimaryPosition().getName()) + "."
				+ IdentifierUtils.quoteIfNeccessary(function.getName()) + " TO "
				+ IdentifierUtils.quoteIfNeccessary(function.getPrimaryPosition().getName()) + "." + "\"\";";
	}

	/**
	 * Returns a rename script statement.
	 * 
	 * @param script
	 *            The script to be renamed by the statement.
	 * @return The rename script statement.
	 */
	public static String createRenameScript(EXASolutionScript script)
	{
		return "RENAME SCRIPT " + IdentifierUtils.quoteIfNeccessary(script.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(script.getName()) +
				" TO " + IdentifierUtils.quoteIfNeccessary(script.getPrimaryPosition().getName()) + "." + "\"\";";
	}

	/**
	 * Returns a rename schema statement.
	 * 
	 * @param schema
	 *            The schema to be renamed by the statement.
	 * @return The rename schema statement.
	 */
	public static String createRenameSchema(EXASolutionSchema schema)
	{
		return "RENAME SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + " TO " + "\"\";";
	}

	/**
	 * Returns a rename virtual schema statement.
	 * 
	 * @param schema
	 *            The virtual schema to be renamed by the statement.
	 * @return The rename virtual schema statement.
	 */
	public static String createRenameVirtualSchema(EXASolutionVirtualSchema schema)
	{
		return "RENAME SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + " TO " + "\"\";";
	}

	/**
	 * Creates a SQL String to rename a role.
	 * 
	 * @param role
	 *            The role to be renamed.
	 * @return The SQL query as string.
	 */
	public static String createRenameRole(EXASolutionRole role)
	{
		// Both names are always double-quoted, and the target is NEW_ROLE_NAME.
		return "RENAME ROLE " + Util.sqlQuote(role.getName(), '"') + " TO " + Util.sqlQuote("NEW_ROLE_NAME", '"') + ";\n";

	}

	/**
	 * Creates a SQL String to rename a user.
	 * 
	 * @param user
	 *            The user to be renamed.
	 * @return The SQL query as string.
	 */
	public static String createRenameUser(EXASolutionUser user) throws SQLException
	{
		return "RENAME USER " + Util.sqlQuote(user.getName(), '"') + " TO " + Util.sqlQuote("NEW_USER_NAME", '"') + ";\n";
	}

	/**
	 * Returns a rename connection statement.
	 * 
	 * @param connection
	 *            The connection to be renamed by the statement.
	 * @return The rename connection statement.
	 */
	public static String createRenameConnection(EXASolutionConnection connection)
	{
		return "RENAME CONNECTION " + IdentifierUtils.quoteIfNeccessary(connection.getName()) + " TO " + "\"\";";
	}

	/**
	 * Returns a rename tables statement.
	 * 
	 * @param tables
	 *            The tables to be renamed by the statement.
	 * @return The rename table statement.
	 */
	public static String createRenameTables(List<? extends HierarchyNode> tables)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode table : tables)
		{
			ret.append(createRenameTable((EXASolutionTable) table));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a rename views statement.
	 * 
	 * @param views
	 *            The views to be renamed by the statement.
	 * @return The rename views statement.
	 */
	public static String createRenameViews(List<? extends HierarchyNode> views)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode view : views)
		{
			ret.append(createRenameView((EXASolutionView) view));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a rename functions statement to rename multiple functions.
	 * 
	 * @param functions
	 *            The functions to be renamed by the statement.
	 * @return The rename functions statement.
	 */
	public static String createRenameFunctions(List<? extends HierarchyNode> functions)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode hierarchyNode : functions)
		{
			ret.append(createRenameFunction((EXASolutionFunction) hierarchyNode));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a rename scripts statement to rename multiple scripts.
	 * 
	 * @param sources
	 *            The scripts to be renamed by the statement.
	 * @return The rename scripts statement.
	 */
	public static String createRenameScripts(List<? extends HierarchyNode> sources)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode source : sources)
		{
			ret.append(createRenameScript((EXASolutionScript) source));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a rename schema statements to rename multiple schemas. (This
	 * exclude's the system schemas.)
	 * 
	 * @param sources
	 *            The schemas to be renamed by the statement.
	 * @return The rename schema statements.
	 */
	public static String createRenameSchemas(List<? extends HierarchyNode> sources)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode node : sources)
		{
			if (isSystemSchema(node)) continue;
			if (node instanceof EXASolutionVirtualSchema)
			{
				ret.append(createRenameVirtualSchema((EXASolutionVirtualSchema) node));
				ret.append("\n");
			}
			else
			{
				ret.append(createRenameSchema((EXASolutionSchema) node));
				ret.append("\n");
			}
		}
		return ret.toString();
	}

	/**
	 * Returns a truncate table statement.
	 * 
	 * @param table
	 *            The table to be truncated by the statement.
	 * @return The truncate table statement.
	 */
	public static String createTruncateTable(EXASolutionTable table)
	{
		return "TRUNCATE TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(table.getName()) +
				";";
	}

	/**
	 * Returns a drop distribution keys table statement.
	 * 
	 * @param table
	 *            The table to drop the Distribution Keys.
	 * @return The drop distribution keys statement.
	 */
	public static String createDropDistributionKeysTable(EXASolutionTable table)
	{
		return "ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(table.getName())
				+ " DROP DISTRIBUTION KEYS;";
	}

	/**
	 * @return A template for CREATE DB USER.
	 */
	public static String createUserTemplate()
	{
		return "CREATE USER new_user IDENTIFIED BY ;";
	}

	/**
	 * @return A template for CREATE DB Role.
	 */
	public static String createRoleTemplate()
	{
		return "CREATE ROLE new_role;";
	}

	/**
	 * @return A template for CREATE DB connection.
	 */
	public static String createConnectionTemplate()
	{
		return "CREATE CONNECTION new_connection\nTO 'ftp://192.168.6.5'\nUSER 'ftp_user'\nIDENTIFIED BY 'pwd';";
	}

	/**
	 * Creates an DROP COLUMN clause.
	 * 
	 * @param column
	 *            The column to create a drop column clause of.
	 * @return The drop column statement.
	 */
	public static String createDropColumn(EXASolutionColumn column)
	{
		return "ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(column.getPrimaryPosition().getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(column.getPrimaryPosition().getName()) + " " + "DROP COLUMN " + IdentifierUtils.quoteIfNeccessary(column.getName()) +
				";";
	}

	/**
	 * Creates a saveable SQL query to rename the given column.
	 * 
	 * @param column
	 *            The column to set the new name.
	 * @return The rename SQL query as string
	 */
	public static String createRenameColumn(EXASolutionColumn column)
	{
		return "ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(column.getPrimaryPosition().getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(column.getPrimaryPosition().getName()) + " " + "RENAME COLUMN " + IdentifierUtils.quoteIfNeccessary(column.getName()) +
				" TO \"\"" + ";";
	}

	/**
	 * Creates a saveable SQL query to modify a given column.
	 * 
	 * @param col
	 *            The column to create the modify of
	 * @return The modify SQL query as string
	 */
	public static String createModifyColumn(EXASolutionColumn col)
	{
		return new StringBuilder()
				.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(col.getPrimaryPosition().getPrimaryPosition().getName()) + "." +
						IdentifierUtils.quoteIfNeccessary(col.getPrimaryPosition().getName()) + " MODIFY (").append(IdentifierUtils.quoteIfNeccessary(col.getName()) + " ")
				.append(col.getColumnType().getName())
				.append(");").toString();
	}

	/**
	 * Creates a statement to distribute the table by the given columns.
	 * 
	 * @param keySet
	 *            The columns to distribute by.
	 * @return The statement.
	 */
	public static String createDistributeByColumn(ArrayList<EXASolutionColumn> keySet)
	{
		// keySet must not be empty. Schema and table are taken from the first column, so all keys
		// have to belong to one table.
		StringBuffer ret = new StringBuffer();
		ret.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(keySet.get(0).getPrimaryPosition().getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(keySet.get(0).getPrimaryPosition().getName()) + " " + "DISTRIBUTE BY ");
		for (int i = 0; i < keySet.size(); i++)
		{
			ret.append(IdentifierUtils.quoteIfNeccessary(keySet.get(i).getName()));
			if (i < keySet.size() - 1) ret.append(",");
		}
		ret.append(";");
		return ret.toString();
	}

	/**
	 * Creates an CHANGE OWNER SCHEMA clause for setting the user explicitly.
	 * 
	 * @param schema
	 *            The schema to change owner
	 * @return The change owner statement as string.
	 */
	public static String createChangeOwnerSchema(EXASolutionSchema schema)
	{
		return "ALTER SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + " CHANGE " + "OWNER " + ";";

	}

	/**
	 * Creates a modify password statement for a user.
	 * 
	 * @param reqUser
	 *            The user requesting the change.
	 * @param user
	 *            The user which password needs to be reset.
	 * @return The modify password statement.
	 */
	public static String createAlterUser(EXASolutionUser reqUser, EXASolutionUser user) throws SQLException
	{
		// With DBA privileges no old password is needed, so the REPLACE clause is left out. The
		// user name is inserted unquoted.
		if (reqUser.hasDBAPrivileges()) return "ALTER USER " + user.getName() + " IDENTIFIED BY  ;";
		else return "ALTER USER " + user.getName() + " IDENTIFIED BY new_pwd REPLACE old_pwd;";
	}

	public static String createAddDistributionKeysTable(EXASolutionTable table)
	{
		StringBuffer ret = new StringBuffer();
		ret.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(table.getName()) + " DISTRIBUTE BY ");

		// The column list after DISTRIBUTE BY is left empty.
		ret.append(";");

		return ret.toString();
	}

	/**
	 * Creates a statement to add a primary key of the given columns.
	 * 
	 * @param keySet
	 *            The key columns.
	 * @return The statement.
	 */
	public static String createPrimaryKeyOfColumns(ArrayList<EXASolutionColumn> keySet)
	{
		StringBuffer ret = new StringBuffer();
		// keySet must not be empty, and schema and table come from the first column. For example,
		// columns of ORDERS give the constraint PK_ORDERS.
		ret.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(keySet.get(0).getPrimaryPosition().getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(keySet.get(0).getPrimaryPosition().getName()) + " ADD " + "CONSTRAINT " +
				IdentifierUtils.quoteIfNeccessary("PK_" + keySet.get(0).getPrimaryPosition().getName()) + " PRIMARY KEY(");
		for (int i = 0; i < keySet.size(); i++)
		{
			ret.append(IdentifierUtils.quoteIfNeccessary(keySet.get(i).getName()));
			if (i < keySet.size() - 1) ret.append(",");
		}
		ret.append(");");
		return ret.toString();

	}

	/**
	 * Creates a statement to add a foreign key of the given columns.
	 * 
	 * @param keySet
	 *            The key columns.
	 * @return The statement.
	 */
	public static String createForeignKeyOfColumns(ArrayList<EXASolutionColumn> keySet)
	{
		StringBuffer ret = new StringBuffer();
		// keySet must not be empty. The constraint is named FK_ plus the table name, and the
		// referenced table is left as REFERENCING_TABLE.
		ret.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(keySet.get(0).getPrimaryPosition().getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(keySet.get(0).getPrimaryPosition().getName()) + " ADD CONSTRAINT " +
				IdentifierUtils.quoteIfNeccessary("FK_" + keySet.get(0).getPrimaryPosition().getName()) + " FOREIGN KEY(");
		for (int i = 0; i < keySet.size(); i++)
		{
			ret.append(IdentifierUtils.quoteIfNeccessary(keySet.get(i).getName()));
			if (i < keySet.size() - 1) ret.append(",");
		}
		ret.append(") REFERENCES REFERENCING_TABLE;");
		return ret.toString();
	}

	/**
	 * Returns a statement to add a primary key constraint to the given table.
	 * This constraint could be then modified by the user.
	 * 
	 * @param table
	 * @return The statement.
	 */
	public static String createAddPrimaryKeysTable(EXASolutionTable table)
	{
		StringBuffer ret = new StringBuffer();
		ret.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(table.getName()) + " ADD " + "CONSTRAINT " + IdentifierUtils.quoteIfNeccessary("PK_" + table.getName()) +
				" PRIMARY KEY(col1,...,coln);");

		return ret.toString();
	}

	/**
	 * Adds a column to the given table. The column definition has to be changed
	 * by the user if necessary.
	 * 
	 * @param table
	 * @return The statement.
	 */
	public static String addColumnTable(EXASolutionTable table)
	{
		return "ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(table.getName()) + " ADD " + "COLUMN" + " column_name datatype;";
	}

	/**
	 * Returns a statement to add a foreign key constraint to the given table.
	 * This constraint could be then modified by the user.
	 * 
	 * @param table
	 * @return The statement.
	 */
	public static String createAddForeignKeysTable(EXASolutionTable table)
	{
		StringBuffer ret = new StringBuffer();

		ret.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(table.getName()) + " ADD " + "CONSTRAINT " + IdentifierUtils.quoteIfNeccessary("FK_" + table.getName()) +
				" FOREIGN KEY(col1,...,coln)" + " REFERENCES REFERENCING_TABLE;");

		return ret.toString();
	}

	/**
	 * @param hierarchyNode
	 * @return The SQL statement.
	 */
	public static String createSelectAllFrom(EXASolutionHierarchyNode hierarchyNode)
	{
		return "SELECT * FROM " + IdentifierUtils.quoteIfNeccessary(hierarchyNode.getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(hierarchyNode.getName()) + ";";
	}

	/**
	 * Creates a select statement listing all columns of the given view or
	 * table.
	 * 
	 * @param hierarchyNode
	 *            The view or table.
	 * @return The SQL statement, or null if the node has no columns.
	 * @throws ConnectionException
	 */
	public static String createSelectAllColumnsFrom(EXASolutionHierarchyNode hierarchyNode) throws ConnectionException
	{
		StringBuffer ret = new StringBuffer();
		ret.append("SELECT\n");

		List<EXASolutionColumn> subElements = null;
		if (hierarchyNode instanceof EXASolutionView)
		{
			subElements = ((EXASolutionView) hierarchyNode).getColumns();
		}
		else
			if (hierarchyNode instanceof EXASolutionTable) subElements = ((EXASolutionTable) hierarchyNode).getColumns();
			else
				if (hierarchyNode instanceof EXASolutionVirtualTable) subElements = ((EXASolutionVirtualTable) hierarchyNode).getColumns();
		// Returns null for nodes that are not a view, table or virtual table.
		if (subElements == null) return null;

		for (int i = 0; i < subElements.size(); i++)
		{
			ret.append("\t" + IdentifierUtils.quoteIfNeccessary(subElements.get(i).getName()));
			if (i < subElements.size() - 1) ret.append(", \n");
		}

		ret.append("\n" + "FROM" + "\n\t" + IdentifierUtils.quoteIfNeccessary(hierarchyNode.getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(hierarchyNode.getName()) + ";");

		return ret.toString();
	}

	/**
	 * Creates saveable a comment statement for the given table.
	 * 
	 * @param table
	 *            The table to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentTable(EXASolutionTable table)
	{
		return "COMMENT ON TABLE " + IdentifierUtils.quoteIfNeccessary(table.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(table.getName()) +
				" IS '" + ((table.getComment() != null) ? escapeComment(table.getComment()) : "") + "';";
	}

	/**
	 * Creates saveable a comment statement for the given function.
	 * 
	 * @param function
	 *            The function to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentFunction(EXASolutionFunction function)
	{
		return "COMMENT ON FUNCTION " + IdentifierUtils.quoteIfNeccessary(function.getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(function.getName()) + " IS '" + ((function.getComment() != null) ? escapeComment(function.getComment()) : "") + "';";
	}

	/**
	 * Creates saveable a comment statement for the given script.
	 * 
	 * @param script
	 *            The script to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentScript(EXASolutionScript script)
	{
		return "COMMENT ON SCRIPT " + IdentifierUtils.quoteIfNeccessary(script.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(script.getName()) +
				" IS '" + ((script.getComment() != null) ? escapeComment(script.getComment()) : "") + "';";
	}

	/**
	 * Creates saveable a comment statement for the given schema.
	 * 
	 * @param schema
	 *            The schema to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentSchema(EXASolutionSchema schema)
	{
		return "COMMENT ON SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + " IS '" + ((schema.getComment() != null) ? escapeComment(schema.getComment()) : "") +
				"';";
	}

	/**
	 * Creates saveable a comment statement for the given virtual schema.
	 * 
	 * @param schema
	 *            The virtual schema to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentVirtualSchema(EXASolutionVirtualSchema schema)
	{
		return "COMMENT ON SCHEMA " + IdentifierUtils.quoteIfNeccessary(schema.getName()) + " IS '" + ((schema.getComment() != null) ? escapeComment(schema.getComment()) : "") +
				"';";
	}

	/**
	 * Creates saveable a comment statement for the given user.
	 * 
	 * @param user
	 *            The user to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentUser(EXASolutionUser user)
	{
		return "COMMENT ON USER " + IdentifierUtils.quoteIfNeccessary(user.getName()) + " IS '" + ((user.getComment() != null) ? escapeComment(user.getComment()) : "") +
				"';";
	}

	/**
	 * Creates saveable a comment statement for the given role.
	 * 
	 * @param role
	 *            The role to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentRole(EXASolutionRole role)
	{
		return "COMMENT ON ROLE " + IdentifierUtils.quoteIfNeccessary(role.getName()) + " IS '" + ((role.getComment() != null) ? escapeComment(role.getComment()) : "") +
				"';";
	}

	/**
	 * Creates saveable a comment statement for the given connection.
	 * 
	 * @param connection
	 *            The connection to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentConnection(EXASolutionConnection connection)
	{
		return "COMMENT ON CONNECTION " + IdentifierUtils.quoteIfNeccessary(connection.getName()) + " IS '" +
				((connection.getComment() != null) ? escapeComment(connection.getComment()) : "") + "';";
	}

	/**
	 * Creates saveable a comment statement for the given column.
	 * 
	 * @param column
	 *            The column to create a comment for.
	 * @return The SQL statement as string.
	 */
	public static String createCommentColumn(EXASolutionColumn column)
	{
		return "COMMENT ON COLUMN " + IdentifierUtils.quoteIfNeccessary(column.getPrimaryPosition().getPrimaryPosition().getName()) + "." +
				IdentifierUtils.quoteIfNeccessary(column.getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(column.getName()) + " IS '" +
				((column.getComment() != null) ? escapeComment(column.getComment()) : "") + "';";
	}

	public static String escapeComment(String comment)
	{
		// replaceAll takes a regex, but a single quote has no special meaning there, so each ' is
		// doubled; for example, it's becomes it''s. A null comment throws, which is why every
		// caller here checks for null first.
		return comment.replaceAll("'", "''");
	}

	/**
	 * Returns a comment tables statement.
	 * 
	 * @param tables
	 *            The tables to create comments for.
	 * @return The comment tables statement as SQL string.
	 */
	public static String createCommentTables(List<? extends HierarchyNode> tables)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode table : tables)
		{
			ret.append(createCommentTable((EXASolutionTable) table));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a comment functions statement.
	 * 
	 * @param functions
	 *            The functions to create comments for.
	 * @return The comment functions statement as SQL string.
	 */
	public static String createCommentFunctions(List<? extends HierarchyNode> functions)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode function : functions)
		{
			ret.append(createCommentFunction((EXASolutionFunction) function));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a comment scripts statement.
	 * 
	 * @param scripts
	 *            The scripts to create comments for.
	 * @return The comment scripts statement as SQL string.
	 */
	public static String createCommentScripts(List<? extends HierarchyNode> scripts)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode script : scripts)
		{
			ret.append(createCommentScript((EXASolutionScript) script));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a comment schemas statement.
	 * 
	 * @param schemas
	 *            The schemas to create comments for.
	 * @return The comment schemas statement as SQL string.
	 */
	public static String createCommentSchemas(List<? extends HierarchyNode> schemas)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode sch : schemas)
		{
			// refrain from adding comment of system schemas
			if (((EXASolutionSchema) sch).getName().equals("SYS")) continue;
			// SYS and EXA_STATISTICS are skipped by name.
			if (((EXASolutionSchema) sch).getName().equals("EXA_STATISTICS")) continue;
			if (sch instanceof EXASolutionVirtualSchema)
			{
				ret.append(createCommentVirtualSchema((EXASolutionVirtualSchema) sch));
				ret.append("\n");
			}
			else
			{
				ret.append(createCommentSchema((EXASolutionSchema) sch));
				ret.append("\n");
			}
		}
		return ret.toString();
	}

	/**
	 * Returns a comment users statement.
	 * 
	 * @param users
	 *            The users to create comments for.
	 * @return The comment users statement as SQL string.
	 */
	public static String createCommentUsers(List<? extends HierarchyNode> users)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode user : users)
		{
			// The SYS user is skipped.
			if (((EXASolutionUser) user).getName().equals("SYS")) continue;
			ret.append(createCommentUser((EXASolutionUser) user));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a comment roles statement.
	 * 
	 * @param roles
	 *            The roles to create comments for.
	 * @return The comment roles statement as SQL string.
	 */
	public static String createCommentRoles(List<? extends HierarchyNode> roles)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode role : roles)
		{
			// The DBA and PUBLIC roles are skipped.
			if (((EXASolutionRole) role).getName().equals("DBA")) continue;
			if (((EXASolutionRole) role).getName().equals("PUBLIC")) continue;
			ret.append(createCommentRole((EXASolutionRole) role));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns a comment connections statement.
	 * 
	 * @param connections
	 *            The connections to create comments for.
	 * @return The comment connections statement as SQL string.
	 */
	public static String createCommentConnections(List<? extends HierarchyNode> connections)
	{
		StringBuffer ret = new StringBuffer();
		for (HierarchyNode connection : connections)
		{
			ret.append(createCommentConnection((EXASolutionConnection) connection));
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Create a statement to refresh a virtual schema.
	 * 
	 * @param vsc
	 *            The schema to refresh.
	 * @return The statement as SQL string.
	 */
	public static String createAlterVirtualSchemaRefresh(EXASolutionVirtualSchema vsc)
	{
		// alter virtual schema vsc refresh;
		return "ALTER VIRTUAL SCHEMA " + IdentifierUtils.quoteIfNeccessary(vsc.getName()) + " REFRESH;\n";
	}

	/**
	 * Create a statement to refresh the tables of a virtual schema.
	 * 
	 * @param vsc
	 *            The schema to refresh the tables of.
	 * @return The statement as SQL string.
	 */
	public static String createAlterVirtualSchemaRefreshTables(EXASolutionVirtualSchema vsc)
	{
		// alter virtual schema vsc refresh tables abc, cdefg;
		StringBuffer buf = new StringBuffer();
		List<EXASolutionDataUnit> dataUnits = null;
		// Each virtual table name gets a trailing comma. The final deleteCharAt removes the last
		// one, or the space after TABLES when no virtual table is listed. If getDataUnits fails,
		// the statement ends with "TABLES ;".
		buf.append("ALTER VIRTUAL SCHEMA " + IdentifierUtils.quoteIfNeccessary(vsc.getName()) + " " + "REFRESH TABLES ");
		try
		{
			dataUnits = vsc.getDataUnits();
		}
		catch (Exception e)
		{
			// ignore, no table list
		}
		if (dataUnits != null)
		{
			for (EXASolutionDataUnit dataUnit : dataUnits)
			{
				if (dataUnit instanceof EXASolutionVirtualTable)
				{
					buf.append(IdentifierUtils.quoteIfNeccessary(dataUnit.getName()));
					buf.append(",");

				}
			}
			buf.deleteCharAt(buf.length() - 1);
		}
		buf.append(";\n");

		return buf.toString();
	}

	/**
	 * Create a statement to edit the properties of a virtual schema.
	 * 
	 * @param vsc
	 *            The schema to edit.
	 * @return The statement as SQL string.
	 */
	public static String createAlterVirtualSchemaSet(EXASolutionVirtualSchema vsc)
	{
		// alter virtual schema vsc set properties;
		return "ALTER VIRTUAL SCHEMA " + IdentifierUtils.quoteIfNeccessary(vsc.getName()) + " SET " + vsc.getProperties() + ";\n";
	}
}
