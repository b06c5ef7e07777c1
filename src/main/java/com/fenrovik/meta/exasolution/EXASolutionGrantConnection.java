/*
 * Records that an owner granted a connection to a grantee, with an admin-option flag.
 * EXASolutionDatabase.addConnectionGrant links each such grant into its grantee and its
 * connection.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractGrant;

public class EXASolutionGrantConnection extends AbstractGrant<EXASolutionPrivilegeOwner> implements EXASolutionGrant {

	final EXASolutionConnection connection;

	final boolean adminOption;

	public EXASolutionGrantConnection(EXASolutionPrivilegeOwner grantee, EXASolutionPrivilegeOwner owner,
			EXASolutionConnection connection, boolean adminOption) {
		super(grantee, owner);
		this.adminOption = adminOption;
		this.connection = connection;
	}

	public EXASolutionConnection getConnection() {
		return connection;
	}

}
