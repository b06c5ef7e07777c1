/*
 * Tests the pool configuration as a host keeps it: editing copies and applying them back, writing
 * every profile kind to XML and reading them into a fresh server, and refusing broken files. Its
 * static helpers are shared by the other configuration tests. profile registers a named profile
 * for a database and driver type, write serializes any configuration under a chosen root and fails
 * on serialize errors, and parse turns text back into a root element. Loading collects per-profile
 * problems in an error list, while a bad version or root element throws.
 */
package com.fenrovik.connectionpool.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.configurationserver.SerializableConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.DbType;
import com.fenrovik.connectionpool.DbTypes;
import com.fenrovik.connectionpool.DriverType;
import com.fenrovik.connectionpool.DriverWrapper;
import com.fenrovik.connectionpool.exasolution.EXASolutionConnectionConfiguration;
import com.fenrovik.connectionpool.jdbc.JDBCConnectionConfiguration;
import com.fenrovik.connectionpool.odbc.ODBCConnectionConfiguration;
import com.fenrovik.connectionpool.oracle.OracleJDBCConnectionConfiguration;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The profiles as a host keeps them: applying an edited copy, saving and loading as XML.
 */
public class ConnectionPoolConfigurationTest {

	final MockConfigurationServer server = new MockConfigurationServer();
	final ConnectionPoolConfiguration conf = server.getConnectionPoolConfiguration();

	/**
	 * Looks up the database type by its simple name and takes the driver wrapper for the requested
	 * driver type. It builds a profile from the wrapper's default configuration for the pool's
	 * server and sets the name before adding it to the pool. Returns the very object the pool now
	 * holds, so tests can compare it with assertSame.
	 */
	public static ConnectionProfile profile(ConnectionPoolConfiguration conf, String db, DriverType type, String name) {
		DbType dbType = DbTypes.DbTypes.findBySimpleName(db);
		DriverWrapper wrapper = dbType.getDetails(type).getDriverWrapper();
		ConnectionProfile profile = new ConnectionProfile(wrapper,
				wrapper.getDefaultConfiguration(conf.getConfigurationServer()), conf);
		profile.getConnectionConfiguration().setName(name);
		conf.addConnectionConfiguration(profile);
		return profile;
	}

	/** Writes the configuration into a file's text under the root element, as a host saves it. */
	static String write(String rootName, SerializableConfiguration c) throws Exception {
		// A new, empty document, so the output holds only what serialize writes under the root.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(rootName);
		doc.appendChild(root);
		List<ConfigFileException> errors = new ArrayList<ConfigFileException>();
		c.serialize(doc, root, errors);
		// A serialize error fails the calling test at once, so the round-trip tests always start
		// from a complete file.
		assertTrue(errors.toString(), errors.isEmpty());
		StringWriter out = new StringWriter();
		// An identity transform from the DOM gives the file's text as a host would save it.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	static Element parse(String xml) throws Exception {
		// Encodes the text as UTF-8 bytes for the parser and returns the root element, which is
		// what deserialize takes.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void appliedCopyKeepsUUIDsSoTheAppExtRelinks() {
		ConnectionProfile a = profile(conf, "EXASolution", DriverType.BUNDLED, "A");
		ConnectionPoolAppExtConfiguration appExt = new ConnectionPoolAppExtConfiguration(conf);
		appExt.setDefaultConnectionProfile(a);
		appExt.setAutoConnects(a, 2);

		// the host's settings dialog: edit copies, then apply them
		ConnectionPoolConfiguration edited = conf.copy();
		// The copied app-ext settings are rewired to the edited pool copy on the next line. Only
		// then does the count of 2 turn up through the copied profile.
		ConnectionPoolAppExtConfiguration editedExt = (ConnectionPoolAppExtConfiguration) appExt.copy();
		editedExt.setConnectionPoolConfiguration(edited);
		// findProfile looks up by name, so this is the copy of a inside the edited pool.
		ConnectionProfile editedA = edited.findProfile("A");
		// The count follows the copy rather than object identity, keyed by what the copy shares
		// with a: its UUID.
		assertEquals(2, editedExt.getAutoConnects(editedA));
		((EXASolutionConnectionConfiguration) editedA.getConnectionConfiguration()).setSchema("S2");
		// The pool is applied before the app-ext settings, which are then checked against the
		// applied profiles.
		edited.copyTo(conf);
		editedExt.copyTo(appExt);

		ConnectionProfile applied = conf.findProfile("A");
		// Applying puts a new profile object in the pool, but it keeps a's UUID and carries the
		// edited schema.
		assertNotSame(a, applied);
		assertEquals(a.getUUID(), applied.getUUID());
		assertEquals("S2", ((EXASolutionConnectionConfiguration) applied.getConnectionConfiguration()).getSchema());
		// The default and the auto-connect count now point at the applied profile, not at the old
		// object a.
		assertSame(applied, appExt.defaultConnectionProfile);
		assertEquals(2, appExt.getAutoConnects(applied));

		// a profile's edits copied onto another profile
		editedA.getConnectionConfiguration().setName("A2");
		// copyTo between two single profiles carries both the new name A2 and the earlier schema
		// S2 onto a.
		editedA.copyTo(a);
		assertEquals("A2", a.getConnectionConfiguration().getName());
		assertEquals("S2", ((EXASolutionConnectionConfiguration) a.getConnectionConfiguration()).getSchema());
	}

