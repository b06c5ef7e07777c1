package com.fenrovik.configurationserver;

import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;

/**
 * A ConfigurationServer for tests: it holds, in memory only, an empty ConnectionPoolConfiguration
 * under "connection_profiles", as a host would after loading its settings. Nothing is read from
 * or written to a file.
 */
public class MockConfigurationServer extends ConfigurationServer {

	public static final String CONNECTION_PROFILES = "connection_profiles";

	public MockConfigurationServer() {
		putConfiguration(CONNECTION_PROFILES, new ConnectionPoolConfiguration(this));
	}

	/**
	 * Returns the configuration held under "connection_profiles".
	 */
	public ConnectionPoolConfiguration getConnectionPoolConfiguration() {
		return (ConnectionPoolConfiguration) getConfiguration(CONNECTION_PROFILES);
	}
}
