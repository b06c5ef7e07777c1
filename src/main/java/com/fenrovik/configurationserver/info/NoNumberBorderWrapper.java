package com.fenrovik.configurationserver.info;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Gives a text pane of an info editor the look of the editor's SQL panes without their line
 * number border: the same monospaced font and a thin frame with a small inner margin, so a short
 * field (such as a script's parameter list) sits in line with the numbered text below it.
 */
public class NoNumberBorderWrapper {

	/**
	 * Width of the inner margin, in pixels.
	 */
	static final int MARGIN = 3;

	private NoNumberBorderWrapper() {
	}

	/**
	 * Sets the pane's border and font; returns the same pane.
	 */
	public static JTextPane wrap(JTextPane textPane) {
		Color line = UIManager.getColor("Separator.foreground");
		if (line == null) {
			line = Color.LIGHT_GRAY;
		}
		Border frame = BorderFactory.createLineBorder(line);
		Border margin = BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN);
		textPane.setBorder(BorderFactory.createCompoundBorder(frame, margin));
		textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		return textPane;
	}
}
