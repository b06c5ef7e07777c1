/*
 * Exercises the EXASolution metadata layer against one shared access. connect creates schemas,
 * tables, views, functions, scripts, users, roles, a connection and virtual schemas. The tests
 * then read these back as tree nodes, generated SQL texts and info HTML, through the incremental
 * server the access owns and through a full-loader server from EXASolutionMetaInformationFactory.
 * SQL sent through sql() goes through handleSQL, while statements run on access.getConnection() go
 * around it, which lets the tests check each refresh path separately. The access and its objects
 * are shared by every test: ddlRefreshesTheTree leaves PERSON's comment changed, and
 * loadTheWholeTree drops JOBS_GONE and changes JOBS_FULL.
 */
package com.fenrovik.meta.exasolution.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovik.common.commands.parser.SyntaxException;
import com.fenrovik.configurationserver.info.Info;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.PoolHost;
import com.fenrovik.connectionpool.exasolution.EXASolutionConnectionConfiguration;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.MetaInformationListener;
import com.fenrovik.meta.SessionInformationListener;
import com.fenrovik.meta.exasolution.EXASolutionColumn;
import com.fenrovik.meta.exasolution.EXASolutionDataType;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionFunction;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionMetaInformationFactory;
import com.fenrovik.meta.exasolution.EXASolutionMetaInformationServer;
import com.fenrovik.meta.exasolution.EXASolutionRole;
import com.fenrovik.meta.exasolution.EXASolutionSchema;
import com.fenrovik.meta.exasolution.EXASolutionScript;
import com.fenrovik.meta.exasolution.EXASolutionSessionInformation;
import com.fenrovik.meta.exasolution.EXASolutionTable;
import com.fenrovik.meta.exasolution.EXASolutionUser;
import com.fenrovik.meta.exasolution.EXASolutionView;
import com.fenrovik.meta.exasolution.EXASolutionVirtualSchema;
import com.fenrovik.meta.exasolution.EXASolutionVirtualTable;
import com.fenrovik.meta.exasolution.IdentifierUtils;
import com.fenrovik.meta.exasolution.info.ScriptEditor;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncDatabase;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationServer;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncView;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The metadata jobs against the stand-in server: objects are made with SQL through the access, and
 * the tree and texts the library builds from its catalogue are read back.
 */
public class MetaJobsTest {

	/**
	 * One PoolHost and one access serve every test; the access is opened in connect and closed in
	 * close.
	 */
	static PoolHost host = new PoolHost();
	static ExtEXAAccess access;

