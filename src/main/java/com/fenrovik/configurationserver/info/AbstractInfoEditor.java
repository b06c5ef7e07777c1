package com.fenrovik.configurationserver.info;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of an {@link InfoEditor}: keeps the changed flag and tells the listeners when it turns.
 * Subclasses call {@link #setChanged(boolean)} on each edit, and after saving or resetting.
 */
public abstract class AbstractInfoEditor implements InfoEditor {

	private boolean changed = false;
	private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<ChangeListener>();

	@Override
	public boolean isChanged() {
		return changed;
	}

	/**
	 * Sets the changed flag; the listeners are told only when it turns.
	 */
	protected void setChanged(boolean changed) {
		if (this.changed == changed) {
			return;
		}
		this.changed = changed;
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : changeListeners) {
			listener.stateChanged(event);
		}
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		if (listener != null) {
			changeListeners.add(listener);
		}
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}
}
