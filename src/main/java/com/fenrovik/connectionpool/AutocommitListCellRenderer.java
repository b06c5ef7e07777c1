/*
 * Wraps another list cell renderer and passes every call straight to it unchanged.
 */
package com.fenrovik.connectionpool;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AutocommitListCellRenderer
				implements ListCellRenderer
{
	/**
	 * Set once in the constructor and never checked, so a null here fails at the first render.
	 */
	final ListCellRenderer defaultCellRenderer;
	
	public AutocommitListCellRenderer(ListCellRenderer defaultCellRenderer)
	{
		this.defaultCellRenderer = defaultCellRenderer;
	}


	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		return defaultCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}

}