	@BeforeClass
	public static void connect() throws Exception {
		access = host.connect(new PoolHost.Owner(9, ConfigurationQuestion.YES, false));
		// Virtual schema tables and columns are made by inserting rows into SYS.$VIRTUAL_TABLES
		// and SYS.$VIRTUAL_COLUMNS, as the statements show.
		sql("CREATE SCHEMA JOBS", "COMMENT ON SCHEMA JOBS IS 'jobs'",
				"CREATE TABLE JOBS.PERSON (ID DECIMAL(18,0) NOT NULL, NAME VARCHAR(20) DEFAULT 'x', "
						+ "CONSTRAINT PK_PERSON PRIMARY KEY (ID), DISTRIBUTE BY ID)",
				"CREATE TABLE JOBS.ORDERS (PERSON_ID DECIMAL(18,0), "
						+ "CONSTRAINT FK_ORDERS FOREIGN KEY (PERSON_ID) REFERENCES JOBS.PERSON (ID))",
				"COMMENT ON TABLE JOBS.PERSON IS 'people'", "COMMENT ON COLUMN JOBS.PERSON.NAME IS 'full name'",
				"CREATE VIEW JOBS.NAMES AS SELECT NAME FROM JOBS.PERSON",
				"CREATE FUNCTION JOBS.TWICE (X DECIMAL(18,0)) RETURN DECIMAL(18,0) IS BEGIN RETURN 2 * X; END TWICE;",
				"CREATE LUA SCRIPT JOBS.HELLO () RETURNS ROWCOUNT AS output('hi')",
				"CREATE LUA SCRIPT JOBS.BYE () RETURNS ROWCOUNT AS output('bye')",
				"CREATE ROLE JOBS_READER", "CREATE USER JOBS_USER IDENTIFIED BY \"secret\"", "GRANT JOBS_READER TO JOBS_USER",
				"GRANT CREATE SESSION TO JOBS_USER", "GRANT CREATE TABLE TO JOBS_READER WITH ADMIN OPTION",
				"CREATE USER JOBS_ADMIN IDENTIFIED BY \"secret\"", "GRANT DBA TO JOBS_ADMIN",
				"CREATE CONNECTION JOBS_FTP TO 'ftp://jobs' USER 'u' IDENTIFIED BY 'p'", "GRANT CONNECTION JOBS_FTP TO JOBS_USER",
				"CREATE VIRTUAL SCHEMA JOBS_VS USING JOBS.ADAPTER WITH SOURCE='jobs' MODE='test'",
				"INSERT INTO SYS.\"$VIRTUAL_TABLES\"(TABLE_SCHEMA, TABLE_NAME) VALUES ('JOBS_VS', 'A'), ('JOBS_VS', 'B')",
				"INSERT INTO SYS.\"$VIRTUAL_COLUMNS\"(COLUMN_SCHEMA, COLUMN_TABLE, COLUMN_NAME, COLUMN_ORDINAL_POSITION) "
						+ "VALUES ('JOBS_VS', 'A', 'C', 1)",
				"CREATE SCHEMA JOBS_FULL", "CREATE TABLE JOBS_FULL.T1 (A DECIMAL(9,2))", "CREATE VIEW JOBS_FULL.V1 AS SELECT A FROM JOBS_FULL.T1", "CREATE SCHEMA JOBS_GONE", "CREATE SCHEMA JOBS_OTHER",
				"CREATE SCHEMA JOBS_EDIT", "CREATE TABLE JOBS_EDIT.T (A DECIMAL(18,0), B DATE)",
				"CREATE VIEW JOBS_EDIT.V AS SELECT A FROM JOBS_EDIT.T", "CREATE LUA SCRIPT JOBS_EDIT.S () RETURNS ROWCOUNT AS output('1')",
				"CREATE SCHEMA JOBS_TYPES", "CREATE TABLE JOBS_TYPES.T (A BOOLEAN, B CHAR(3), C DATE, D DECIMAL(5,1), E DOUBLE PRECISION, "
						+ "F TIMESTAMP, G TIMESTAMP WITH TIME ZONE, H VARCHAR(7), I INTERVAL YEAR(2) TO MONTH, "
						+ "J INTERVAL DAY(3) TO SECOND(2), K GEOMETRY, L BINARY(4), M INTEGER)");
		// In P, column B has ordinal 1 and A has ordinal 2, so a load that keeps ordinal order
		// lists B first; dataUnitsByNameAndInOneBatch checks this.
		sql("CREATE VIRTUAL SCHEMA BATCH_VS USING JOBS.ADAPTER WITH SOURCE='batch'",
				"INSERT INTO SYS.\"$VIRTUAL_TABLES\"(TABLE_SCHEMA, TABLE_NAME) VALUES ('BATCH_VS', 'P'), ('BATCH_VS', 'Q')",
				"INSERT INTO SYS.\"$VIRTUAL_COLUMNS\"(COLUMN_SCHEMA, COLUMN_TABLE, COLUMN_NAME, COLUMN_ORDINAL_POSITION) "
						+ "VALUES ('BATCH_VS', 'P', 'B', 1), ('BATCH_VS', 'P', 'A', 2), ('BATCH_VS', 'Q', 'C', 1)");
	}

	@AfterClass
	public static void close() throws Exception {
		access.close();
	}

	static void sql(String... statements) throws Exception {
		// Each statement goes through the access's handleSQL, as user SQL would, and its result is
		// closed at once.
		for (String s : statements)
			access.handleSQL(s).close();
	}

	static EXASolutionIncMetaInformationServer incServer() {
		return (EXASolutionIncMetaInformationServer) access.getMetaInformationServer();
	}

	static EXASolutionSchema schema(EXASolutionDatabase db, String name) throws Exception {
		return (EXASolutionSchema) db.getSubElement(EXASolutionHierarchyEnum.SCHEMA, name);
	}

