/*
 * Grant of a role from grantor to grantee, with an admin flag; the constructor just passes all
 * four values to the base grant.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionGrantRole;
import com.fenrovik.meta.exasolution.EXASolutionPrivilegeOwner;
import com.fenrovik.meta.exasolution.EXASolutionRole;

public class EXASolutionIncGrantRole extends EXASolutionGrantRole {

	public EXASolutionIncGrantRole(
			EXASolutionPrivilegeOwner grantee,
			EXASolutionPrivilegeOwner grantor,
			EXASolutionRole role,
			boolean isAdmin) {
		super(grantee,grantor,role,isAdmin);
	}

}
