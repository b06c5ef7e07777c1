package com.fenrovik.common;

import java.awt.GraphicsConfiguration;
import java.awt.Window;

/**
 * Helpers for windows.
 */
public class GUIUtils {

	/**
	 * Called before a window is disposed. Returns the window that should get the focus back
	 * afterwards: the full screen window of the window's screen when there is one, else the
	 * window's owner (may be null).
	 */
	public static Object prepareDispose(Window window) {
		GraphicsConfiguration configuration = window.getGraphicsConfiguration();
		if (configuration != null) {
			Window fullScreenWindow = configuration.getDevice().getFullScreenWindow();
			if (fullScreenWindow != null && fullScreenWindow != window) {
				return fullScreenWindow;
			}
		}
		return window.getOwner();
	}

	/**
	 * Called after the window is disposed, with what prepareDispose returned: brings that window
	 * to the front and gives it the focus again.
	 */
	public static void disposeWindow(Window window, Object prepared) {
		if (prepared instanceof Window) {
			Window returnTo = (Window) prepared;
			if (returnTo.isShowing()) {
				returnTo.toFront();
				returnTo.requestFocus();
			}
		}
	}
}
