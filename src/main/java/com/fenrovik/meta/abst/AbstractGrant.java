/*
 * Base for a grant, recording the privilege owner that receives it (the grantee) and the owner
 * that gives it (the grantor); both are set in the constructor and final.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.Grant;
import com.fenrovik.meta.PrivilegeOwner;

public abstract class AbstractGrant<PO extends PrivilegeOwner> implements Grant<PO> {
	final PO grantee;
	final PO grantor;

	public AbstractGrant(PO grantee, PO grantor) {
		this.grantee = grantee;
		this.grantor = grantor;
	}

	@Override
	public PO getGrantee() {
		return grantee;
	}

	@Override
	public PO getGrantor() {
		return grantor;
	}
}
