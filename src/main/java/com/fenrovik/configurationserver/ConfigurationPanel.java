package com.fenrovik.configurationserver;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The panel that edits a {@link Configuration}. The window that shows it listens for two things:
 * a rebuild (the panel changed its layout, so the window packs or revalidates it) and a change
 * (the user edited a value, so the window updates its buttons and asks
 * {@link #hasInputErrors()}).
 */
public abstract class ConfigurationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds a listener that is told when the panel rebuilt its content.
	 */
	public abstract void addRebuildListener(ActionListener listener);

	public abstract void removeRebuildListener(ActionListener listener);

	/**
	 * Adds a listener that is told when the user changed a value in the panel.
	 */
	public abstract void addChangedListener(ActionListener listener);

	public abstract void removeChangedListener(ActionListener listener);

	/**
	 * Tells whether a field of the panel holds a value that cannot be taken.
	 */
	public abstract boolean hasInputErrors();

	/**
	 * Returns the text shown above the panel.
	 */
	public abstract String getBannerText();
}
