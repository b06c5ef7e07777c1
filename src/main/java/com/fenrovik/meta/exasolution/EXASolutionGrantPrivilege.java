package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractGrantPrivilege;

/**
 * Grant of a single privilege, given by owner to grantee.
 */
public class EXASolutionGrantPrivilege
		extends
		AbstractGrantPrivilege<EXASolutionPrivilegeOwner, EXASolutionPrivilege>
		implements EXASolutionGrant {

	public EXASolutionGrantPrivilege(EXASolutionPrivilegeOwner grantee,
			EXASolutionPrivilegeOwner owner, EXASolutionPrivilege privilege) {
		super(grantee, owner, privilege);
	}

}