	/**
	 * Polls found every 50 ms until it returns non-null, and fails with an AssertionError after 20
	 * seconds. The first call is made before the time check, so a result that is ready at once
	 * returns without any sleep.
	 */
	static <T> T await(Callable<T> found) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		for (T t = found.call(); System.currentTimeMillis() < end; t = found.call()) {
			if (t != null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("not reached in time");
	}

	@Test
	public void browseTheTree() throws Exception {
		// a database asked for SYS before anything else is loaded
		EXASolutionIncDatabase fresh = new EXASolutionIncDatabase(incServer().getLader());
		// The fresh database is built on the same loader as the server's own tree, but it holds
		// its own nodes.
		assertNotNull(fresh.getDataUnit("EXA_ALL_OBJECTS"));
		assertNotNull(fresh.getStatisticsSchema().getDataUnit("EXA_SYSTEM_EVENTS"));

		EXASolutionDatabase db = incServer().getMetaInformation().getMainElement();
		EXASolutionSchema jobs = schema(db, "JOBS");
		assertEquals("jobs", jobs.getComment());
		EXASolutionTable person = jobs.getTable("PERSON");
		assertEquals("people", person.getComment());
		EXASolutionColumn id = person.getColumn("ID"), name = person.getColumn("NAME");
		assertEquals("DECIMAL(18,0)", id.getColumnType().getName());
		assertFalse(id.isNullable());
		assertTrue(id.isDistributionKey());
		assertTrue(id.isPartOfPrimaryKey());
		// The type name includes the character set the catalogue reports, so VARCHAR(20) reads
		// back as VARCHAR(20) UTF8; the default below keeps its quotes.
		assertEquals("VARCHAR(20) UTF8", name.getColumnType().getName());
		assertEquals("'x'", name.getColumnDefault());
		assertEquals("full name", name.getComment());
		EXASolutionTable orders = jobs.getTable("ORDERS");
		assertEquals(1, orders.getColumns().size());
		// assertSame shows that the foreign key resolves to the very PERSON node of this tree, not
		// to a copy.
		assertSame(person, orders.getForeignConstraints().get(0).getReferencedTable());
		assertTrue(jobs.getView("NAMES").getText().contains("SELECT"));
		EXASolutionFunction twice = (EXASolutionFunction) jobs.getSubElement(EXASolutionHierarchyEnum.FUNCTION, "TWICE");
		assertTrue(twice.getText().contains("RETURN 2 * X"));
		EXASolutionScript hello = (EXASolutionScript) jobs.getSubElement(EXASolutionHierarchyEnum.SCRIPT, "HELLO");
		assertTrue(hello.getText().contains("output('hi')"));

		EXASolutionUser user = db.getUser("JOBS_USER");
		EXASolutionRole reader = db.getRole("JOBS_READER");
		// The granted roles come back as the explicitly granted JOBS_READER followed by PUBLIC.
		assertEquals(Arrays.asList(reader, db.getRole("PUBLIC")), user.getGrantedRoles());
		assertEquals(2, user.getAllPrivs().size());
		assertEquals(Arrays.asList(user), db.getConnection("JOBS_FTP").getOwners());
		// With the same user as both arguments the generated text contains REPLACE; with
		// JOBS_ADMIN as the first argument it does not.
		assertFalse(EXASolutionIncMetaInformationLader.createAlterUser(db.getUser("JOBS_ADMIN"), user).contains("REPLACE"));
		assertTrue(EXASolutionIncMetaInformationLader.createAlterUser(user, user).contains("REPLACE"));

		EXASolutionVirtualSchema vs = (EXASolutionVirtualSchema) db.getSubElement(EXASolutionHierarchyEnum.SCHEMA, "JOBS_VS");
		// The properties were created as SOURCE then MODE but read back as MODE then SOURCE, one
		// per line, each ending in a newline.
		assertEquals("MODE='test'\nSOURCE='jobs'\n", vs.getProperties());
		assertEquals(1, vs.getTable("A").getColumns().size());
		// Each listed node type renders its info as HTML.
		for (Info node : Arrays.<Info>asList(jobs, person, id, twice, hello, user, reader, vs))
			assertTrue(node.getInfo().startsWith("<html>"));
		// a schema has contents to expand; the same schema loaded twice is one key of a set
		assertTrue(jobs.getType().hasSubHierarchy());
		EXASolutionSchema again = schema(fresh, "JOBS");
		// Schema nodes from two different trees count as one set element, so schema equality and
		// hashCode do not depend on the tree the node is in; the same holds for getReference().
		assertEquals(1, new HashSet<Object>(Arrays.asList(jobs, again)).size());
		assertEquals(1, new HashSet<Object>(Arrays.asList(jobs.getReference(), again.getReference())).size());
	}

	@Test
	public void loadTheWholeTree() throws Exception {
		// getMetaInformationServer returns before loading has finished; the checks below rely on
		// await polling for the second pass.
		EXASolutionMetaInformationServer server = new EXASolutionMetaInformationFactory().getMetaInformationServer(access);
		// the first pass has no SYS schema yet
		assertNull(server.getMetaInformation().getMainElement().getDataUnit("NONE"));
		// the second pass adds the columns and the system schemas
		EXASolutionDatabase db = await(() -> {
			EXASolutionDatabase d = server.getMetaInformation().getMainElement();
			return d.getSystemSchema() != null ? d : null;
		});
		assertEquals("DECIMAL(9,2)", schema(db, "JOBS_FULL").getTable("T1").getColumn("A").getColumnType().getName());
		assertNotNull(db.getUser("JOBS_USER"));
		assertNotNull(db.getRole("JOBS_READER"));
		assertNotNull(db.getDataUnit("EXA_ALL_COLUMNS"));
		// The schema's ID is kept so the refresh can be checked to remove the lookup by ID as well
		// as by name.
		long gone = schema(db, "JOBS_GONE").getID();
		// a script is no view
		assertNull(schema(db, "JOBS").getView("HELLO"));
		// the SQL texts take the full loader's nodes too
		EXASolutionSchema full = schema(db, "JOBS_FULL");
		// Each statement ends with ;\n. The rename texts give an empty quoted new name; a schema
		// rename has no prefix on the new name, while views, functions and scripts keep the schema
		// prefix.
		assertEquals("DROP VIEW JOBS_FULL.V1;\n", EXASolutionIncMetaInformationLader.createDropViews(full.getSubElements(EXASolutionHierarchyEnum.VIEW)));
		assertEquals("RENAME VIEW JOBS_FULL.V1 TO JOBS_FULL.\"\";\n",
				EXASolutionIncMetaInformationLader.createRenameViews(full.getSubElements(EXASolutionHierarchyEnum.VIEW)));
		assertEquals("RENAME SCHEMA JOBS_FULL TO \"\";\n", EXASolutionIncMetaInformationLader.createRenameSchemas(Arrays.asList(full)));
		// Nodes built directly here, not by the loader, also produce rename texts.
		assertEquals("RENAME FUNCTION JOBS_FULL.F TO JOBS_FULL.\"\";\n",
				EXASolutionIncMetaInformationLader.createRenameFunctions(Arrays.asList(new EXASolutionFunction(db, full, "F", 1))));
		assertEquals("RENAME SCRIPT JOBS_FULL.S TO JOBS_FULL.\"\";\n",
				EXASolutionIncMetaInformationLader.createRenameScripts(Arrays.asList(new EXASolutionScript(db, full, "S", 2))));

		EXASolutionSessionInformation session = server.getSessionInformation();
		// made on the connection itself, so only the full loader's own refresh sees them
		access.getConnection().createStatement().execute("CREATE TABLE JOBS_FULL.T2 (B VARCHAR(5))");
		access.getConnection().createStatement().execute("DROP SCHEMA JOBS_GONE CASCADE");
		access.getConnection().createStatement().execute("DROP VIEW JOBS_FULL.V1");
		access.getConnection().createStatement().execute("RENAME TABLE JOBS_FULL.T1 TO T3");
		// The refresh completes in the background, so await polls until T2 appears.
		server.update();
		EXASolutionDatabase refreshed = await(() -> {
			EXASolutionDatabase d = server.getMetaInformation().getMainElement();
			return schema(d, "JOBS_FULL").getTable("T2") != null ? d : null;
		});
		assertEquals(1, schema(refreshed, "JOBS_FULL").getTable("T2").getColumns().size());
		// TWICE is a function, so it must not show up as a view after the refresh.
		assertNull(schema(refreshed, "JOBS").getView("TWICE"));
		assertNull(schema(refreshed, "JOBS_FULL").getView("V1"));
		assertNull(schema(refreshed, "JOBS_FULL").getTable("T1"));
		assertEquals(1, schema(refreshed, "JOBS_FULL").getTable("T3").getColumns().size());
		// The dropped schema can be found neither by name nor by the ID noted before.
		assertNull(refreshed.getSubElement("JOBS_GONE"));
		assertNull(refreshed.getSchema(gone));
		// The refresh keeps the same session information object.
		assertSame(session, server.getSessionInformation());
		// virtual tables stay virtual, in the second pass's copy and after a refresh
		for (EXASolutionDatabase d : Arrays.asList(db, refreshed))
			assertTrue(schema(d, "JOBS_VS").getTable("A") instanceof EXASolutionVirtualTable);
		// a virtual schema made after the first load: its tables are virtual, with their columns
		access.getConnection().createStatement().execute("CREATE VIRTUAL SCHEMA JOBS_VS2 USING JOBS.ADAPTER WITH SOURCE='jobs'");
		access.getConnection().createStatement().execute("INSERT INTO SYS.\"$VIRTUAL_TABLES\"(TABLE_SCHEMA, TABLE_NAME) VALUES ('JOBS_VS2', 'D')");
		access.getConnection().createStatement().execute("INSERT INTO SYS.\"$VIRTUAL_COLUMNS\"(COLUMN_SCHEMA, COLUMN_TABLE, COLUMN_NAME, "
				+ "COLUMN_ORDINAL_POSITION) VALUES ('JOBS_VS2', 'D', 'E', 1)");
		// A second update picks up JOBS_VS2, which did not exist at the first load.
		server.update();
		EXASolutionDatabase withVs2 = await(() -> {
			EXASolutionDatabase d = server.getMetaInformation().getMainElement();
			return d.getSubElement("JOBS_VS2") != null ? d : null;
		});
		assertTrue(schema(withVs2, "JOBS_VS2").getTable("D") instanceof EXASolutionVirtualTable);
		assertEquals(1, schema(withVs2, "JOBS_VS2").getTable("D").getColumns().size());
	}

	@Test
	public void ddlRefreshesTheTree() throws Exception {
		// The listener is a dynamic proxy, so only hierarchyChanged needs handling; every other
		// call just returns null.
		CountDownLatch heard = new CountDownLatch(1);
		incServer().addMetaInformationListener((MetaInformationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MetaInformationListener.class}, (proxy, method, args) -> {
					if (method.getName().equals("hierarchyChanged"))
						heard.countDown();
					return null;
				}));
		EXASolutionDatabase db = incServer().getMetaInformation().getMainElement();
		assertEquals("people", schema(db, "JOBS").getTable("PERSON").getComment());
		// This COMMENT goes through handleSQL, and the latch waits up to 10 s for
		// hierarchyChanged. It leaves PERSON's comment as 'persons' for later tests.
		sql("COMMENT ON TABLE JOBS.PERSON IS 'persons'");
		assertTrue(heard.await(10, TimeUnit.SECONDS));
		// The db node read before the change now shows the new comment, so the refresh updated the
		// existing nodes in place.
		assertEquals("persons", schema(db, "JOBS").getTable("PERSON").getComment());
	}

