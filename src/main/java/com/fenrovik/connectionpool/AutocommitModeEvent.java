/*
 * Immutable record of an autocommit mode change on one ExtDBAccess, holding the access together
 * with the mode before and the mode after the change.
 */
package com.fenrovik.connectionpool;

public class AutocommitModeEvent
{
	final ExtDBAccess source;
	final AutocommitMode oldMode;
	final AutocommitMode newMode;
	
	
	public AutocommitModeEvent(ExtDBAccess source,AutocommitMode oldMode,AutocommitMode newMode)
	{
		this.source = source;
		this.oldMode = oldMode;
		this.newMode = newMode;
	}
	
	public AutocommitMode getNewMode()
	{
		return newMode;
	}
	
	public AutocommitMode getOldMode()
	{
		return oldMode;
	}
	
	public ExtDBAccess getSource()
	{
		return source;
	}
}
