/*
 * A grant whose granted item is a role, typed by ROLE.
 */
package com.fenrovik.meta;

public interface GrantRole<PO extends PrivilegeOwner, ROLE extends Role> extends Grant<PO> {
	
	public ROLE getRole();
	
}