	@Test
	public void keywordsLoadOnce() {
		// A count above 100 that stays the same on a second call shows the keyword list is not
		// added to again.
		int count = incServer().getMetaInformation().getKeywords().size();
		assertTrue(count > 100);
		assertEquals(count, incServer().getMetaInformation().getKeywords().size());
		assertNotNull(incServer().getMetaInformation().getKeyword("SELECT"));
	}

	@Test
	public void currentSchemaFollowsOpenSchema() throws Exception {
		EXASolutionSessionInformation session = incServer().getSessionInformation();
		List<String> heard = new ArrayList<String>();
		// The listener records the position's name at each session event; the final list checks
		// one event per change, in order.
		session.addSessionInformationListener((SessionInformationListener) e -> heard.add(session.getPosition().getName()));
		sql("OPEN SCHEMA JOBS");
		assertEquals("JOBS", session.getPosition().getName());
		assertEquals("JOBS", session.getCurrentSchema());
		// a change made outside the access applies at once, and a later statement keeps it
		access.getConnection().createStatement().execute("OPEN SCHEMA JOBS_OTHER");
		sql("SELECT * FROM DUAL");
		assertEquals("JOBS_OTHER", session.getPosition().getName());
		// CLOSE SCHEMA makes the database the position
		sql("CLOSE SCHEMA");
		assertNull(session.getCurrentSchema());
		assertSame(incServer().getMetaInformation().getMainElement(), session.getPosition());
		// The third entry, Database, is the name of the main element that CLOSE SCHEMA makes the
		// position.
		assertEquals(Arrays.asList("JOBS", "JOBS_OTHER", "Database"), heard);
	}

