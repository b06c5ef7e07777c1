/*
 * Forms the database-level node of the EXASolution metadata tree. When schemas and virtual schemas
 * are added, it indexes them by ID and caches the SYS and EXA_STATISTICS schemas. Those two
 * schemas are also the fallbacks when a data unit name is not found directly. Users, roles and
 * connections are found by scanning the current sub-element lists for an exact name. Connection
 * grants are kept here, and adding or removing one also updates its grantee and its connection.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.abst.AbstractHierarchyInternalNode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EXASolutionDatabase extends AbstractHierarchyInternalNode<//
		EXASolutionGrantPrivilege,//
		EXASolutionGrantRole,//
		EXASolutionGrant,//
		
		EXASolutionPrivilege,//
		EXASolutionRole,//
		EXASolutionUser,//
		EXASolutionAction,//
		
		EXASolutionPrivilegeOwner,//

		EXASolutionDataUnit, //
		EXASolutionTable, //
		EXASolutionView, //

		EXASolutionReference,//

		EXASolutionHierarchyEnum, //
		EXASolutionHierarchyNode, //
		EXASolutionHierarchyInternalNode, //
		EXASolutionColumn> //
		implements EXASolutionHierarchyInternalNode {

	@Override
	public EXASolutionDataType[] getDataTypes() {
		return EXASolutionDataType.values();
	}

	/**
	 * Index of regular and virtual schemas keyed by getID(). Only add fills it, and remove and
	 * clear empty it, so getSchema finds only schemas added through this node.
	 */
	Map<Long, EXASolutionSchema> schemasByID = new HashMap<Long, EXASolutionSchema>();

	/**
	 * Cached SYS schema. It is set when a schema named exactly "SYS" is added, or on the first
	 * call to getSystemSchema.
	 */
	EXASolutionSchema systemSchema = null;

	EXASolutionSchema statisticsSchema = null;

	public EXASolutionDatabase() {
		super(null, "Database", //
				EXASolutionHierarchyEnum.DATABASE, //
				EXASolutionHierarchyEnum.TABLE, //
				EXASolutionHierarchyEnum.VIEW, //

				EXASolutionHierarchyEnum.ROLE, //
				EXASolutionHierarchyEnum.USER, //
				EXASolutionHierarchyEnum.ACTION);
	}

	@Override
	public void add(EXASolutionHierarchyNode node) {
		// The base class stores the node first, and the indexing below adds lookups on top of
		// that. Name matches are case-sensitive, and adding a second schema named "SYS" replaces
		// the cached one.
		super.add(node);
		if (node instanceof EXASolutionSchema) {
			EXASolutionSchema schema = (EXASolutionSchema) node;
			// register schema by id
			schemasByID.put(schema.getID(), schema);
			// System and Statistics Schema
			if (node.getName().equals("SYS"))
				systemSchema = schema;
			if (node.getName().equals("EXA_STATISTICS"))
				statisticsSchema = schema;
		}
		if (node instanceof EXASolutionVirtualSchema) {
			EXASolutionVirtualSchema schema = (EXASolutionVirtualSchema) node;
			// register virtual schema by id
			schemasByID.put(schema.getID(), schema);
		}
	}

	@Override
	public EXASolutionDataUnit getDataUnit(String name) throws ConnectionException {
		// Lookup order is this node, then SYS, then EXA_STATISTICS. For example, a name absent
		// here and in SYS but present in EXA_STATISTICS returns that schema's unit. Null comes
		// back when none of the three has it.
		EXASolutionDataUnit dataUnit = super.getDataUnit(name);
		if (dataUnit != null)
			return dataUnit;
		if (getSystemSchema() != null)
			dataUnit = getSystemSchema().getDataUnit(name);
		if (dataUnit != null || getStatisticsSchema() == null)
			return dataUnit;
		return getStatisticsSchema().getDataUnit(name);
	}

	public EXASolutionSchema getSystemSchema() throws ConnectionException {
		// A lookup that finds nothing leaves the field null, so each later call searches again. A
		// found element that is not an EXASolutionSchema makes the cast throw ClassCastException.
		if (systemSchema == null)
			return systemSchema = (EXASolutionSchema) getSubElement(EXASolutionHierarchyEnum.SCHEMA, "SYS");
		return systemSchema;
	}

	public EXASolutionSchema getStatisticsSchema() throws ConnectionException {
		// Unlike getSystemSchema, this searches by name alone, with no type filter.
		if (statisticsSchema == null)
			return statisticsSchema = (EXASolutionSchema) getSubElement("EXA_STATISTICS");
		return statisticsSchema;
	}

	public EXASolutionSchema getSchema(long id) throws ConnectionException {
		// Returns null for IDs that were never added or have been removed.
		return schemasByID.get(id);
	}

	public void remove(EXASolutionSchema schema) {
		// Only the ID index is updated here; the cached SYS and EXA_STATISTICS fields keep their
		// values.
		super.remove(schema);
		schemasByID.remove(schema.getID());
	}

	@Override
	public void fillReference(String[] references) {

	}

	/**
	 * A single reference shared by every database instance; its text form is "database".
	 */
	final static EXASolutionReference dbReference = new EXASolutionReference() {

		@Override
		public String toString() {
			return "database";
		}
	};

	@Override
	public EXASolutionReference getReference() {
		return dbReference;
	}

	@Override
	public void clear() throws ConnectionException {
		super.clear();
		schemasByID.clear();
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("connection_connect");
	}

	public List<EXASolutionConnection> getConnections() throws ConnectionException {
		// Copies the CONNECTION sub-elements into a new list through a raw cast, so changing the
		// result does not touch the node. An element that is not an EXASolutionConnection fails
		// only when it is read as one.
		return new ArrayList<EXASolutionConnection>(
				(List) getSubElements(EXASolutionHierarchyEnum.CONNECTION));
	}

	// lookup of owners, users, roles and connections by name //

	public EXASolutionPrivilegeOwner getOwner(String name) throws ConnectionException {
		// Users are searched before roles, so when a user and a role share a name the user is
		// returned. Null means neither matched.
		for (EXASolutionUser user : getUsers())
			if (user.getName().equals(name))
				return user;
		for (EXASolutionRole role : getRoles())
			if (role.getName().equals(name))
				return role;
		return null;
	}

	public EXASolutionUser getUser(String name) throws ConnectionException {
		for (EXASolutionUser user : getUsers())
			if (user.getName().equals(name))
				return user;
		return null;
	}

	public EXASolutionRole getRole(String name) throws ConnectionException {
		for (EXASolutionRole role : getRoles())
			if (role.getName().equals(name))
				return role;
		return null;
	}

	public EXASolutionConnection getConnection(String name) throws ConnectionException {
		// Each call builds a fresh list through getConnections.
		for (EXASolutionConnection connection : getConnections())
			if (connection.getName().equals(name))
				return connection;
		return null;
	}

	// connection //

	List<EXASolutionGrantConnection> connectionGrants = new ArrayList<EXASolutionGrantConnection>();

	/**
	 * Registers the grant in three places: this list, the grantee and the connection.
	 * removeConnectionGrant undoes the same three. The list accepts duplicates, and removal drops
	 * only the first equal entry.
	 */
	public void addConnectionGrant(EXASolutionGrantConnection c) {
		connectionGrants.add(c);
		c.getGrantee().addGrantedConnection(c);
		c.getConnection().addOwner(c);
	}

	public void removeConnectionGrant(EXASolutionGrantConnection c) {
		connectionGrants.remove(c);
		c.getGrantee().removeGrantedConnection(c);
		c.getConnection().removeOwner(c);
	}

	public List<EXASolutionGrantConnection> getConnectionGrants() throws ConnectionException {
		// Returns the live list, so changes made through it skip the grantee and connection
		// updates.
		return connectionGrants;
	}

	/**
	 * This and the following text methods return null or false, so the database node offers no
	 * editor, show, drop, rename, change or DDL text.
	 */
	public String getEditorText(Component parent) {
		return null;
	}

	public String getShowText(Component parent) {
		return null;
	}

	public boolean shouldShowText() {
		return false;
	}

	public String getDropText() {
		return null;
	}

	public boolean shouldShowDropText() {
		return false;
	}

	public String getRenameText() {
		return null;
	}

	public String getChangeText() {
		return null;
	}

	public boolean shouldShowRenameText() {
		return false;
	}

	public String getCreateDDLText() {
		return null;
	}

	public boolean shouldShowCreateDDLText() {
		return false;
	}
}
