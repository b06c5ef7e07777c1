/*
 * Grant of a connection from a grantor to a grantee, with an admin flag; the constructor only
 * passes all four values to the base grant.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionConnection;
import com.fenrovik.meta.exasolution.EXASolutionGrantConnection;
import com.fenrovik.meta.exasolution.EXASolutionPrivilegeOwner;

public class EXASolutionIncGrantConnection extends EXASolutionGrantConnection{

	public EXASolutionIncGrantConnection(
			EXASolutionPrivilegeOwner grantee,
			EXASolutionPrivilegeOwner grantor,
			EXASolutionConnection connection,
			boolean isAdmin) {
		super(grantee,grantor,connection,isAdmin);
	}

}
