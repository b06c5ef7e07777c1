/*
 * Database node that loads its contents lazily. Each getter first calls an ensure method, which
 * asks lader to fill one group (schemas, users, roles, connections, role and privilege grants,
 * connection grants, or system schemas) only while that group's flag is false, then returns the
 * superclass's view. clear and clearGrant empty what is held and reset the flags so later access
 * calls the loader again. The system and statistics schemas survive a clear. Privilege objects are
 * shared through a name-keyed cache.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolution.EXASolutionConnection;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionGrant;
import com.fenrovik.meta.exasolution.EXASolutionGrantConnection;
import com.fenrovik.meta.exasolution.EXASolutionGrantPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionGrantRole;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionPrivilege;
import com.fenrovik.meta.exasolution.EXASolutionRole;
import com.fenrovik.meta.exasolution.EXASolutionSchema;
import com.fenrovik.meta.exasolution.EXASolutionUser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EXASolutionIncDatabase extends EXASolutionDatabase {
	/**
	 * Loader that every ensure method delegates to, passing this database to be filled.
	 */
	final EXASolutionIncMetaInformationLader lader;
	/**
	 * Per-group load flags. In this class only clear and clearGrant write them, and
	 * sysSchemasLoaded is never reset there.
	 */
	boolean schemasLoaded = false;
	boolean sysSchemasLoaded = false;
	boolean usersLoaded = false;
	boolean rolesLoaded = false;
	boolean roleGrantsLoaded = false;
	boolean connectionGrantsLoaded = false;
	boolean connectionsLoaded = false;
	/**
	 * Privileges keyed by name, filled by getPrivilege and emptied by clear.
	 */
	Map<String, EXASolutionPrivilege> mapPrivileges = new HashMap<>();

	public EXASolutionIncDatabase(EXASolutionIncMetaInformationLader lader) {
		this.lader = lader;
	}

	/**
	 * Guarded by sysSchemasLoaded rather than schemasLoaded. clear leaves sysSchemasLoaded
	 * untouched, so after a clear this method stops calling the loader while ensureSchemas still
	 * does.
	 */
	private void ensureSystemTables() throws ConnectionException {
		// fillSchemas makes the SYS and EXA_STATISTICS nodes; their tables load when first asked for.
		if (!sysSchemasLoaded) {
			try {
				lader.fillSchemas(this);
			} catch (ConnectionException ex) { throw ex;
			} catch (SQLException ex) {}
		}
	}

	/**
	 * Like every ensure method, this lets a ConnectionException reach the caller and drops any
	 * other SQLException, so the superclass getter then answers with whatever is already held.
	 */
	private void ensureSchemas() throws ConnectionException {
		if (!schemasLoaded) {
			try {
				lader.fillSchemas(this);
			} catch (ConnectionException ex) {throw ex;
			} catch (SQLException ex) {}
		}
	}

	private void ensureUsers() throws ConnectionException {
		if (!usersLoaded) {
			try {
				lader.fillUsers(this);
			} catch (ConnectionException ex) {throw ex;
			} catch (SQLException ex) {}
		}
	}

	private void ensureRoles() throws ConnectionException {
		if (!rolesLoaded) {
			try {
				lader.fillRoles(this);
			} catch (ConnectionException ex) {throw ex;
			} catch (SQLException ex) {}
		}
	}

	/**
	 * One loader call covers both role grants and privilege grants, so getRoleGrants and
	 * getPrivilegeGrants share this flag.
	 */
	void ensureRoleGrants() throws ConnectionException {
		if (!roleGrantsLoaded) {
			try {
				lader.fillRoleAndPrivGrants(this);
			} catch (ConnectionException ex) {throw ex;
			} catch (SQLException ex) {}
		}
	}

	void ensureConnections() throws ConnectionException {
		if (!connectionsLoaded) {
			try {
				lader.fillConnections(this);
			} catch (ConnectionException ex) {throw ex;
			} catch (SQLException ex) {}
		}
	}

	/**
	 * Package-visible so that connection nodes in this package can trigger it from getOwners.
	 */
	void ensureConnectionGrants() throws ConnectionException {
		if (!connectionGrantsLoaded) {
			try {
				lader.fillConnectionGrants(this);
			} catch (ConnectionException ex) {throw ex;
			} catch (SQLException ex) {}
		}
	}

	@Override
	public EXASolutionSchema getSchema(long id) throws ConnectionException {
		ensureSchemas();
		return super.getSchema(id);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(EXASolutionHierarchyEnum hierarchyEnum, String key) throws ConnectionException {
		if (hierarchyEnum == EXASolutionHierarchyEnum.SCHEMA)
			ensureSchemas();
		if (hierarchyEnum == EXASolutionHierarchyEnum.USER)
			ensureUsers();
		if (hierarchyEnum == EXASolutionHierarchyEnum.ROLE)
			ensureRoles();
		if (hierarchyEnum == EXASolutionHierarchyEnum.CONNECTION)
			ensureConnections();
		return super.getSubElement(hierarchyEnum, key);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(String key) throws ConnectionException {
		ensureSchemas();
		ensureUsers();
		ensureRoles();
		ensureConnections();
		return super.getSubElement(key);
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements() throws ConnectionException {
		ensureSchemas();
		ensureUsers();
		ensureRoles();
		ensureConnections();
		return super.getSubElements();
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements(EXASolutionHierarchyEnum hierarchyEnum) throws ConnectionException  {
		// VIRTUALSCHEMA shares the schema load with SCHEMA.
		if ((hierarchyEnum == EXASolutionHierarchyEnum.SCHEMA) || (hierarchyEnum == EXASolutionHierarchyEnum.VIRTUALSCHEMA))
			ensureSchemas();
		if (hierarchyEnum == EXASolutionHierarchyEnum.USER)
			ensureUsers();
		if (hierarchyEnum == EXASolutionHierarchyEnum.ROLE)
			ensureRoles();
		if (hierarchyEnum == EXASolutionHierarchyEnum.CONNECTION)
			ensureConnections();

		return super.getSubElements(hierarchyEnum);
	}

	/**
	 * Each branch runs only when its grants were loaded, so the getter calls inside it find the
	 * flag true and trigger no load. Iterating over a copy keeps the removals from disturbing the
	 * loop even if the getter returns the live list.
	 */
	public void clearGrant() throws ConnectionException {
		if (roleGrantsLoaded) {
			for (EXASolutionGrantPrivilege grant : new ArrayList<EXASolutionGrantPrivilege>(getPrivilegeGrants()))
				removePrivilegeGrant(grant);
			for (EXASolutionGrantRole grant : new ArrayList<EXASolutionGrantRole>(getRoleGrants()))
				removeRoleGrant(grant);
			roleGrantsLoaded = false;
		}
		if (connectionGrantsLoaded) {
			for (EXASolutionGrantConnection grant : new ArrayList<EXASolutionGrantConnection>(getConnectionGrants()))
				removeConnectionGrant(grant);
			connectionGrantsLoaded = false;
		}

	}

	@Override
	public void clear() throws ConnectionException  {
		// Grants are removed first, and their flags are reset inside clearGrant, not below.
		clearGrant();
		EXASolutionIncSchema systemSchema = null;
		EXASolutionIncSchema statisticsSchema = null;
		// The two system schemas are read only when already loaded, because calling the getters
		// otherwise would run ensureSystemTables and load data just to discard it.
		if (sysSchemasLoaded) {
			systemSchema = (EXASolutionIncSchema) getSystemSchema();
			statisticsSchema = (EXASolutionIncSchema) getStatisticsSchema();
		}
		super.clear();
		mapPrivileges.clear();
		schemasLoaded = false;
		usersLoaded = false;
		rolesLoaded = false;
		connectionsLoaded = false;
		// Putting the saved schemas back after super.clear keeps them on the node, which matches
		// sysSchemasLoaded still being true.
		if (systemSchema != null) {
			super.add(systemSchema);
		}
		if (statisticsSchema != null) {
			super.add(statisticsSchema);
		}
	}

	@Override
	public EXASolutionSchema getSystemSchema() throws ConnectionException  {
		ensureSystemTables();
		return super.getSystemSchema();
	}

	@Override
	public EXASolutionSchema getStatisticsSchema() throws ConnectionException  {
		ensureSystemTables();
		return super.getStatisticsSchema();
	}

	@Override
	public List<EXASolutionUser> getUsers() throws ConnectionException  {
		ensureUsers();
		return super.getUsers();
	}

	@Override
	public List<EXASolutionConnection> getConnections() throws ConnectionException  {
		ensureConnections();
		return super.getConnections();
	}

	@Override
	public List<EXASolutionRole> getRoles() throws ConnectionException  {
		ensureRoles();
		return super.getRoles();
	}

	@Override
	public List<? extends EXASolutionGrant> getGrants() throws ConnectionException  {
		// Loads both grant groups, connection grants first, before returning the combined list.
		ensureConnectionGrants();
		ensureRoleGrants();
		return super.getGrants();
	}

	@Override
	public List<? extends EXASolutionGrantRole> getRoleGrants() throws ConnectionException  {
		ensureRoleGrants();
		return super.getRoleGrants();
	}

	@Override
	public List<? extends EXASolutionGrantPrivilege> getPrivilegeGrants() throws ConnectionException  {
		ensureRoleGrants();
		return super.getPrivilegeGrants();
	}

	@Override
	public List<EXASolutionGrantConnection> getConnectionGrants() throws ConnectionException  {
		ensureConnectionGrants();
		return super.getConnectionGrants();
	}

	/**
	 * Returns one shared object per name. systemPrivilege is used only the first time a name is
	 * seen: getPrivilege("X", true) followed by getPrivilege("X", false) returns the object
	 * created with true both times.
	 */
	public EXASolutionPrivilege getPrivilege(String name, boolean systemPrivilege) {
		EXASolutionPrivilege ret = mapPrivileges.get(name);
		if (ret == null) {
			ret = new EXASolutionPrivilege(name, systemPrivilege);
			mapPrivileges.put(name, ret);
		}
		return ret;
	}
}