	@Test
	public void sqlTextsFromTheNodes() throws Exception {
		EXASolutionDatabase db = incServer().getMetaInformation().getMainElement();
		EXASolutionSchema jobs = schema(db, "JOBS");
		// Column names are padded to the longest one, so ID is padded to NAME's width. DISTRIBUTE
		// BY sits inside the table body, and the primary key follows as a separate ALTER TABLE
		// that uses the schema-qualified name.
		assertEquals("CREATE TABLE PERSON (\n    ID   DECIMAL(18,0) NOT NULL ENABLE,\n"
				+ "    NAME VARCHAR(20) UTF8 DEFAULT 'x' COMMENT IS 'full name',\n    DISTRIBUTE BY ID\n) COMMENT IS 'people';\n"
				+ "ALTER TABLE JOBS.PERSON ADD CONSTRAINT PK_PERSON PRIMARY KEY(ID) ENABLE;",
				EXASolutionIncMetaInformationLader.createDDLTable(jobs.getTable("PERSON"), true));
		// In the whole-schema text, ORDERS is created before the foreign key, and the foreign key
		// comes before the scripts.
		String schemaDDL = EXASolutionIncMetaInformationLader.createDDLSchema(jobs, true, true, true, true, true);
		assertTrue(schemaDDL.indexOf("CREATE TABLE ORDERS") < schemaDDL.indexOf("FOREIGN KEY"));
		assertTrue(schemaDDL.indexOf("FOREIGN KEY") < schemaDDL.indexOf("output('hi')"));
		EXASolutionVirtualSchema vs = (EXASolutionVirtualSchema) db.getSubElement(EXASolutionHierarchyEnum.SCHEMA, "JOBS_VS");
		// A schema with no comment still gets a COMMENT statement with an empty string.
		assertEquals("COMMENT ON SCHEMA JOBS IS 'jobs';\nCOMMENT ON SCHEMA JOBS_VS IS '';\n",
				EXASolutionIncMetaInformationLader.createCommentSchemas(Arrays.asList(jobs, vs)));
		// Table names are joined with commas, A then B.
		assertEquals("ALTER VIRTUAL SCHEMA JOBS_VS REFRESH TABLES A,B;\n",
				EXASolutionIncMetaInformationLader.createAlterVirtualSchemaRefreshTables(vs));
		// Scripts come out in name order, BYE before HELLO, although HELLO was created first.
		assertEquals("RENAME SCRIPT JOBS.BYE TO JOBS.\"\";\nRENAME SCRIPT JOBS.HELLO TO JOBS.\"\";\n",
				EXASolutionIncMetaInformationLader.createRenameScripts(jobs.getSubElements(EXASolutionHierarchyEnum.SCRIPT)));
		// keys name their tables with the schema, as the constraint's other texts do
		assertEquals("ALTER TABLE JOBS.ORDERS ADD CONSTRAINT FK_ORDERS FOREIGN KEY(PERSON_ID) REFERENCES JOBS.PERSON ENABLE;",
				jobs.getTable("ORDERS").getForeignConstraints().get(0).getCreateDDLText());
		// the change texts change, they drop nothing
		assertEquals("ALTER SCHEMA JOBS CHANGE OWNER ;", jobs.getChangeText());
		// The virtual schema's change text uses getProperties() as it is, newlines included,
		// before the closing ;.
		assertEquals("ALTER VIRTUAL SCHEMA JOBS_VS SET MODE='test'\nSOURCE='jobs'\n;\n", vs.getChangeText());
	}

