/*
 * Connection node whose getOwners first asks its database to load connection grants on demand,
 * then defers to the superclass. The cast requires getPrimaryPosition() to return an
 * EXASolutionIncDatabase; any other type raises ClassCastException.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionConnection;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionPrivilegeOwner;

import java.sql.SQLException;
import java.util.List;

public class EXASolutionIncConnection extends EXASolutionConnection {

	public EXASolutionIncConnection(EXASolutionHierarchyInternalNode hierarchyNode, String name, String comment,
			Long id) {
		super(hierarchyNode, name, comment, id);
	}

	@Override
	public List<EXASolutionPrivilegeOwner> getOwners() throws SQLException {
		//owners are derived from the connection grants, so load them first
		((EXASolutionIncDatabase) getPrimaryPosition()).ensureConnectionGrants();
		return super.getOwners();
	}
}
