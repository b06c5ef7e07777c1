package com.fenrovik.configurationserver.info;

import java.awt.event.ActionListener;

/**
 * An {@link Info} whose page changes over time. Listeners are told (with an event that may be
 * null) each time it changed, and then read {@link #getInfo()} again.
 */
public interface DynamicInfo extends Info {

	public void addInfoListener(ActionListener listener);

	public void removeInfoListener(ActionListener listener);
}
