/*
 * Role whose grant-related getters make sure grant data is loaded before answering. Each getter
 * takes the role's primary position as an EXASolutionIncDatabase. It asks that database to load
 * role or connection grants, then returns the base class result. Any SQLException from loading
 * propagates to the caller.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionConnection;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionRole;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EXASolutionIncRole extends EXASolutionRole {

	public EXASolutionIncRole(int id, String name, EXASolutionDatabase db) {
		super(id,name,db);
	}

	@Override
	public Set<EXASolutionPrivilege> getAllPrivs() throws SQLException {
		((EXASolutionIncDatabase) getPrimaryPosition()).ensureRoleGrants();
		// Calls the base overload with a new, empty ArrayList as its argument.
		return super.getAllPrivs(new ArrayList<EXASolutionRole>());
	}

	@Override
	public List<EXASolutionRole> getGrantedRoles() throws SQLException {
		((EXASolutionIncDatabase) getPrimaryPosition()).ensureRoleGrants();
		// Role grants are ensured first, so the base list reflects grants loaded from the
		// database.
		return super.getGrantedRoles();
	}

	@Override
	public List<EXASolutionConnection> getGrantedConnections()
			throws SQLException {
		((EXASolutionIncDatabase) getPrimaryPosition()).ensureConnectionGrants();
		return super.getGrantedConnections();
	}

	@Override
	public List<EXASolutionPrivilege> getSysPrivs() throws SQLException {
		((EXASolutionIncDatabase) getPrimaryPosition()).ensureRoleGrants();
		// System privileges also come from role grant data, so the same load step runs first.
		return super.getSysPrivs();
	}

}
