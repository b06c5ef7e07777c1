/*
 * A grant whose granted item is a single privilege, typed by PRIV.
 */
package com.fenrovik.meta;

public interface GrantPrivilege<PO extends PrivilegeOwner, PRIV extends Privilege> extends Grant<PO> { 
	
	public PRIV getPrivilege();
	
}
