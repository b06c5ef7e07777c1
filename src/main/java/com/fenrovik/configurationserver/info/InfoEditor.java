package com.fenrovik.configurationserver.info;

import java.awt.Component;

import javax.swing.event.ChangeListener;

/**
 * An editor shown in place of an information page. The host shows {@link #getRenderer()}, enables
 * its save and reset buttons while {@link #isChanged()} and calls {@link #save()} or
 * {@link #reset()}.
 */
public interface InfoEditor {

	/**
	 * Returns the component that shows the editor.
	 */
	public Component getRenderer();

	/**
	 * Tells whether the user changed a value since the editor was made, saved or reset.
	 */
	public boolean isChanged();

	/**
	 * Adds a listener told each time {@link #isChanged()} turns true or false.
	 */
	public void addChangeListener(ChangeListener listener);

	public void removeChangeListener(ChangeListener listener);

	/**
	 * Writes the edited values back.
	 *
	 * @throws Exception
	 *             when they cannot be written; the editor then stays changed
	 */
	public void save() throws Exception;

	/**
	 * Throws the edits away and shows the current values again.
	 */
	public void reset();
}
