/*
 * A grant of a role from a grantor to a grantee. It extends AbstractGrant with the granted role,
 * which is fixed at construction.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.PrivilegeOwner;
import com.fenrovik.meta.Role;

public abstract class AbstractGrantRole<PO extends PrivilegeOwner, ROLE extends Role> extends AbstractGrant<PO> implements GrantRole<PO,ROLE>{
	final ROLE role;

	public AbstractGrantRole(PO grantee, PO grantor, ROLE role) {
		super(grantee, grantor);
		this.role = role;
	}

	@Override
	public ROLE getRole() {
		return role;
	}
}
