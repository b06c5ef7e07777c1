/*
 * Callback for autocommit mode changes, given the old and new mode.
 */
package com.fenrovik.connectionpool;

public interface AutocommitModeListener
{

	public void modeChanged(AutocommitModeEvent evt);
	
}