	@Test
	public void xmlRoundTripOfEveryKindOfProfile() throws Exception {
		// Four profiles, one per configuration class, each with fields of its own, so the loader
		// must rebuild the right class from each element.
		ConnectionProfile exa = profile(conf, "EXASolution", DriverType.BUNDLED, "exa");
		EXASolutionConnectionConfiguration e = (EXASolutionConnectionConfiguration) exa.getConnectionConfiguration();
		e.setUser("sys");
		e.setPassword("secret1");
		e.setConnectionString("dbhost:8563");
		e.setSchema("RETAIL");
		e.setQueryTimeOut(30L);
		OracleJDBCConnectionConfiguration o = (OracleJDBCConnectionConfiguration) profile(conf, "Oracle",
				DriverType.BUNDLED, "ora").getConnectionConfiguration();
		o.setHost("orahost");
		o.setPort(1521);
		o.setService("XE");
		ODBCConnectionConfiguration odbc = (ODBCConnectionConfiguration) profile(conf, "Oracle", DriverType.ODBC,
				"odbc").getConnectionConfiguration();
		odbc.setDSN("ORADSN");
		odbc.setUser("scott");
		JDBCConnectionConfiguration j = (JDBCConnectionConfiguration) profile(conf, "Generic JDBC", DriverType.JDBC,
				"generic").getConnectionConfiguration();
		j.setConnectionString("jdbc:h2:mem:x");
		j.getProperties().put("ssl", "true");
		j.setUser("sa");
		j.setPassword("secret2");

		String xml = write("ConnectionPool", conf);
		// The security salt is written as an attribute, while neither password appears in the file
		// as plain text.
		assertTrue(xml, xml.contains("salt=\"" + conf.getSecurityConfiguration().getSalt() + "\""));
		assertFalse(xml, xml.contains("secret"));

		// A separate mock server, so everything asserted below comes from the XML alone.
		MockConfigurationServer server2 = new MockConfigurationServer();
		ConnectionPoolConfiguration loaded = server2.getConnectionPoolConfiguration();
		List<ConfigFileException> errors = new ArrayList<ConfigFileException>();
		loaded.deserialize(parse(xml), errors);
		assertTrue(errors.toString(), errors.isEmpty());
		// All four profiles load, and the salt and exa's UUID come back unchanged.
		assertEquals(4, loaded.subConfigurations().size());
		assertEquals(conf.getSecurityConfiguration().getSalt(), loaded.getSecurityConfiguration().getSalt());
		assertEquals(exa.getUUID(), loaded.findProfile("exa").getUUID());

		EXASolutionConnectionConfiguration e2 = (EXASolutionConnectionConfiguration) loaded.findProfile("exa")
				.getConnectionConfiguration();
		assertEquals("sys", e2.getUser());
		// The password reads back as its plain value, although the text did not hold it in the
		// clear.
		assertEquals("secret1", e2.getPassword());
		assertEquals("dbhost:8563", e2.getConnectionString());
		assertEquals("RETAIL", e2.getSchema());
		assertEquals(Long.valueOf(30), e2.getQueryTimeOut());
		OracleJDBCConnectionConfiguration o2 = (OracleJDBCConnectionConfiguration) loaded.findProfile("ora")
				.getConnectionConfiguration();
		assertEquals("orahost", o2.getHost());
		assertEquals(Integer.valueOf(1521), o2.getPort());
		assertEquals("XE", o2.getService());
		ConnectionProfile odbcProfile = loaded.findProfile("odbc");
		// The driver type is restored from the element, so this profile keeps ODBC although a
		// bundled profile of the same database also exists.
		assertEquals(DriverType.ODBC, odbcProfile.getDriverWrapper().getDetails().getType());
		assertEquals("ORADSN", ((ODBCConnectionConfiguration) odbcProfile.getConnectionConfiguration()).getDSN());
		assertEquals("scott", odbcProfile.getConnectionConfiguration().getUser());
		JDBCConnectionConfiguration j2 = (JDBCConnectionConfiguration) loaded.findProfile("generic")
				.getConnectionConfiguration();
		assertEquals("jdbc:h2:mem:x", j2.getConnectionString());
		assertEquals("true", j2.getProperties().get("ssl"));
		assertEquals("secret2", j2.getPassword());
	}

