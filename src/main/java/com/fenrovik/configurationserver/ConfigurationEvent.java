package com.fenrovik.configurationserver;

import java.util.EventObject;

/**
 * Event of a {@link ConfigurationListener}: the configuration that fires it (the source), the
 * sub-configuration concerned and its index in the source's sub-configurations.
 */
public class ConfigurationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Configuration subConfiguration;
	private final Integer index;

	/**
	 * @param source
	 *            the configuration that fires the event
	 * @param subConfiguration
	 *            the sub-configuration concerned, or null
	 * @param index
	 *            the sub-configuration's index, or null when the event has none
	 */
	public ConfigurationEvent(Configuration source, Configuration subConfiguration, Integer index) {
		super(source);
		this.subConfiguration = subConfiguration;
		this.index = index;
	}

	public Configuration getConfiguration() {
		return (Configuration) getSource();
	}

	public Configuration getSubConfiguration() {
		return subConfiguration;
	}

	/**
	 * Returns the index of the sub-configuration: its position after an add, its former position
	 * after a remove.
	 */
	public Integer getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[source=" + getSource() + ", subConfiguration=" + subConfiguration
				+ ", index=" + index + "]";
	}
}