	@Test
	public void editAndSaveTexts() throws Exception {
		EXASolutionDatabase db = incServer().getMetaInformation().getMainElement();
		// replaceText takes the text starting at the view keyword, without CREATE; the reloaded
		// text shows CREATE and quoted names.
		EXASolutionSchema edit = schema(db, "JOBS_EDIT");
		((EXASolutionIncView) edit.getView("V")).replaceText("view V as select A, B from JOBS_EDIT.T");
		// The script body is changed by editing the text panes found among the editor's renderer
		// components.
		ScriptEditor editor = (ScriptEditor) ((EXASolutionScript) edit.getSubElement(EXASolutionHierarchyEnum.SCRIPT, "S")).getInfoEditor();
		// as a user does: only the body is changed in the text the editor shows
		for (Component c : components((Container) editor.getRenderer()))
			if (c instanceof JTextPane && ((JTextPane) c).getText().contains("output('1')"))
				((JTextPane) c).setText(((JTextPane) c).getText().replace("output('1')", "output('2')"));
		// save() writes the edited script and update() reloads. Afterwards the view has two
		// columns and the script is stored as CREATE OR REPLACE.
		editor.save();
		incServer().update();
		EXASolutionSchema reloaded = schema(db, "JOBS_EDIT");
		EXASolutionView view = reloaded.getView("V");
		assertEquals(2, view.getColumns().size());
		assertEquals("CREATE VIEW \"JOBS_EDIT\".\"V\" as select A, B from JOBS_EDIT.T", view.getText());
		assertEquals("CREATE OR REPLACE LUA SCRIPT JOBS_EDIT.S () RETURNS ROWCOUNT AS output('2')",
				((EXASolutionScript) reloaded.getSubElement(EXASolutionHierarchyEnum.SCRIPT, "S")).getText());
		try {
			((EXASolutionIncView) view).replaceText("create table V (A DATE)");
			fail();
		} catch (SyntaxException e) {
			// In the rejected text, "create " is seven characters, so position 7 is where "table"
			// begins.
			assertEquals(7, e.getPosition());
		}
	}

