package com.fenrovik.configurationserver;

import java.util.List;

/**
 * One configuration (a settings page) held by a {@link ConfigurationServer}. A configuration may
 * hold sub-configurations; listeners hear when one is added or removed.
 */
public interface Configuration {

	/**
	 * Returns an independent copy of this configuration.
	 */
	public Configuration copy();

	/**
	 * Copies the values of this configuration into the target, which must be of the same kind.
	 */
	public void copyTo(Configuration target);

	/**
	 * Returns the panel that edits this configuration, or null when it has none.
	 */
	public ConfigurationPanel getConfigurationPanel();

	public ConfigurationServer getConfigurationServer();

	/**
	 * Returns the icon of this configuration, or null when it has none.
	 */
	public IconProvider getIcon();

	/**
	 * Tells whether this configuration is shown to the user as a settings page or list entry.
	 */
	public boolean isConfigurationShown();

	/**
	 * Returns the sub-configurations, or null (or an empty list) when there are none.
	 */
	public List<? extends Configuration> subConfigurations();

	public void addConfigurationListener(ConfigurationListener listener);

	public void removeConfigurationListener(ConfigurationListener listener);
}
