/*
 * Editable connection node that also carries a connection string. getOwners asks the owning
 * database to load connection grants before deferring to the superclass, and the cast requires
 * getPrimaryPosition() to return an EXASolutionIncDatabase.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionConnectionEditable;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionPrivilegeOwner;

import java.sql.SQLException;
import java.util.List;

public class EXASolutionIncConnectionEditable extends EXASolutionConnectionEditable {

	public EXASolutionIncConnectionEditable(EXASolutionHierarchyInternalNode hierarchyNode, String name, String comment,
			String connectionString, Long id) {
		super(hierarchyNode, name, comment, connectionString, id);
	}

	@Override
	public List<EXASolutionPrivilegeOwner> getOwners() throws SQLException {
		//owners are derived from the connection grants, so load them first
		((EXASolutionIncDatabase) getPrimaryPosition()).ensureConnectionGrants();
		return super.getOwners();
	}
}