	/**
	 * Flattens the component tree depth-first, with each parent listed before its children.
	 */
	static List<Component> components(Container c) {
		List<Component> all = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container)
				all.addAll(components((Container) child));
		}
		return all;
	}

	@Test
	public void everyServerTypeTextParses() throws Exception {
		List<String> names = new ArrayList<String>();
		// Column types are read back in declaration order.
		for (EXASolutionColumn c : schema(incServer().getMetaInformation().getMainElement(), "JOBS_TYPES").getTable("T").getColumns())
			names.add(c.getColumnType().getName());
		// Several types read back differently from their declaration: CHAR and VARCHAR get UTF8,
		// TIMESTAMP WITH TIME ZONE becomes WITH LOCAL TIME ZONE, BINARY(4) becomes VARCHAR(8)
		// ASCII, and INTEGER becomes DECIMAL(18,0).
		assertEquals(Arrays.asList("BOOLEAN", "CHAR(3) UTF8", "DATE", "DECIMAL(5,1)", "DOUBLE PRECISION", "TIMESTAMP",
				"TIMESTAMP WITH LOCAL TIME ZONE", "VARCHAR(7) UTF8", "INTERVAL YEAR(2) TO MONTH", "INTERVAL DAY(3) TO SECOND(2)",
				"GEOMETRY", "VARCHAR(8) ASCII", "DECIMAL(18,0)"), names);
	}

	@Test
	public void functionSignatureIsRead() {
		EXASolutionFunction f = new EXASolutionFunction(new EXASolutionDatabase(), null, "F", 1);
		// The types are parsed from the text given to setText, and sizes such as (18,0) and (10)
		// are dropped, leaving the base types.
		f.setText("CREATE OR REPLACE FUNCTION F(DECIMAL(18,0), VARCHAR(10)) RETURN DOUBLE IS BEGIN RETURN 1; END F;");
		assertArrayEquals(new EXASolutionDataType[] {EXASolutionDataType.DECIMAL, EXASolutionDataType.VARCHAR}, f.getParameterTypes());
		assertEquals(EXASolutionDataType.DOUBLE_PRECISION, f.getReturnType());
	}

	@Test
	public void identifierRules() {
		// quote doubles an inner quote and wraps the name in quotes; unquote reverses this.
		assertEquals("\"a\"\"b\"", IdentifierUtils.quote("a\"b"));
		assertEquals("a\"b", IdentifierUtils.unquote("\"a\"\"b\""));
		// Plain upper-case names stay unquoted, while lower-case names and reserved words such as
		// SELECT are quoted.
		assertEquals("NAME", IdentifierUtils.quoteIfNeccessary("NAME"));
		assertEquals("\"name\"", IdentifierUtils.quoteIfNeccessary("name"));
		assertEquals("\"SELECT\"", IdentifierUtils.quoteIfNeccessary("SELECT"));
		// The name is split on dots outside quotes, and a quoted part keeps its quotes.
		assertEquals(Arrays.asList("S", "\"a.b\"", "T"), Arrays.asList(IdentifierUtils.splitIdentifier("S.\"a.b\".T")));
		// A quoted name matches an unquoted one only if the unquoted name in upper case equals it,
		// so "ABC" matches abc but "abc" does not.
		assertTrue(IdentifierUtils.identifierEqual("\"ABC\"", "abc"));
		assertFalse(IdentifierUtils.identifierEqual("\"abc\"", "abc"));
		// "1st col" becomes _ST_COL: the leading digit and the space become _, and the letters are
		// upper-cased. An already quoted name is left as it is.
		assertEquals("_ST_COL", IdentifierUtils.makeSQLIdentifier("1st col"));
		assertEquals("\"x y\"", IdentifierUtils.makeSQLIdentifier("\"x y\""));
	}

	@Test
	public void aUserWithoutDbaRightsStillBrowses() throws Exception {
		// JOBS_USER was granted CREATE SESSION, the JOBS_READER role and the connection, but not
		// DBA, and it can still see the role and a script of JOBS.
		EXASolutionConnectionConfiguration c = host.configuration("secret");
		c.setUser("JOBS_USER");
		ExtEXAAccess plain = host.connect(new PoolHost.Owner(9, ConfigurationQuestion.YES, false), c);
		try {
			EXASolutionDatabase db = ((EXASolutionIncMetaInformationServer) plain.getMetaInformationServer()).getMetaInformation()
					.getMainElement();
			assertNotNull(db.getRole("JOBS_READER"));
			assertNotNull(schema(db, "JOBS").getSubElement(EXASolutionHierarchyEnum.SCRIPT, "HELLO"));
		} finally {
			plain.close();
		}
	}

	@Test(timeout = 20000)
	public void schemasLoadOnceForTwoCallers() throws Exception {
		// The test holds the meta connection's monitor so that the second thread blocks inside
		// fillSchemas, then fills the schemas itself. After the second thread's fill, the JOBS
		// node must be the same object. The timeout guards the wait loop.
		EXASolutionIncMetaInformationLader lader = incServer().getLader();
		EXASolutionIncDatabase fresh = new EXASolutionIncDatabase(lader);
		Thread second = new Thread(() -> {
			try {
				lader.fillSchemas(fresh);
			} catch (SQLException e) {
			}
		});
		EXASolutionSchema first;
		synchronized (access.getMetaInfConnection()) {
			second.start();
			// BLOCKED means the thread is waiting for a monitor, here the one held by this block.
			while (second.getState() != Thread.State.BLOCKED)
				Thread.sleep(10);
			lader.fillSchemas(fresh);
			first = schema(fresh, "JOBS");
		}
		second.join();
		assertSame(first, schema(fresh, "JOBS"));
	}

	@Test
	public void aLostMetaConnectionIsReported() throws Exception {
		ExtEXAAccess other = host.connect(new PoolHost.Owner(9, ConfigurationQuestion.YES, false));
		try {
			EXASolutionIncMetaInformationLader lader = ((EXASolutionIncMetaInformationServer) other.getMetaInformationServer()).getLader();
			EXASolutionSchema jobs = schema(new EXASolutionIncDatabase(lader), "JOBS");
			EXASolutionTable person = jobs.getTable("PERSON");
			EXASolutionView names = jobs.getView("NAMES");
			// a read that stalls until its connection is closed ends in ConnectionException
			EXASolutionIncMetaInformationLader.SIMULATE_STALL_FILL_DATAUNIT = EXASolutionIncMetaInformationLader.SIMULATE_STALL_FILL_USERS = 1;
			// Three loads are tried: a table's columns, a view's columns and the users. Before
			// each one, attachConnection is called and the access's meta connection is closed, and
			// each load must end in ConnectionException.
			for (Callable<?> load : Arrays.<Callable<?>>asList(person::getColumns, names::getColumns, new EXASolutionIncDatabase(lader)::getUsers)) {
				lader.attachConnection();
				other.getMetaInfConnection().close();
				try {
					load.call();
					fail();
				} catch (ConnectionException e) {
				}
			}
			EXASolutionIncMetaInformationLader.SIMULATE_STALL_FILL_DATAUNIT = EXASolutionIncMetaInformationLader.SIMULATE_STALL_FILL_USERS = 0;
			// the next load connects again
			assertEquals(2, person.getColumns().size());
		} finally {
			// The flags are static, so they are reset in finally even if an assertion fails.
			EXASolutionIncMetaInformationLader.SIMULATE_STALL_FILL_DATAUNIT = EXASolutionIncMetaInformationLader.SIMULATE_STALL_FILL_USERS = 0;
			other.close();
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test
	public void dataUnitsByNameAndInOneBatch() throws Exception {
		EXASolutionIncMetaInformationLader lader = incServer().getLader();
		EXASolutionIncDatabase fresh = new EXASolutionIncDatabase(lader);
		// a lookup by name loads the schema's data units first
		assertNotNull(schema(fresh, "JOBS").getSubElement(EXASolutionHierarchyEnum.TABLE, "PERSON"));
		EXASolutionSchema vs = schema(fresh, "BATCH_VS");
		assertNotNull(vs.getSubElement(EXASolutionHierarchyEnum.VIRTUALTABLE, "P"));
		// several units are filled in one batch, each with its columns in their order
		lader.fillDataUnits((List) vs.getTables());
		// P's columns come back in ordinal order, B (1) before A (2), not by name.
		assertEquals("B", vs.getTable("P").getColumns().get(0).getName());
		assertEquals(1, vs.getTable("Q").getColumns().size());
	}

	@Test
	public void theFullLoaderEndsWithItsConnection() throws Exception {
		// Threads alive before the connect are noted, so the only new Timer- thread is the one the
		// full loader started.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ExtEXAAccess own = host.connect(new PoolHost.Owner(9, ConfigurationQuestion.YES, false));
		EXASolutionMetaInformationServer server = new EXASolutionMetaInformationFactory().getMetaInformationServer(own);
		await(() -> server.getMetaInformation().getMainElement().getSystemSchema());
		Thread timer = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && !before.contains(t))
				timer = t;
		// its periodic refresh keeps no program running, and stops once the connection is closed
		assertTrue(timer.isDaemon());
		own.close();
		// After the connection is closed, one more update is called, and the timer thread must
		// then end within 20 seconds.
		server.update();
		timer.join(20000);
		assertFalse(timer.isAlive());
	}
}
