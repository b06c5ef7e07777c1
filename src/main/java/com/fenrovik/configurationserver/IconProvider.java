package com.fenrovik.configurationserver;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * One icon, available at any size. Get one from {@link IconProviderUtils}.
 */
public interface IconProvider {

	/**
	 * Returns the icon scaled to the size, or null when the icon's image cannot be loaded.
	 */
	public ImageIcon getIcon(Dimension size);

	/**
	 * Makes the icon, at the size, the icon of the button (with a greyed version for the disabled
	 * button). The button's text is left as it is. A missing image leaves the button unchanged.
	 */
	public void applyToButton(JButton button, Dimension size);
}
