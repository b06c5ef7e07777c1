package com.fenrovik.configurationserver.info;

import java.awt.Component;

/**
 * An {@link Info} that spawns SQL texts: the statements that recreate, show, drop, rename or
 * change the object, which a host puts into an editor for the user. The shouldShow... methods
 * tell whether the host offers the matching text.
 */
public interface SpawnInfo extends Info {

	/**
	 * Returns the text that edits (recreates) the object, or null.
	 *
	 * @param parent
	 *            the component a dialog for the text may be shown on
	 */
	public String getEditorText(Component parent);

	/**
	 * Returns the text that shows the object, or null.
	 *
	 * @param parent
	 *            the component a dialog for the text may be shown on
	 */
	public String getShowText(Component parent);

	public boolean shouldShowText();

	/**
	 * Returns the text that drops the object, or null.
	 */
	public String getDropText();

	public boolean shouldShowDropText();

	/**
	 * Returns the text that renames the object, or null.
	 */
	public String getRenameText();

	/**
	 * Returns the text that changes the object, or null.
	 */
	public String getChangeText();

	public boolean shouldShowRenameText();

	/**
	 * Returns the DDL text that creates the object, or null.
	 */
	public String getCreateDDLText();

	public boolean shouldShowCreateDDLText();
}
