/*
 * Checks that the per-application settings write a default profile and per-profile auto-connect
 * counts to XML and read them back. Each entry is linked back to a pool profile by its UUID. Both
 * tests share two profiles registered in one mock server's pool configuration. When fed
 * hand-written layers, the loader must report each bad one as an error and go on with the rest.
 */
package com.fenrovik.connectionpool.configuration;

import static com.fenrovik.connectionpool.configuration.ConnectionPoolConfigurationTest.parse;
import static com.fenrovik.connectionpool.configuration.ConnectionPoolConfigurationTest.profile;
import static com.fenrovik.connectionpool.configuration.ConnectionPoolConfigurationTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.DriverType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The per-application default profile and auto-connects, saved and loaded as XML.
 */
public class ConnectionPoolAppExtConfigurationTest {

	/**
	 * JUnit makes a new instance per test, so each test gets a fresh mock server and registers the
	 * two profiles below anew.
	 */
	final ConnectionPoolConfiguration conf = new MockConfigurationServer().getConnectionPoolConfiguration();
	final ConnectionProfile a = profile(conf, "EXASolution", DriverType.BUNDLED, "A");
	final ConnectionProfile b = profile(conf, "EXASolution", DriverType.BUNDLED, "B");

	/**
	 * Runs deserialize on the given target and returns the errors it collected, so a test can
	 * check both the loaded state and the complaints.
	 */
	List<ConfigFileException> load(String xml, ConnectionPoolAppExtConfiguration into) throws Exception {
		List<ConfigFileException> errors = new ArrayList<ConfigFileException>();
		into.deserialize(parse(xml), errors);
		return errors;
	}

	@Test
	public void defaultAndAutoConnectsRoundTrip() throws Exception {
		ConnectionPoolAppExtConfiguration appExt = new ConnectionPoolAppExtConfiguration(conf);
		appExt.setDefaultConnectionProfile(a); // its layer is written without AutoConnects
		appExt.setAutoConnects(b, 3);
		String xml = write("App", appExt);

		ConnectionPoolAppExtConfiguration loaded = new ConnectionPoolAppExtConfiguration(conf);
		List<ConfigFileException> errors = load(xml, loaded);
		assertTrue(errors.toString(), errors.isEmpty());
		// assertSame rather than equals, because the loader resolves the written UUID back to the
		// very profile object held by the pool.
		assertSame(a, loaded.defaultConnectionProfile);
		// a was only made the default and never given auto-connects, so its count reads back as
		// zero.
		assertEquals(0, loaded.getAutoConnects(a));
		assertEquals(3, loaded.getAutoConnects(b));
	}

	@Test
	public void badLayersAreReportedAndSkipped() throws Exception {
		ConnectionPoolAppExtConfiguration loaded = new ConnectionPoolAppExtConfiguration(conf);
		// Each of the first four layers has one fault: no UUID, an unparsable UUID, a UUID
		// matching no profile, and a non-numeric count. Only the layer for b is valid.
		List<ConfigFileException> errors = load("<App>"
				+ "<ConnectionProfileLayer Name=\"X\" AutoConnects=\"1\"/>"
				+ "<ConnectionProfileLayer UUID=\"not-a-uuid\" AutoConnects=\"1\"/>"
				+ "<ConnectionProfileLayer UUID=\"00000000-0000-0000-0000-000000000001\" Name=\"Gone\"/>"
				+ "<ConnectionProfileLayer UUID=\"" + a.getUUID() + "\" AutoConnects=\"many\"/>"
				+ "<ConnectionProfileLayer UUID=\"" + b.getUUID() + "\" AutoConnects=\"2\"/>"
				+ "</App>", loaded);
		// There is one error per bad layer, in document order, so the indexes below match the
		// layers above.
		assertEquals(errors.toString(), 4, errors.size());
		assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("X missing"));
		assertTrue(errors.get(1).getMessage(), errors.get(1).getMessage().contains("corrupt"));
		assertTrue(errors.get(2).getMessage(), errors.get(2).getMessage().contains("Gone is no longer available"));
		assertTrue(errors.get(3).getMessage(), errors.get(3).getMessage().contains("not a valid number: many"));
		// None of the rejected layers leaves a default behind, and a's bad count leaves a at zero
		// rather than at some partial value.
		assertNull(loaded.defaultConnectionProfile);
		assertEquals(0, loaded.getAutoConnects(a));
		// The valid layer still loads after the four failures before it.
		assertEquals(2, loaded.getAutoConnects(b));
	}
}
