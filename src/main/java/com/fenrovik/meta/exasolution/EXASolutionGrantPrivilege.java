/*
 * Records that an owner granted a privilege to a grantee. It adds an admin-option flag to the base
 * privilege grant, and all fields are fixed at construction.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractGrantPrivilege;

public class EXASolutionGrantPrivilege
		extends
		AbstractGrantPrivilege<EXASolutionPrivilegeOwner, EXASolutionPrivilege>
		implements EXASolutionGrant {

	final boolean adminOption;

	public EXASolutionGrantPrivilege(EXASolutionPrivilegeOwner grantee,
			EXASolutionPrivilegeOwner owner, EXASolutionPrivilege privilege,
			boolean adminOption) {
		super(grantee, owner, privilege);
		this.adminOption = adminOption;
	}

}
