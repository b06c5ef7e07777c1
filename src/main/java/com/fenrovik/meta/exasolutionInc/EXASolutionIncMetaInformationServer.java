/*
 * Keeps cached EXASolution metadata in step with the SQL run on one connection. The constructor
 * registers an UpdateListener for both executed statements and transaction-state changes. The
 * listener inspects each successful statement. A schema-changing or GRANT statement marks a full
 * or grant-only refresh as pending. The refresh runs at once under autocommit, or later on COMMIT
 * or a state change. Refreshes run on background threads and end in update(boolean), which locks
 * the lader's connection and clears the cached tree or its grants. The meta information, lader and
 * session information are each created lazily on first request.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.common.Util;
import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.PriorizationListener;
import com.fenrovik.connectionpool.events.DBAccessEvent;
import com.fenrovik.connectionpool.events.DBAccessListener;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.connectionpool.events.TransactionStateEvent;
import com.fenrovik.connectionpool.events.TransactionStateListener;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.DatabaseStructure;
import com.fenrovik.meta.abst.AbstractMetaInformationServer;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class EXASolutionIncMetaInformationServer extends
		AbstractMetaInformationServer<EXASolutionHierarchyInternalNode> {

	/**
	 * Static, so one structure object is shared by every server instance.
	 */
	static final EXASolutionIncDatabaseStructure databaseStructure = new EXASolutionIncDatabaseStructure();
	final ExtEXAAccess access;
	/**
	 * Created lazily by getLader. While it is null, update(boolean) does nothing.
	 */
	EXASolutionIncMetaInformationLader metaInformationLader;
	EXASolutionIncMetaInformation metaInformation;
	EXASolutionIncSessionInformation sessionInformation;

	/**
	 * Listens on the access object and schedules refreshes based on what the last statement was.
	 */
	public class UpdateListener implements
			DBAccessListener<ExtEXAAccess>,
			TransactionStateListener<ExtEXAAccess>, PriorizationListener {

		/**
		 * Identifier returned to the prioritization mechanism. dependsOn is empty, so no other
		 * listener must run first.
		 */
		public static final String IDENTIFIER = "Update Meta Information";

		@Override
		public Object getIdentifier() {
			return IDENTIFIER;
		}

		@Override
		public List<Object> dependsOn() {
			return Collections.emptyList();
		}

		@Override
		public void failedSQLExecute(DBAccessEvent<ExtEXAAccess> e) {
		}

		@Override
		public void preSQLExecute(DBAccessEvent<ExtEXAAccess> e) {
		}

		@Override
		public void successfullSQLExecute(DBAccessEvent<ExtEXAAccess> e) {
			// Up to seven characters after leading whitespace are compared, as long as the
			// longest keyword checked. Example: "  drop table t" gives index 2 and "DROP TA". A
			// command with fewer than six characters left, such as a bare "DROP", is ignored.
			int index = Util.firstNotWhiteSpace(e.getSqlCommand()).getIndex();
			if (index < 0)
				return;
			if (index + 6 > e.getSqlCommand().length())
				return;
			String sqlCommand = e.getSqlCommand().substring(index,
					Math.min(index + 7, e.getSqlCommand().length())).toUpperCase();

			// Schema-changing statements always mark a full refresh as pending. It runs
			// immediately only under autocommit. Otherwise it waits for a COMMIT or a
			// transaction-state change.
			if (sqlCommand.startsWith("DROP")
					|| sqlCommand.startsWith("CREATE")
					|| sqlCommand.startsWith("ALTER")
					|| sqlCommand.startsWith("RENAME")
					|| sqlCommand.startsWith("COMMENT")) {
				TransactionState state = access.getTransactionState();
				needsUpdate = true;
				if (state == TransactionState.AUTOCOMMIT_ON)
					update();
			}

			// GRANT marks a grant-only refresh as pending in both branches. Only under autocommit
			// is it started right away.
			if (sqlCommand.startsWith("GRANT")) {
				if (access.getTransactionState() == TransactionState.AUTOCOMMIT_ON) {
					needsUpdateGrant = true;
					updateGrant();
				} else {
					needsUpdateGrant = true;
				}
			}

			// A COMMIT statement starts any refresh left pending by earlier statements in the
			// transaction.
			if (sqlCommand.startsWith("COMMIT")) {
				if (needsUpdate)
					update();
				if (needsUpdateGrant)
					updateGrant();
			}
		}

		@Override
		public void stateChanged(TransactionStateEvent<ExtEXAAccess> event) {
			// A full refresh also resets needsUpdateGrant, so a grant refresh is started only when
			// no full refresh is pending.
			if (needsUpdate)
				update();
			else if (needsUpdateGrant)
				updateGrant();
		}

		boolean needsUpdate = false;
		boolean needsUpdateGrant = false;

		/**
		 * Two permits allow one refresh to run while one more waits on updateLock. A third request
		 * fails tryAcquire and returns at once. Its flag was already set before the thread
		 * started, so the waiting thread will see it.
		 */
		Semaphore updatePermits = new Semaphore(2);
		Semaphore updateGrantPermits = new Semaphore(2);
		Object updateLock = new Object();

		public void update() {

			Thread updateThread = new Thread() {
				@Override
				public void run() {
					try {
						if (!updatePermits.tryAcquire())
							return;
						try {
							synchronized (updateLock) {
								// Checked under the lock because an earlier thread may already
								// have handled the pending flags.
								if (!needsUpdate && !needsUpdateGrant)
									return;
								// Both flags are reset before the refresh. A full refresh
								// therefore also covers a pending grant refresh, and a refresh
								// that throws is not retried until a flag is set again.
								needsUpdate = false;
								needsUpdateGrant = false;
								EXASolutionIncMetaInformationServer.this.update();
							}
						} finally {
							updatePermits.release();
						}
					} catch (ConnectionException e) {
					}
				}
			};
			updateThread.setName("MetaInfoServerUpdate");
			updateThread.start();
		}

		public void updateGrant() {

			Thread updateThread = new Thread() {
				@Override
				public void run() {
					try {
						if (!updateGrantPermits.tryAcquire())
							return;
						try {
							synchronized (updateLock) {
								// Only the grant flag matters here. If a full refresh already
								// reset it, this thread does nothing.
								if (!needsUpdateGrant)
									return;
								needsUpdateGrant = false;
								EXASolutionIncMetaInformationServer.this
										.updateGrant();
							}
						} finally {
							updateGrantPermits.release();
						}
					} catch (ConnectionException e) {
					}
				}
			};
			updateThread.start();
		}
	}

	/**
	 * One listener per server, registered for both SQL and transaction events in the constructor.
	 */
	UpdateListener updateListener = new UpdateListener();

	public EXASolutionIncMetaInformationServer(ExtEXAAccess access) {
		this.access = access;
		access.addDBAccessListener(updateListener);
		access.addTransactionStateListener(updateListener);
	}

	@Override
	public EXASolutionIncMetaInformation getMetaInformation() {
		if (metaInformation == null) {
			// The metadata root and its database node share the same lader, created on demand by
			// getLader.
			metaInformation = new EXASolutionIncMetaInformation(
					getLader(), new EXASolutionIncDatabase(getLader()));

		}
		return metaInformation;
	}

	@Override
	public DatabaseStructure getDatabaseStructure() {
		return databaseStructure;
	}

	boolean fullLoaded = false;
	boolean update = false;
	boolean rebuild = false;

	@Override
	public EXASolutionIncSessionInformation getSessionInformation() {
		if (sessionInformation == null) {
			// getMetaInformation is called here, so requesting session information also creates
			// the metadata root.
			sessionInformation = new EXASolutionIncSessionInformation(this
					.getMetaInformation().getMainElement(), access);
		}
		return sessionInformation;
	}

	@Override
	public boolean isIncremental() {
		return true;
	}

	public void updateGrant() throws ConnectionException {
		update(true);
	}

	@Override
	public void update() throws ConnectionException {
		update(false);
	}

	private void update(boolean onlyPrivs) throws ConnectionException {
		// Returns early when nothing has been loaded yet or the lader has no connection.
		if (metaInformation == null || metaInformationLader == null
				|| metaInformationLader._connection == null)
			return;
		try {
			// Locking the lader's connection object orders the clear with any other code that
			// locks the same object.
			synchronized (metaInformationLader.getConnection()) {

				if (onlyPrivs)
					metaInformation.clearGrant(this);
				else
					metaInformation.clear(this);

			}
		} catch (SQLException e) {
			// If getConnection throws, the clear still runs, just without the lock.
			if (onlyPrivs)
				metaInformation.clearGrant(this);
			else
				metaInformation.clear(this);
		}
	}

	/**
	 * Lazily created on first use and then reused for the metadata root and the refresh path.
	 */
	public EXASolutionIncMetaInformationLader getLader() {
		if (metaInformationLader == null)
			metaInformationLader = new EXASolutionIncMetaInformationLader(access);
		return metaInformationLader;
	}

	@Override
	public ExtDBAccess getAccess() {
		return access;
	}

}
