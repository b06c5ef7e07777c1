package com.fenrovik.configurationserver;

import java.util.EventListener;

/**
 * Hears changes of a {@link Configuration}: sub-configurations added or removed, and the focus of
 * a settings page moving to or away from a configuration.
 */
public interface ConfigurationListener extends EventListener {

	/**
	 * A sub-configuration was added; {@link ConfigurationEvent#getIndex()} is its position.
	 */
	public void subConfigurationAdded(ConfigurationEvent event);

	/**
	 * A sub-configuration was removed; {@link ConfigurationEvent#getIndex()} is its former
	 * position.
	 */
	public void subConfigurationRemoved(ConfigurationEvent event);

	/**
	 * The configuration of the event is to be shown to the user.
	 */
	public void giveFocusTo(ConfigurationEvent event);

	/**
	 * The configuration of the event is no longer shown to the user.
	 */
	public void releaseFocus(ConfigurationEvent event);
}
