/*
 * Runs SQL through a pooled database access against the test host's database, recording listener
 * callbacks as strings in the order they arrive. The first test checks the pre, ok and failed
 * events and how the three autocommit modes drive transaction-state events. It also checks that
 * cancelling a long query fails it but keeps the connection. The second test checks the info
 * pages, version and locale details, keyword lists, listing and killing sessions, and that
 * reconnect restores the open schema.
 */
package com.fenrovik.connectionpool.exasolution;

import static org.junit.Assert.*;

import com.fenrovik.TestStandIn;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.PoolHost;
import com.fenrovik.connectionpool.events.DBAccessEvent;
import com.fenrovik.connectionpool.events.DBAccessListener;
import com.fenrovik.connectionpool.events.TransactionState;
import com.fenrovik.jdbc.EXADatabaseMetaData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/**
 * SQL run through an EXASolution access of the pool, and the access's EXASolution extras.
 */
public class ExtEXAAccessTest {

	final PoolHost host = new PoolHost();
	final PoolHost.Owner owner = new PoolHost.Owner(5, ConfigurationQuestion.YES, false);

	/**
	 * Runs a COUNT query on the table and reads the single value from the first row.
	 */
	static int count(ExtEXAAccess access, String table) throws SQLException {
		ResultSet rs = access.handleSQL("SELECT COUNT(*) FROM " + table).getResultSet();
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void sqlFiresEventsAndFollowsAutocommitAndTransactions() throws Exception {
		ExtEXAAccess access = host.connect(owner);
		// A copy-on-write list, because the cancelled query's events come from another thread
		// while the test thread reads the list.
		List<String> events = new CopyOnWriteArrayList<String>();
		access.addDBAccessListener(new DBAccessListener() {
			public void preSQLExecute(DBAccessEvent e) {
				events.add("pre " + e.getSqlCommand());
			}

			public void successfullSQLExecute(DBAccessEvent e) {
				events.add("ok " + e.getSqlCommand());
			}

			public void failedSQLExecute(DBAccessEvent e) {
				events.add("failed " + e.getSqlCommand());
			}
		});
		access.addTransactionStateListener(e -> events.add(String.valueOf(e.getNewState())));
		access.addAutocommitModeListener(e -> events.add("mode " + e.getNewMode()));
		access.handleSQL("CREATE SCHEMA SQL_S");
		access.handleSQL("CREATE TABLE SQL_S.T (X DECIMAL(9,0))");
		// In the starting mode, DDL fires only pre and ok events, with no transaction-state
		// change.
		assertEquals(Arrays.asList("pre CREATE SCHEMA SQL_S", "ok CREATE SCHEMA SQL_S",
				"pre CREATE TABLE SQL_S.T (X DECIMAL(9,0))", "ok CREATE TABLE SQL_S.T (X DECIMAL(9,0))"), events);

		events.clear();
		// Mode 1 is reported as OFF. The first INSERT then fires STARTED_OFF, and COMMIT reports
		// AUTOCOMMIT_OFF before its ok event.
		access.setAutocommitMode(1);
		access.handleSQL("INSERT INTO SQL_S.T VALUES (1)");
		access.handleSQL("COMMIT");
		assertEquals(Arrays.asList("AUTOCOMMIT_OFF", "mode OFF", "STARTED_OFF", "pre INSERT INTO SQL_S.T VALUES (1)",
				"ok INSERT INTO SQL_S.T VALUES (1)", "pre COMMIT", "AUTOCOMMIT_OFF", "ok COMMIT"), events);

		events.clear();
		access.handleSQL("INSERT INTO SQL_S.T VALUES (2)");
		// A rollback also ends in AUTOCOMMIT_OFF.
		access.rollback();
		assertEquals("AUTOCOMMIT_OFF", events.get(events.size() - 1));
		// Mode 2 uses the EXIT states: an INSERT leaves STARTED_EXIT and commit returns to
		// AUTOCOMMIT_EXIT. Mode 0 is then reported as ON.
		access.setAutocommitMode(2);
		access.handleSQL("INSERT INTO SQL_S.T VALUES (3)");
		assertEquals(TransactionState.STARTED_EXIT, access.getTransactionState());
		access.commit();
		assertEquals("AUTOCOMMIT_EXIT", events.get(events.size() - 1));
		access.setAutocommitMode(0);
		assertEquals("mode ON", events.get(events.size() - 1));
		// Rows 1 and 3 were committed and row 2 was rolled back, so the table holds two rows.
		assertEquals(2, count(access, "SQL_S.T"));

		events.clear();
		try {
			access.handleSQL("SELECT * FROM SQL_S.MISSING");
			fail();
		} catch (SQLException expected) {
		}
		// A failing statement fires pre and then failed, and its SQLException reaches the caller.
		assertEquals(Arrays.asList("pre SELECT * FROM SQL_S.MISSING", "failed SELECT * FROM SQL_S.MISSING"), events);

		// A cross join of two ranges of 100000 rows each, large enough to still be running when it
		// is cancelled.
		String slow = "SELECT SUM(A.X * B.X) FROM SYSTEM_RANGE(1, 100000) A, SYSTEM_RANGE(1, 100000) B";
		FutureTask<Object> running = PoolHost.start(() -> access.handleSQL(slow), false);
		// Waits for the pre event so that the cancel hits a running statement, then adds 200 ms
		// for execution to begin.
		while (!events.contains("pre " + slow))
			Thread.sleep(20);
		Thread.sleep(200);
		access.cancelCurrentStatement();
		try {
			// The task wraps the cancelled call's SQLException in an ExecutionException. The
			// failed event still fires, and the connection stays open.
			PoolHost.result(running);
			fail();
		} catch (ExecutionException expected) {
			assertTrue(expected.getCause() instanceof SQLException);
		}
		assertTrue(events.contains("failed " + slow));
		assertTrue(access.isConnected());
		access.close();
	}

	@Test
	public void exasolutionExtras() throws Exception {
		ExtEXAAccess access = host.connect(owner);
		List<String> pages = new ArrayList<String>();
		// Each info event stores a snapshot of the text; setting the mode and running one query
		// produce four of them.
		access.addInfoListener(e -> pages.add(access.getInfo()));
		access.setAutocommitMode(1);
		access.handleSQL("select * from dual");
		assertEquals(4, pages.size());
		String info = access.getInfo();
		assertTrue(info, info.contains(TestStandIn.USER) && info.contains(TestStandIn.connectionString()) && info.contains("OPEN"));

		assertNotNull(access.getEXAVersionInfo());
		// The version and the id match what the JDBC metadata reports.
		assertEquals(access.getConnection().getMetaData().getDatabaseProductVersion(), access.getEXAVersionInfo());
		assertEquals(((EXADatabaseMetaData) access.getConnection().getMetaData()).getDatabaseName(), access.getEXAId());
		assertNotNull(access.getNLSDateFormat());
		assertNotNull(access.getNLSDateTimeFormat());
		assertNotNull(access.getNLSNumericCharacters());
		assertNotNull(access.getNLSDateLanguage());
		assertTrue(access.getKeywordsFromInitialRequestToSQLKeywords().contains("SELECT"));
		assertTrue(access.getSQLCommands().length > 0);
		assertTrue(access.getPLSQLCommands().length > 0);

		ExtEXAAccess other = host.connect(owner);
		List<Long> ids = new ArrayList<Long>();
		// Collects the id of every listed session; the second access's session must be among them.
		for (ResultSet rs = access.getSessionList(); rs.next();)
			ids.add(rs.getLong("SESSION_ID"));
		assertTrue(ids.contains(other.getSessionID()));
		// After the kill, the other access fails its next statement and reports itself
		// disconnected.
		access.killSession(other.getSessionID());
		try {
			other.handleSQL("select * from dual");
			fail();
		} catch (SQLException expected) {
		}
		assertFalse(other.isConnected());

		// A schema is opened before closing, to check that reconnect makes it current again.
		access.handleSQL("CREATE SCHEMA EXTRA_S");
		access.handleSQL("OPEN SCHEMA EXTRA_S");
		access.close();
		access.reconnect();
		assertEquals("EXTRA_S", access.getConnection().getCurrentSchema());
		access.close();
	}
}
