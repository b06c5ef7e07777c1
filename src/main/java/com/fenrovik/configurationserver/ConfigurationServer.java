package com.fenrovik.configurationserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the configurations of a program by key. The host creates the server, creates its
 * configurations (which usually keep a reference to the server) and puts them in; the library
 * then looks them up by key. The connection pool reads its profiles from the key
 * "connection_profiles", which must hold a
 * {@code com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration}.
 * <p>
 * Lookups return the live instance that was put in, never a copy, so every reader sees the
 * changes of every other reader. All methods are thread safe.
 */
public class ConfigurationServer {

	private final Map<String, Configuration> configurations = new LinkedHashMap<String, Configuration>();

	/**
	 * Stores a configuration under a key, replacing the one stored there before.
	 *
	 * @param key
	 *            the key, not null
	 * @param configuration
	 *            the configuration, or null to remove the key
	 * @return the configuration stored under the key before, or null
	 */
	public synchronized Configuration putConfiguration(String key, Configuration configuration) {
		if (key == null) {
			throw new IllegalArgumentException("key must not be null");
		}
		if (configuration == null) {
			return configurations.remove(key);
		}
		return configurations.put(key, configuration);
	}

	/**
	 * Returns the configuration stored under the key: the same instance on every call, or null
	 * when nothing is stored under it.
	 */
	public synchronized Configuration getConfiguration(String key) {
		return configurations.get(key);
	}

	/**
	 * Returns the keys in the order they were first put in.
	 */
	public synchronized List<String> getConfigurationKeys() {
		return new ArrayList<String>(configurations.keySet());
	}
}
