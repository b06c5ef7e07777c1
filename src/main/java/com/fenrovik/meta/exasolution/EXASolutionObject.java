/*
 * Declares what catalog objects share: a numeric id, creation and last-update times, and a
 * settable privilege owner.
 */
package com.fenrovik.meta.exasolution;

public interface EXASolutionObject {

	public long getID();
	
	public long getCreated();
	public void setCreated(long created);
	public long getLastUpdate();
	public void setLastUpdate(long lastUpdate);
	public EXASolutionPrivilegeOwner getOwner();
	public void setOwner(EXASolutionPrivilegeOwner owner);

}