	@Test
	public void brokenOrUnknownProfilesAreReportedAndTheOthersLoad() throws Exception {
		profile(conf, "EXASolution", DriverType.BUNDLED, "good");
		// Three extra elements go in before the closing root tag: one with an unknown database
		// name, one with no driver type attribute, and one with the ODBC driver type on the good
		// profile's database.
		String xml = write("ConnectionPool", conf).replace("</ConnectionPool>",
				"<connection database=\"NoSuchDB\" drivertype=\"BUNDLED\"><name>unknown</name></connection>"
						+ "<connection database=\"EXASolution\"><name>broken</name></connection>"
						+ "<connection database=\"EXASolution\" drivertype=\"ODBC\"><name>unsupported</name></connection>"
						+ "</ConnectionPool>");
		ConnectionPoolConfiguration loaded = new MockConfigurationServer().getConnectionPoolConfiguration();
		List<ConfigFileException> errors = new ArrayList<ConfigFileException>();
		loaded.deserialize(parse(xml), errors);
		// There is one error per bad element and loading goes on, so only the good profile ends up
		// in the pool.
		assertEquals(errors.toString(), 3, errors.size());
		assertEquals(1, loaded.subConfigurations().size());
		assertEquals("good", loaded.findProfile("good").getConnectionConfiguration().getName());
	}

	@Test
	public void newerFileOrWrongElementIsRefused() throws Exception {
		String xml = write("ConnectionPool", conf);
		// Three variants are tried: version 1.1, no version attribute, and every ConnectionPool
		// name replaced by Other. Each one must throw rather than load.
		for (String broken : new String[] { xml.replace("<ConnectionPool version=\"1.0\"", "<ConnectionPool version=\"1.1\""),
				xml.replace("<ConnectionPool version=\"1.0\"", "<ConnectionPool"), xml.replace("ConnectionPool", "Other") }) {
			try {
				// These faults are thrown as ConfigFileException rather than collected in the list
				// like the per-profile faults above.
				conf.deserialize(parse(broken), new ArrayList<ConfigFileException>());
				fail("accepted: " + broken);
			} catch (ConfigFileException expected) {
			}
		}
	}
}
