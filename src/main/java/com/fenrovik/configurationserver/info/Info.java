package com.fenrovik.configurationserver.info;

import com.fenrovik.configurationserver.IconProvider;

/**
 * Something that has an information page: an HTML text, an icon for its entry and, when its
 * values can be edited there, an {@link InfoEditor}.
 */
public interface Info {

	/**
	 * Returns the information page as HTML.
	 */
	public String getInfo();

	/**
	 * Returns the icon of this object, or null when it has none.
	 */
	public IconProvider getIcon();

	/**
	 * Returns the icon of the group (list, tree folder) this object is shown in, or null.
	 */
	public IconProvider getGroupIcon();

	/**
	 * Returns an editor for the values shown on the information page, or null when the page is
	 * read only (the default).
	 */
	public default InfoEditor getInfoEditor() {
		return null;
	}
}
