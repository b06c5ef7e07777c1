/*
 * User node that makes the owning database load role or connection grants before the base class
 * answers privilege and grant questions. Each override reaches the database through
 * getPrimaryPosition, casts it to EXASolutionIncDatabase and calls the matching ensure method,
 * then delegates. getGrantedRoles also appends the PUBLIC role when the database knows one.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionConnection;
import com.fenrovik.meta.exasolution.EXASolutionPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionRole;
import com.fenrovik.meta.exasolution.EXASolutionUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class EXASolutionIncUser extends EXASolutionUser {
	public EXASolutionIncUser(int id, String name, EXASolutionIncDatabase conn) {
		super(id, name, conn);
	}

	@Override
	public Set<EXASolutionPrivilege> getAllPrivs() throws SQLException {
		((EXASolutionIncDatabase) this.getPrimaryPosition())
				.ensureRoleGrants();
		return super.getAllPrivs();
	}

	@Override
	public List<EXASolutionRole> getGrantedRoles() throws SQLException {
		((EXASolutionIncDatabase) this.getPrimaryPosition())
				.ensureRoleGrants();
		List<EXASolutionRole> result = super.getGrantedRoles();
		
		// Every user holds the database's PUBLIC role.
		EXASolutionRole publicRole = ((EXASolutionIncDatabase) this.getPrimaryPosition()).getRole("PUBLIC");
		// getRole may return null; in that case the list is returned exactly as the base class
		// gave it.
		if (publicRole != null)
			result.add(publicRole);
		return result;
	}

	/**
	 * Connection grants are loaded by a separate call from role grants, so asking for connections
	 * does not load roles.
	 */
	@Override
	public List<EXASolutionConnection> getGrantedConnections()
			throws SQLException {
		((EXASolutionIncDatabase) this.getPrimaryPosition())
				.ensureConnectionGrants();
		return super.getGrantedConnections();
	}

	@Override
	public List<EXASolutionPrivilege> getSysPrivs() throws SQLException {
		((EXASolutionIncDatabase) this.getPrimaryPosition())
				.ensureRoleGrants();
		return super.getSysPrivs();
	}
}
