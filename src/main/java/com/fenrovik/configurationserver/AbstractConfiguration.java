package com.fenrovik.configurationserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a {@link Configuration} that keeps its {@link ConfigurationListener}s and tells them
 * about added and removed sub-configurations.
 */
public abstract class AbstractConfiguration implements Configuration {

	/**
	 * Copy on write: a listener may add or remove listeners while an event is delivered; the
	 * change applies from the next event on.
	 */
	private final List<ConfigurationListener> configurationListeners = new CopyOnWriteArrayList<ConfigurationListener>();

	/**
	 * Adds a listener. A listener added twice is told twice.
	 */
	@Override
	public void addConfigurationListener(ConfigurationListener listener) {
		if (listener != null) {
			configurationListeners.add(listener);
		}
	}

	/**
	 * Removes one registration of the listener.
	 */
	@Override
	public void removeConfigurationListener(ConfigurationListener listener) {
		configurationListeners.remove(listener);
	}

	/**
	 * Tells the listeners, in the order they were added, that the sub-configuration was added at
	 * the index.
	 */
	protected void fireSubConfigurationAdded(Configuration subConfiguration, int index) {
		ConfigurationEvent event = new ConfigurationEvent(this, subConfiguration, Integer.valueOf(index));
		for (ConfigurationListener listener : configurationListeners) {
			listener.subConfigurationAdded(event);
		}
	}

	/**
	 * Tells the listeners, in the order they were added, that the sub-configuration was removed
	 * from the index.
	 */
	protected void fireSubConfigurationRemoved(Configuration subConfiguration, int index) {
		ConfigurationEvent event = new ConfigurationEvent(this, subConfiguration, Integer.valueOf(index));
		for (ConfigurationListener listener : configurationListeners) {
			listener.subConfigurationRemoved(event);
		}
	}
}
