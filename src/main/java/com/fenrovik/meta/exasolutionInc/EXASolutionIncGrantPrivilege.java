/*
 * Grant of a privilege from a grantor to a grantee, with an admin flag; the constructor only hands
 * all four values to the base grant.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionGrantPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionPrivilegeOwner;

public class EXASolutionIncGrantPrivilege extends EXASolutionGrantPrivilege {

	public EXASolutionIncGrantPrivilege(
			EXASolutionPrivilegeOwner grantee,
			EXASolutionPrivilegeOwner grantor,
			EXASolutionPrivilege privilege,
			boolean isAdmin) {
		super(grantee,grantor,privilege,isAdmin);
	}

}
