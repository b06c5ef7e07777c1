/*
 * Keeps an in-memory tree of the database's schemas, tables, views, columns, users and roles,
 * built from system-table queries over one shared connection. The constructor starts a worker that
 * runs run(). The first run loads only schemas and tables, publishes them with a session object
 * and starts a second worker, which copies that tree and adds columns, system schemas and roles.
 * Every later run, from the timer or update(), copies the published tree and refreshes only
 * objects whose last commit advanced. The update and rebuild flags, guarded by the server's
 * monitor, let one refresh run at a time and turn an overlapping request into one more run after
 * publishing, while getMetaInformation and getSessionInformation join the current worker until the
 * first snapshot exists.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.jdbc.EXAConnection;
import com.fenrovik.jdbc.EXADatabaseMetaData;
import com.fenrovik.meta.DatabaseStructure;
import com.fenrovik.meta.abst.AbstractMetaInformationServer;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The same instance is the Runnable of every worker thread it starts, so all workers share its
 * fields and flags.
 */
public class EXASolutionMetaInformationServer extends AbstractMetaInformationServer<EXASolutionHierarchyInternalNode> implements Runnable {
	/**
	 * Static, so one structure object is shared by all servers and returned by
	 * getDatabaseStructure.
	 */
	static final EXASolutionDatabaseStructure	databaseStructure = new EXASolutionDatabaseStructure();
	/**
	 * Names the system tables that every query below reads from; left null when building it throws
	 * an SQLException.
	 */
	EXASolutionSysTableNames					sysTables;
	final ExtEXAAccess							exaAccess;
	final EXAConnection							connection;
	/**
	 * Cached by aquireMeta after the first successful fetch; a failed fetch leaves it null so the
	 * next call tries again.
	 */
	DatabaseMetaData							meta = null;
	/**
	 * The last published snapshot; each run builds a new tree and swaps this reference under the
	 * server's monitor rather than editing the published one.
	 */
	EXASolutionMetaInformation					metaInformation = null;
	/**
	 * Created on the first run only; later runs keep the same object and only point it at the new
	 * tree.
	 */
	EXASolutionSessionInformation				sessionInformation = null;
	/**
	 * The current worker; runs and update() replace it, and the getters re-read it while waiting.
	 */
	Thread										thread = new Thread(this);
	/**
	 * A daemon timer, so its thread does not keep the JVM running on its own.
	 */
	Timer										timer = new Timer(true);

	public EXASolutionMetaInformationServer(ExtEXAAccess exaAccess) {
		this.exaAccess = exaAccess;
		connection = exaAccess.getConnection();
		try {
			// Must be built before the worker starts, because the first run immediately queries
			// the tables it names.
			sysTables = new EXASolutionSysTableNames(connection);
		} catch (SQLException e) {
			sysTables = null;
			e.printStackTrace();
		}
		// The constructor returns without waiting; callers wait through the getters.
		thread.start();
		// periodically refresh the meta information unless an update is already running
		TimerTask timerTask = new TimerTask() {
			public void run() {
				// Here this is the task object; the update flag read below is the server's, and
				// runConnectionException checks it again under the server's monitor.
				synchronized(this) {
					if (update) return;
					// Runs the refresh on the timer's own thread instead of starting a new worker.
					EXASolutionMetaInformationServer.this.run();
				}
			}
		};

		// First refresh 120000 ms (two minutes) after construction, then every 60000 ms (one
		// minute).
		timer.schedule(timerTask, 120000, 60000);
	}

