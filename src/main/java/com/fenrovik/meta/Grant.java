/*
 * A grant between two privilege owners of the same type: the grantee and the grantor.
 */
package com.fenrovik.meta;

public interface Grant<PO extends PrivilegeOwner>{

	public PO getGrantee();
	
	public PO getGrantor();
	
}
