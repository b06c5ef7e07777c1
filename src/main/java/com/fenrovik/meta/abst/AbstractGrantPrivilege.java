/*
 * A grant of one privilege. It adds the granted privilege, fixed at construction, to the grantee
 * and grantor kept by AbstractGrant.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.Privilege;
import com.fenrovik.meta.PrivilegeOwner;

public abstract class AbstractGrantPrivilege<PO extends PrivilegeOwner, P extends Privilege> extends AbstractGrant<PO> implements GrantPrivilege<PO,P>{
	final P privilege;
	
	public AbstractGrantPrivilege(PO grantee, PO grantor, P privilege) {
		super(grantee, grantor);
		this.privilege = privilege;
	}

	@Override
	public P getPrivilege() {
		return privilege;
	}
}