	/**
	 * Returns true when metadata is cached or was just fetched, false after a failed fetch, which
	 * is printed.
	 */
	protected boolean aquireMeta() {
		if (meta != null) return true;
		try {
			meta = connection.getMetaData();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public EXASolutionMetaInformation getMetaInformation() {
		// Waits on the worker until a first snapshot exists. The loop re-reads the thread field
		// because a finished run may have replaced it with a new worker. Returns null if
		// interrupted, or if no worker runs and none has left a snapshot.
		while(this.metaInformation == null) {
			try {
				if ((thread != null) && (thread.isAlive())) {
					thread.join();
				} else {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Reads under the same monitor that publishes the snapshot, so the caller sees the latest
		// reference.
		synchronized (this) {
			return metaInformation;
		}
	}

	public DatabaseStructure getDatabaseStructure() {
		return databaseStructure;
	}

	/**
	 * Set once the second run has loaded columns, system schemas and roles; from then on runs take
	 * the incremental path. run() resets it on a ConnectionException.
	 */
	boolean	fullLoaded = false;
	/**
	 * True while a refresh is in progress; read and written under the server's monitor in
	 * runConnectionException and run().
	 */
	boolean	update = false;
	/**
	 * Records that a refresh was asked for while one was running, so the running one starts
	 * another worker when it publishes.
	 */
	boolean	rebuild = false;

	/**
	 * On a ConnectionException everything is cleared, so the next run takes the first-load path
	 * again and builds a new session object.
	 */
	public void run() {
		try {
			runConnectionException();
		} catch (ConnectionException e) {
			synchronized (this) {
				update = false;
				fullLoaded = false;
				metaInformation = null;
				sessionInformation = null;
			}
		}
	}

	public void runConnectionException() throws ConnectionException {
		// Claims the refresh; a caller arriving while update is set only marks rebuild and
		// returns.
		synchronized(this) {
			if (update) {
				rebuild = true;
				return;
			}
			update = true;
		}
		// A new empty tree for each run; it is filled first and only then published.
		EXASolutionMetaInformation newMetaInformation = new EXASolutionMetaInformation(new EXASolutionDatabase()); 
		EXASolutionDatabase newDatabase = newMetaInformation.getMainElement();
		// First-load path: only schemas and tables are read, then snapshot and session are
		// published at once so waiting getters wake up. The worker started here finds update false
		// and metaInformation set, so it takes the path with fullLoaded false.
		if (metaInformation == null) {
			fillSchemasAndTables(newDatabase);
			synchronized(this) {
				metaInformation = newMetaInformation;
				sessionInformation = new EXASolutionSessionInformation(newDatabase, exaAccess);
				update = false;
				thread = new Thread(this);
				thread.start();
			}
			return;
		}
		try {
			// Checked before the copy so a run on a closed connection ends with the flag released;
			// any exception from the check also ends this run without publishing.
			if (connection == null || connection.isClosed() == true) {
				// A closed connection is not opened again, so the periodic refresh ends with it.
				timer.cancel();
				synchronized(this) {
					update = false;
				}
				return;
			}
		} catch (Exception e) {
			synchronized(this) {
				update = false;
			}
			return;
		}
		// Incremental path: the copied tree is compared with the object list by last-commit time,
		// and roles are read again.
		if (fullLoaded) {
			copyInformation(newDatabase);
			updateInformation(newDatabase);			
			fillRoles(newDatabase);
		} else {
			copyInformation(newDatabase);
			fillColumns(newDatabase);
			fillSystemTables(newDatabase);
			fillRoles(newDatabase);
			fullLoaded = true;
		}
		// The session is moved to the new tree and its current schema is applied again, so its
		// position refers to nodes of the new tree rather than the replaced one.
		synchronized(this) {
			metaInformation = newMetaInformation;
			sessionInformation.database = newDatabase;
			sessionInformation.setPositionInternal(sessionInformation.getCurrentSchema());
			update = false;
			// A request that came in while this run worked starts one more worker now, after the
			// flag is released.
			if (rebuild) {
				rebuild = false;
				thread = new Thread(this);
				thread.start();
			}
		}
	}

	private void updateInformation(EXASolutionDatabase newDatabase) {
		updateSchemasAndTables(newDatabase);
	}

	/**
	 * Reads metaInformation without a lock; only called after the first-load path has set it.
	 */
	private void copyInformation(EXASolutionDatabase newDatabase) throws ConnectionException {
		copyNode(newDatabase, metaInformation.getMainElement(), newDatabase);
	}

	/**
	 * Reads every object ordered by OBJECT_TYPE, so SCHEMA rows sort before TABLE and VIEW rows
	 * and each schema exists in the tree before its units look it up by ROOT_ID. Objects of other
	 * types are read and skipped.
	 */
	private void fillSchemasAndTables(EXASolutionDatabase newDatabase) {
		try {
			// Holds the connection's monitor for the whole query so other code that locks the
			// connection does not interleave statements with it.
			synchronized(connection) {
				Statement exaStatement = connection.createStatement();
				int connectionVersion = 0;
				EXASolutionSchema exaSchema = null;
				EXASolutionDataUnit exaDataUnit = null;
				ResultSet answer;
				
				connectionVersion = ((EXADatabaseMetaData)connection.getMetaData()).getDatabaseProductVersionInt();
				// Only servers reporting a product version number of at least 50100 are asked for
				// OBJECT_IS_VIRTUAL; for lower numbers every object is treated as non-virtual.
				if (connectionVersion >= 50100) {
					answer = exaStatement.executeQuery("select OBJECT_NAME, OBJECT_TYPE, "
														+ "OBJECT_ID, ROOT_ID, LAST_COMMIT, "
														+ "CREATED, OWNER, OBJECT_IS_VIRTUAL from "
														+ sysTables.getAllObjects() + " "
														+ "order by OBJECT_TYPE;");
				} else {
					answer = exaStatement.executeQuery("select OBJECT_NAME, OBJECT_TYPE, "
														+ "OBJECT_ID, ROOT_ID, LAST_COMMIT, "
														+ "CREATED, OWNER from "
														+ sysTables.getAllObjects() + " "
														+ "order by OBJECT_TYPE;");
				}
				answer.beforeFirst();
				while(answer.next()) {
					String objectName, objectType;
					long objectId, rootId;
					long lastUpdate;
					long created;
					String ownerName;

					objectName = answer.getString("OBJECT_NAME");
					objectType = answer.getString("OBJECT_TYPE");
					objectId = answer.getLong("OBJECT_ID");
					rootId = answer.getLong("ROOT_ID");
					lastUpdate = answer.getLong("LAST_COMMIT");
					created = answer.getLong("CREATED");
					ownerName = answer.getString("OWNER");
					boolean isVirtual = false;
					if (connectionVersion >= 50100) {
						isVirtual = answer.getBoolean("OBJECT_IS_VIRTUAL");
					}
					
					if (objectType.equals("SCHEMA")) {
						// A schema already in the tree under this id is reused; its last update
						// and owner are set from the row either way.
						exaSchema = newDatabase.getSchema(objectId);
						if (exaSchema == null) {
							if (isVirtual) exaSchema = new EXASolutionVirtualSchema(newDatabase, newDatabase, objectName, objectId);
							else exaSchema = new EXASolutionSchema(newDatabase, newDatabase, objectName, objectId);
							exaSchema.setCreated(created);
							newDatabase.add(exaSchema);
						}
						exaSchema.setLastUpdate(lastUpdate);
						exaSchema.setOwner(newDatabase.getUser(ownerName));
						exaDataUnit = null;
					} else {
						exaSchema = newDatabase.getSchema(rootId);
						// A unit whose schema was not found, or whose id is already in that
						// schema, is skipped, so a repeated id keeps its first entry.
						if (exaSchema == null) continue;
						if (exaSchema.getDataUnit(objectId) != null) continue;
						if (objectType.equals("TABLE")) {
							if (isVirtual) exaDataUnit = new EXASolutionVirtualTable(exaSchema, objectName, objectId);
							else exaDataUnit = new EXASolutionTable(exaSchema, objectName, objectId);
						} else if (objectType.equals("VIEW")) {
							exaDataUnit = new EXASolutionView(exaSchema, objectName, objectId);
						} else {
							// Scripts and functions are no data units.
							continue;
						}
						exaDataUnit.setCreated(created);
						exaDataUnit.setLastUpdate(lastUpdate);
						exaDataUnit.setOwner(newDatabase.getUser(ownerName));
						exaSchema.add(exaDataUnit);
					}
				}
				answer.close();
				exaStatement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works on the copy of the published tree. allObjectIds collects every id in the object list
	 * to find dropped schemas and units; updatedSchemas holds schemas whose last commit advanced,
	 * and updatedDataUnits holds units that are new or changed and need their columns read again.
	 */
	private void updateSchemasAndTables(EXASolutionDatabase newDatabase) {
		Set<Long> allObjectIds = new HashSet<Long>();
		List<EXASolutionSchema> updatedSchemas = new ArrayList<EXASolutionSchema>();
		List<EXASolutionDataUnit> updatedDataUnits = new ArrayList<EXASolutionDataUnit>();

		try {
			synchronized(connection) {
				Statement exaStatement = connection.createStatement();
				int connectionVersion = 0;
				EXASolutionSchema exaSchema = null;
				EXASolutionDataUnit exaDataUnit = null;
				ResultSet answer;
				connectionVersion = ((EXADatabaseMetaData)connection.getMetaData()).getDatabaseProductVersionInt();
				if (connectionVersion >= 50100) {
					answer = exaStatement.executeQuery("select OBJECT_NAME, OBJECT_TYPE, "
														+ "OBJECT_ID, ROOT_ID, LAST_COMMIT, "
														+ "CREATED,"
														+ "OWNER, OBJECT_IS_VIRTUAL from "
														+ sysTables.getAllObjects() + " "
														+ "order by OBJECT_TYPE;");
				} else {
					answer = exaStatement.executeQuery("select OBJECT_NAME, OBJECT_TYPE, "
														+ "OBJECT_ID, ROOT_ID, LAST_COMMIT, "
														+ "CREATED,"
														+ "OWNER from "
														+ sysTables.getAllObjects() + " "
														+ "order by OBJECT_TYPE;");
				}
				answer.beforeFirst();
				while(answer.next()) {
					String objectName, objectType;
					long objectId, rootId;
					long lastUpdate;
					long created;
					String ownerName;

					objectName = answer.getString("OBJECT_NAME");
					objectType = answer.getString("OBJECT_TYPE");
					objectId = answer.getLong("OBJECT_ID");
					rootId = answer.getLong("ROOT_ID");
					lastUpdate = answer.getLong("LAST_COMMIT");
					created = answer.getLong("CREATED");
					ownerName = answer.getString("OWNER");
					boolean isVirtual = false;
					if (connectionVersion >= 50100) {
						isVirtual = answer.getBoolean("OBJECT_IS_VIRTUAL");
					}
					
					// Added before any skip below, so an unchanged object still counts as
					// existing.
					allObjectIds.add(objectId);
					if (objectType.equals("SCHEMA")) {
						exaSchema = newDatabase.getSchema(objectId);
						if (exaSchema == null) {
							if (isVirtual) exaSchema = new EXASolutionVirtualSchema(newDatabase, newDatabase, objectName, objectId);
							else exaSchema = new EXASolutionSchema(newDatabase, newDatabase, objectName, objectId);
							exaSchema.setCreated(created);
							newDatabase.add(exaSchema);
						}
						// A schema is only marked when the row's LAST_COMMIT is newer: stored 100
						// and row 100 skips it, row 120 stores 120 and adds it to updatedSchemas.
						if (lastUpdate <= exaSchema.getLastUpdate()) continue;
						exaSchema.setLastUpdate(lastUpdate);
						exaSchema.setOwner(newDatabase.getUser(ownerName));
						updatedSchemas.add(exaSchema);
						exaDataUnit = null;
					} else {
						exaSchema = newDatabase.getSchema(rootId);
						if (exaSchema == null) continue;
						exaDataUnit = exaSchema.getDataUnit(objectId);
						// A renamed unit is built again below under its new name, with its id.
						if (exaDataUnit != null && !exaDataUnit.getName().equals(objectName)) {
							exaSchema.remove(exaDataUnit);
							exaDataUnit = null;
						}
						if (exaDataUnit != null) {
							// An existing unit with the same name is refreshed only when the row's
							// LAST_COMMIT is newer than its stored value; it keeps its columns
							// until updateTables reloads them.
							if (exaDataUnit.getLastUpdate() >= lastUpdate) continue;
							exaDataUnit.setLastUpdate(lastUpdate);
							exaDataUnit.setOwner(newDatabase.getUser(ownerName));
							updatedDataUnits.add(exaDataUnit);
							continue;
						}
						// Reached for units not in the tree yet, including renamed ones removed
						// above.
						if (objectType.equals("TABLE")) {
							if (isVirtual) exaDataUnit = new EXASolutionVirtualTable(exaSchema, objectName, objectId);
							else exaDataUnit = new EXASolutionTable(exaSchema, objectName, objectId);
						} else if (objectType.equals("VIEW")) {
							exaDataUnit = new EXASolutionView(exaSchema, objectName, objectId);
						} else {
							// Scripts and functions are no data units.
							continue;
						}
						// New units go into updatedDataUnits too, since they have no columns yet
						// and updateTables loads them.
						updatedDataUnits.add(exaDataUnit);
						exaDataUnit.setCreated(created);
						exaDataUnit.setLastUpdate(lastUpdate);
						exaDataUnit.setOwner(newDatabase.getUser(ownerName));
						exaSchema.add(exaDataUnit);
					}
				}
				answer.close();
				exaStatement.close();
				// drop schemas that no longer exist, system schemas excepted
				for (EXASolutionHierarchyNode node : newDatabase.getSubElements(EXASolutionHierarchyEnum.SCHEMA)) {
					// A schema whose name is in the system-table name list is kept without an id
					// check; fillSystemTables creates SYS and EXA_STATISTICS with id -1 rather
					// than an id from the object list.
					boolean isSystemTable = false;
					for (String systemTable : sysTables.getSystemTablesContainer()) {
						if (node.getName().equals(systemTable.toString())) {
							isSystemTable = true;
							break;
						}
					}
					if (isSystemTable) continue;
					if (!allObjectIds.contains(((EXASolutionSchema)node).getID())) { 
						newDatabase.remove((EXASolutionSchema)node);
					}
				}
				// Dropped units are only looked for inside schemas marked as updated above.
				for (EXASolutionSchema schema : updatedSchemas) {
					for (EXASolutionDataUnit unit : schema.getDataUnits()) {
						if (!allObjectIds.contains(unit.getID())) {
							schema.remove(unit);
						}
					}
				}
				// Skipped when nothing changed; an empty list would leave the filter empty and the
				// column query would end in "where ;".
				if (!updatedDataUnits.isEmpty()) {
					updateTables(newDatabase, updatedDataUnits);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs inside the caller's lock on the connection. Builds one OR filter of name and schema
	 * pairs with single quotes doubled: units T1 and O'K in schema S give (TABLE_NAME = 'T1' and
	 * TABLE_SCHEM = 'S') or (TABLE_NAME = 'O''K' and TABLE_SCHEM = 'S'). New columns are added,
	 * and columns of these units missing from the result are removed afterwards.
	 */
	private void updateTables(EXASolutionDatabase newDatabase, List<EXASolutionDataUnit> updatedDataUnits) {
		StringBuilder msgFilter = new StringBuilder();
		for (int i = 0; i < updatedDataUnits.size(); i++) {
			EXASolutionDataUnit unit = updatedDataUnits.get(i);
			msgFilter.append("(TABLE_NAME = '"+unit.getName().replace("'", "''")+"'"+
					" and TABLE_SCHEM = '"+unit.getPrimaryPosition().getName().replace("'", "''")+"')");
			if (i < (updatedDataUnits.size()-1)) {
				msgFilter.append(" or ");
			}
		}
		Set<EXASolutionColumn> allColumns = new HashSet<EXASolutionColumn>(); 
		try {
			Statement exaStatement = connection.createStatement();
			ResultSet answer = exaStatement.executeQuery("select COLUMN_SCHEMA as TABLE_SCHEM, "
														+ "COLUMN_TABLE as TABLE_NAME, "
														+ "COLUMN_NAME, "
														+ "COLUMN_TYPE_ID as DATA_TYPE, "
														+ "COLUMN_MAXSIZE as COLUMN_SIZE, "
														+ "COLUMN_NUM_SCALE as DECIMAL_DIGITS, "
														+ "COLUMN_ORDINAL_POSITION as ORDINAL_POSITION, "
														+ "COLUMN_OBJECT_ID from "
														+ sysTables.getAllColumns() + " "
														+ "where "+msgFilter+";");
			answer.beforeFirst();
			while(answer.next()) {
				String tableSchem, tableName;
				String columnName;
				int columnType, columnSize, decimalDigits;
				int ordinalPosition;

				tableSchem = answer.getString("TABLE_SCHEM");
				tableName = answer.getString("TABLE_NAME");
				columnName = answer.getString("COLUMN_NAME");
				columnType = answer.getInt("DATA_TYPE");
				columnSize = answer.getInt("COLUMN_SIZE");
				decimalDigits = answer.getInt("DECIMAL_DIGITS");
				ordinalPosition = answer.getInt("ORDINAL_POSITION");
				if ((tableSchem != null) && (tableName != null) && (columnName != null)) {
					EXASolutionSchema exaSchema = (EXASolutionSchema)newDatabase.getSubElement(EXASolutionHierarchyEnum.SCHEMA, tableSchem);
					EXASolutionDataUnit exaTable = exaSchema.getDataUnit(tableName);
					EXASolutionColumn exaColumn = exaTable.getColumn(columnName);
					// Matched by name only, so an existing column keeps its stored type and
					// position.
					if (exaColumn == null) {
						exaColumn = new EXASolutionColumn(exaTable, columnName, 
								new EXASolutionColumnType(columnType, columnSize, decimalDigits), ordinalPosition);
						exaTable.add(exaColumn);
					}
					allColumns.add(exaColumn);
				}
			}
			answer.close();
			exaStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// If the query failed, allColumns is empty and every column of the given units is removed
		// here.
		try {
			for (EXASolutionDataUnit unit : updatedDataUnits) {
				// Iterates over a copy of the column list because unit.remove changes the original
				// during the loop.
				for (EXASolutionColumn column : new ArrayList<EXASolutionColumn>(unit.getColumns())) {
					if (!allColumns.contains(column)) {
						unit.remove(column);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads all columns in one query; rows whose schema or table is not in the tree are skipped,
	 * which includes the system schemas that fillSystemTables only adds afterwards.
	 */
	private void fillColumns(EXASolutionDatabase newDatabase) {
		try {
			synchronized(connection) {
				Statement exaStatement = connection.createStatement();
				ResultSet answer = exaStatement.executeQuery("select COLUMN_SCHEMA as TABLE_SCHEM, "
															+ "COLUMN_TABLE as TABLE_NAME, "
															+ "COLUMN_NAME, "
															+ "COLUMN_TYPE_ID as DATA_TYPE, "
															+ "COLUMN_MAXSIZE as COLUMN_SIZE, "
															+ "COLUMN_NUM_SCALE as DECIMAL_DIGITS, "
															+ "COLUMN_ORDINAL_POSITION as ORDINAL_POSITION, "
															+ "COLUMN_OBJECT_ID from "
															+ sysTables.getAllColumns() + ";");
				answer.beforeFirst();
				while(answer.next()) {
					String tableSchem, tableName;
					String columnName;
					int columnType, columnSize, decimalDigits;
					int ordinalPosition;

					tableSchem = answer.getString("TABLE_SCHEM");
					tableName = answer.getString("TABLE_NAME");
					columnName = answer.getString("COLUMN_NAME");
					columnType = answer.getInt("DATA_TYPE");
					columnSize = answer.getInt("COLUMN_SIZE");
					decimalDigits = answer.getInt("DECIMAL_DIGITS");
					ordinalPosition = answer.getInt("ORDINAL_POSITION");
					if ((tableSchem != null) && (tableName != null) && (columnName != null)) {
						EXASolutionSchema exaSchema = (EXASolutionSchema)newDatabase.getSubElement(EXASolutionHierarchyEnum.SCHEMA, tableSchem);
						if (exaSchema == null) continue;
						EXASolutionDataUnit exaTable = exaSchema.getDataUnit(tableName);
						if (exaTable == null) continue;
						// Every row adds a new column; this runs once, on the copy of the first
						// load, whose units have no columns yet.
						exaTable.add(new EXASolutionColumn(exaTable, columnName, 
								new EXASolutionColumnType(columnType, columnSize, decimalDigits), ordinalPosition));
					}
				}
				answer.close();
				exaStatement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the users and roles into the tree.
	 */
	private void fillRoles(EXASolutionDatabase newDatabase) {
		try {
			synchronized(connection) {
				// The connection's user name marks the matching user as current, compared without
				// regard to case.
				String userName = connection.getMetaData().getUserName();
				Statement exaStatement = connection.createStatement();
				ResultSet answer = exaStatement.executeQuery("select USER_NAME, CREATED, USER_COMMENT from "
														+ sysTables.getAllUsers() + ";");
				while(answer.next()) {
					// Users get id 0 and roles id -1 rather than ids from the system tables; every
					// row is added as a new entry.
					EXASolutionUser user = new EXASolutionUser(0, answer.getString("USER_NAME"), newDatabase);
					user.setCreationDate(answer.getLong("CREATED"));
					user.setComment(answer.getString("USER_COMMENT"));
					user.setCurrentUser(user.getName().equalsIgnoreCase(userName));
					newDatabase.add(user);
				}
				answer.close();
				answer = exaStatement.executeQuery("select ROLE_NAME, CREATED, ROLE_COMMENT from "
														+ sysTables.getAllRoles() + ";");
				while(answer.next()) {
					EXASolutionRole role = new EXASolutionRole(-1, answer.getString("ROLE_NAME"), newDatabase);
					role.setCreationDate(answer.getLong("CREATED"));
					role.setComment(answer.getString("ROLE_COMMENT"));
					newDatabase.add(role);
				}
				answer.close();
				exaStatement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deep-copies schemas, tables, views and their columns from the old tree into the new one.
	 * Owners are looked up again by name in the new database. Data units are re-created as plain
	 * tables or views, virtual schemas and tables as virtual ones; other types are not copied. A
	 * missing owner (the first pass loads no users, and system schemas have none) stays missing.
	 */
	private void copyNode(EXASolutionDatabase newDatabase, EXASolutionHierarchyNode oldNode, EXASolutionHierarchyNode newNode) throws ConnectionException {
		// Leaves end the recursion; only internal nodes have sub-elements and data units to copy.
		if (!(oldNode instanceof EXASolutionHierarchyInternalNode)) return;
		EXASolutionHierarchyInternalNode oldInternalNode = (EXASolutionHierarchyInternalNode)oldNode;
		EXASolutionHierarchyInternalNode newInternalNode = (EXASolutionHierarchyInternalNode)newNode;
		for (EXASolutionHierarchyNode subNode : oldInternalNode.getSubElements()) {
			if (subNode instanceof EXASolutionSchema) {
				EXASolutionSchema oldSubNode = (EXASolutionSchema)subNode;
				EXASolutionSchema newSubNode;
				if (oldSubNode instanceof EXASolutionVirtualSchema) newSubNode = new EXASolutionVirtualSchema(newDatabase, newInternalNode, subNode.getName(), oldSubNode.getID());
				else newSubNode = new EXASolutionSchema(newDatabase, newInternalNode, subNode.getName(), oldSubNode.getID());
				newSubNode.setCreated(oldSubNode.getCreated());
				newSubNode.setLastUpdate(oldSubNode.getLastUpdate());
				newSubNode.setOwner(oldSubNode.getOwner() == null ? null : newDatabase.getUser(oldSubNode.getOwner().getName()));
				newInternalNode.add(newSubNode);
				// Recursing into the new schema copies its nested schemas and units under it.
				copyNode(newDatabase, subNode, newSubNode);
			}
		}
		for (EXASolutionDataUnit exaUnit : oldInternalNode.getDataUnits()) {
			if (exaUnit instanceof EXASolutionTable) {
				EXASolutionTable newTable;
				if (exaUnit instanceof EXASolutionVirtualTable) newTable = new EXASolutionVirtualTable(newInternalNode, exaUnit.getName(), exaUnit.getID());
				else newTable = new EXASolutionTable(newInternalNode, exaUnit.getName(), exaUnit.getID());
				newInternalNode.add(newTable);
				newTable.setCreated(exaUnit.getCreated());
				newTable.setLastUpdate(exaUnit.getLastUpdate());
				newTable.setOwner(exaUnit.getOwner() == null ? null : newDatabase.getUser(exaUnit.getOwner().getName()));
				// Columns are rebuilt against the new table so they point at their new parent.
				for (EXASolutionColumn oldColumn : exaUnit.getColumns()) {
					EXASolutionColumn newColumn = new EXASolutionColumn(newTable, oldColumn.getName(), oldColumn.getColumnType(), oldColumn.getOrdinalPosition());
					newTable.add(newColumn);
				}
			} else {
				if (exaUnit instanceof EXASolutionView) {
					EXASolutionView newView = new EXASolutionView(newInternalNode, exaUnit.getName(), exaUnit.getID());
					newInternalNode.add(newView);
					newView.setCreated(exaUnit.getCreated());
					newView.setLastUpdate(exaUnit.getLastUpdate());
					newView.setOwner(exaUnit.getOwner() == null ? null : newDatabase.getUser(exaUnit.getOwner().getName()));
					for (EXASolutionColumn column : exaUnit.getColumns()) {
						EXASolutionColumn newColumn = new EXASolutionColumn(newView, column.getName(), column.getColumnType(), column.getOrdinalPosition());
						newView.add(newColumn);
					}
				}
			}
		}
	}

	/**
	 * Builds SYS and, when the syscat has a schema column, EXA_STATISTICS, both with id -1, from
	 * the syscat list of tables and views; they are added to the tree only after the whole list is
	 * read. A second block then describes each of their units to read columns.
	 */
	private void fillSystemTables(EXASolutionDatabase newDatabase) {
		try {
			// Returns at once when a SYS schema already exists, skipping the column phase too.
			if (newDatabase.getSubElement(EXASolutionHierarchyEnum.SCHEMA, "SYS") != null) return;
			synchronized(connection) {
				EXASolutionSchema systemSchema = new EXASolutionSchema(newDatabase, newDatabase, "SYS", -1);
				EXASolutionSchema statisticsSchema = null;
				if (sysTables.hasEXASyscatSchemaColumn()) {
					statisticsSchema = new EXASolutionSchema(newDatabase, newDatabase, "EXA_STATISTICS", -1);
				}
				Statement exaStatement = connection.createStatement();
				EXASolutionSchema exaSchema = null;
				String query = "select \"OBJECT_NAME\", \"OBJECT_TYPE\"";
				if (sysTables.hasEXASyscatSchemaColumn()) query += ", \"SCHEMA_NAME\"";
				ResultSet answer = exaStatement.executeQuery(query + " from " + sysTables.getSyscat() + ";");
				answer.beforeFirst();
				while(answer.next()) {
					String objectName, objectType;

					objectName = answer.getString("OBJECT_NAME");
					objectType = answer.getString("OBJECT_TYPE");
					
					exaSchema = null;

					// Without the schema column every syscat object goes into SYS; with it, rows
					// are routed by SCHEMA_NAME.
					if (sysTables.hasEXASyscatSchemaColumn()) {
						String schemaName = answer.getString("SCHEMA_NAME");
						if (schemaName.equals("SYS")) exaSchema = systemSchema;
						if (schemaName.equals("EXA_STATISTICS")) exaSchema = statisticsSchema;
					} else {
						exaSchema = systemSchema;
					}
					// Only TABLE and VIEW types, in any case, become units; other types are read
					// and ignored.
					if (objectType.equalsIgnoreCase("TABLE")) exaSchema.add(new EXASolutionTable(exaSchema, objectName, -1));
					if (objectType.equalsIgnoreCase("VIEW")) exaSchema.add(new EXASolutionView(exaSchema, objectName, -1));
				}
				answer.close();
				exaStatement.close();
				newDatabase.add(systemSchema);
				if (sysTables.hasEXASyscatSchemaColumn()) { 
					newDatabase.add(statisticsSchema);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Also runs when the first block failed; a schema missing from the tree is then null and
		// skipped.
		synchronized(connection) {
			try {
				List<EXASolutionSchema> allSysSchemas = new ArrayList<EXASolutionSchema>();
				allSysSchemas.add((EXASolutionSchema)newDatabase.getSubElement(EXASolutionHierarchyEnum.SCHEMA, "SYS"));
				if (sysTables.hasEXASyscatSchemaColumn()) {
					allSysSchemas.add((EXASolutionSchema)newDatabase.getSubElement("EXA_STATISTICS"));
				}
				for (EXASolutionSchema exaSchema : allSysSchemas) {
					if (exaSchema == null) continue;
					// one describe per system table, results are read back in the same order
					Statement exaStatement = connection.createStatement();
					for (EXASolutionDataUnit unit : exaSchema.getDataUnits()) {
						// Names are put in double quotes for describe; the batch ends with a
						// rollback after all describes.
						exaStatement.addBatch("describe \""+unit.getName()+"\";");
					}
					exaStatement.addBatch("rollback;");
					exaStatement.executeBatch();
					// Advances with getMoreResults after each unit; a null result set returns from
					// the whole method, leaving later units and schemas without columns.
					for (EXASolutionDataUnit unit : exaSchema.getDataUnits()) {
						ResultSet answer = exaStatement.getResultSet();
						if (answer == null) return;
						answer.beforeFirst();
						while(answer.next()) {
							String columnName = answer.getString("COLUMN_NAME");
							EXASolutionColumnType columnType = 
									EXASolutionColumnType.getTypeFromDescription(answer.getString("SQL_TYPE"));
							// System-table columns all get ordinal position 0, since describe is
							// not read for a position here.
							int ordinalPosition = 0;
							EXASolutionColumn exaColumn = null;
							if (unit instanceof EXASolutionTable) {
								exaColumn = new EXASolutionColumn((EXASolutionTable)unit, columnName, columnType, ordinalPosition);
							}
							if (unit instanceof EXASolutionView) {
								exaColumn = new EXASolutionColumn((EXASolutionView)unit, columnName, columnType, ordinalPosition);
							}
							if (exaColumn == null) continue;
							unit.add(exaColumn);
						}
						exaStatement.getMoreResults();
					}
					exaStatement.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Waits like getMetaInformation, but for the session object, which the first run publishes
	 * together with the snapshot.
	 */
	public EXASolutionSessionInformation getSessionInformation() {
		while(this.sessionInformation == null) {
			try {
				if ((thread != null) && (thread.isAlive())) {
					thread.join();
				} else {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
		synchronized (this) {
			return sessionInformation;
		}
	}

	public boolean isIncremental() {
		return false;
	}

	/**
	 * Starts a worker without checking for a running one; runConnectionException turns an overlap
	 * into a rebuild request.
	 */
	public void update() {
		thread = new Thread(this);
		thread.start();
	}

	public ExtDBAccess getAccess() {
		return exaAccess;
	}
}
