/*
 * Records that an owner granted a role to a grantee. It adds an admin-option flag to the base role
 * grant, and all fields are fixed at construction.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractGrantRole;

public class EXASolutionGrantRole
		extends
		AbstractGrantRole<EXASolutionPrivilegeOwner, EXASolutionRole>
		implements EXASolutionGrant {

	final boolean adminOption;

	public EXASolutionGrantRole(EXASolutionPrivilegeOwner grantee,
			EXASolutionPrivilegeOwner owner, EXASolutionRole role,
			boolean adminOption) {
		super(grantee, owner, role);
		this.adminOption = adminOption;
	}

}
