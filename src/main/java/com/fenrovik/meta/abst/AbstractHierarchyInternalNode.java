/*
 * Keeps the children of one node in a metadata tree, grouped first by hierarchy type and then by
 * name, and answers typed lookups for tables, views, roles, users and actions from those groups.
 * The constructor receives the enum constants that mean table, view, role, user and action, and
 * each typed getter reads the group for its constant through getSubElements or getSubElement. add
 * and remove maintain the grouping, and getInfo renders the groups as HTML. The node also holds
 * role and privilege grants, and its grant methods keep three lists in step: this node's list, the
 * grantee's list and the owner list of the granted role or privilege.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.configurationserver.info.Info;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.Action;
import com.fenrovik.meta.Column;
import com.fenrovik.meta.DataType;
import com.fenrovik.meta.DataUnit;
import com.fenrovik.meta.Grant;
import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.HierarchyNode;
import com.fenrovik.meta.Table;
import com.fenrovik.meta.User;
import com.fenrovik.meta.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base-Implementation for an internal node. Provides methods for inserting and removing subnodes
 * 
 * @param <NODE_INTERNAL>
 *            Class of the internal nodes
 * @param <TYPE>
 *            Enum of the Hierarchy
 * @param <REF>
 *            Type of primary keys
 */
public abstract class AbstractHierarchyInternalNode<
	GP extends GrantPrivilege<PO,PRIV>,
	GR extends GrantRole<PO,ROLE>,
	G extends Grant<PO>, 
	PRIV extends IAbstractPrivilege<NODE_INTERNAL,TYPE,REF,ROLE,PO,G,GR,GP,PRIV>, 
	ROLE extends IAbstractRole<NODE_INTERNAL,TYPE,REF,ROLE,PO,G,GR,GP,PRIV>, 
	USER extends User<NODE_INTERNAL,TYPE,REF,ROLE,PO,PRIV>, 
	ACTION extends Action,
	PO extends IAbstractPrivilegeOwner<NODE_INTERNAL, TYPE, REF, ROLE, PO,G,GR,GP,PRIV>,
	DU extends DataUnit<TYPE,REF,COL>,
	TABLE extends Table<TYPE,REF,COL>,
    VIEW extends View<TYPE,REF,COL>,
	REF,
	TYPE extends Enum<? extends HierarchyEnum>,
	NODE extends HierarchyNode<TYPE, REF>,
	NODE_INTERNAL extends HierarchyInternalNode<TYPE, REF>,
	COL extends Column<TYPE,REF>
	>
	extends AbstractHierarchyNode<NODE_INTERNAL, TYPE, REF>
	implements HierarchyInternalNode<TYPE,REF>,Info

	{
		/**
		 * Constants of the hierarchy enum that pick which child group each typed getter reads,
		 * e.g. getTables reads the group stored under tableType.
		 */
		final TYPE tableType;
		final TYPE viewType;
		final TYPE userType;
		final TYPE roleType;
		final TYPE actionType;

		/**
		 * Holds all subnodes
		 */
		Map<TYPE, Map<String, NODE>> types;
        boolean isStatic=false;

        /**
         * Drops every child group; the grant lists are left as they are.
         */
        public void clear () throws ConnectionException {
            types.clear();
        }

        /**
         * Grant lists returned live by getGrants, getRoleGrants and getPrivilegeGrants; the role
         * and privilege lists are changed here by the add and remove grant methods below.
         */
        List<G> grants=new ArrayList<G>();

        List<GP> privilegeGrants=new ArrayList<GP>();

        List<GR> roleGrants=new ArrayList<GR>();

		public AbstractHierarchyInternalNode(NODE_INTERNAL primaryPosition, String name, TYPE type, TYPE tableType, TYPE viewType, TYPE roleType, TYPE userType, TYPE actionType) {
			super(primaryPosition, name, type);
			this.tableType = tableType;
			this.viewType = viewType;
			this.roleType = roleType;
			this.userType = userType;
			this.actionType=actionType;
			// EnumMap keyed by the node's own enum class, so iterating the groups follows the
			// enum's declaration order; that order sets the result order of getSubElements() and
			// decides which group wins in getSubElement(String).
			types = new EnumMap(type.getDeclaringClass());
		}

		@Override
		public List<DU> getDataUnits() throws ConnectionException {
			// Tables come first, then views; each element is cast to DU without a check.
			List<DU> list = new ArrayList<DU>();
			for (HierarchyNode n:getSubElements(tableType)) list.add((DU)n);
			for (HierarchyNode n:getSubElements(viewType)) list.add((DU)n);
			return list;
		}
        
        @Override
		public List<TABLE> getTables() throws ConnectionException {
            // Copies the table group into a new list and casts it unchecked; the caller may modify
            // the result without affecting this node.
            return (List<TABLE>)new ArrayList<NODE>(getSubElements(tableType));
        }

        @Override
        public List<VIEW> getViews() throws ConnectionException {
            return (List<VIEW>)new ArrayList<NODE>(getSubElements(viewType));
        }        

		@Override
		public List<NODE> getSubElements() throws ConnectionException {
			// Concatenates all groups in enum order, each group in insertion order.
			List<NODE> list = new ArrayList<NODE>();
			for (Map<String, NODE> m : types.values())
				list.addAll(m.values());
			return list;
		}

		@Override
		public List<NODE> getSubElements(TYPE t) throws ConnectionException {
			// A type that was never added gives an immutable empty list; otherwise a fresh copy is
			// returned, so callers do not get the live map.
			if (types.get(t) == null)
				return Collections.emptyList();
			else
				return new ArrayList<NODE>(types.get(t).values());
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public DU getDataUnit(String name) throws ConnectionException {
			// A table shadows a view of the same name: the view group is checked only when no
			// table matches.
			DU tab = (DU) getSubElement(tableType, name);
			if (tab != null)
				return tab;
			return (DU) getSubElement(viewType, name);
		}
		
        @SuppressWarnings("unchecked")
        @Override
        public TABLE getTable(String name) throws ConnectionException {
            return (TABLE) getSubElement(tableType, name);
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public VIEW getView(String name) throws ConnectionException {
            return (VIEW) getSubElement(viewType, name);
        }        
		
		@Override
		public NODE getSubElement(TYPE t, String name) throws ConnectionException {
			// Null means either that there is no group for t or that the group has no child of
			// that name.
			if (!types.containsKey(t))
				return null;
			else
				return types.get(t).get(name);
		}
		
		@Override
		public NODE getSubElement(String name) throws ConnectionException {
			// Searches the groups in enum order and returns the first hit, so a name shared by two
			// types resolves to the earlier enum constant; returns null if nothing matches.
			for (Map<String, NODE> m : types.values())
				if (m.containsKey(name))
					return m.get(name);
			return null;
		}		

		/**
		 * Adds a subnode, grouped by its type.
		 */
		public void add(NODE node) {
			// Creates the group lazily as a LinkedHashMap to keep insertion order; a second node
			// with the same type and name replaces the first but keeps its original position.
			if (!types.containsKey(node.getType()))
				types.put(node.getType(), new LinkedHashMap<String, NODE>());
			types.get(node.getType()).put(node.getName(), node);
		}

		public boolean isStatic() {
			return isStatic;
		}
		
		@Override
		public List<? extends Action> getActions() throws ConnectionException {
			return (List<ACTION>)new ArrayList<NODE>(getSubElements(actionType));
		}
        
        @Override
        public DataType[] getDataTypes() {
            // Delegates to the primary position, so the lookup climbs toward the root; a node
            // without a primary position yields an empty array.
            if (this.getPrimaryPosition()!=null) return this.getPrimaryPosition().getDataTypes();
            else return new DataType[0];
        }
       
        @Override
        public List<ROLE> getRoles() throws ConnectionException {
            return (List<ROLE>)new ArrayList<NODE>(getSubElements(roleType));
        }
        
        @Override
        public List<USER> getUsers() throws ConnectionException {
            return (List<USER>)new ArrayList<NODE>(getSubElements(userType));
        }        
        
		/**
		 * Depth-first: adds this node's tables and views, then recurses into every sub-element;
		 * every sub-element must be a HierarchyInternalNode, or the cast fails.
		 */
		public static void recGetAllDataUnits(HierarchyInternalNode node, List<DataUnit> list) throws ConnectionException {
			list.addAll(node.getDataUnits());
			for (HierarchyInternalNode n: (List<HierarchyInternalNode>)node.getSubElements())
				recGetAllDataUnits(n,list);
		}

        public void remove (NODE node) {
            // Expects a group for the node's type to exist, meaning some node of that type was
            // added since the last clear; a name that is not present leaves the group unchanged.
            types.get(node.getType()).remove(node.getName());
        }

        /**
         * Builds one HTML column for each child type listed by this type's subHierarchy, in that
         * order, headed by the type name translated through I18nHandler and listing the children
         * sorted by name.
         */
        public String getInfo () {
            String str="<html><body>\n";
            str+="<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\"><tbody valign=\"top\">\n";
            str+="<tr>";
            for (HierarchyEnum he:((HierarchyEnum)type).subHierarchy()) {
                List<NODE> nodes;
                try {
                    nodes=new ArrayList<NODE>(getSubElements((TYPE)he));
                    // Sorts the copy, not the stored group, so the node's insertion order stays
                    // intact.
                    Collections.sort(nodes, new Comparator<NODE>() {
                        @Override
                        public int compare (NODE node, NODE node2) {
                            return node.getName().compareTo(node2.getName());
                        }
                    });
                } catch (ConnectionException e) {
                    // A ConnectionException on any type aborts the whole rendering and returns the
                    // columns built so far plus a failure heading.
                    str+="<h2> Failure while retrieving meta data </h2>";
                    return str+"</html></body>\n";
                }
                // Types without children get no column at all.
                if (nodes.isEmpty()) continue;
                str+="<td>";
                str+="<table border=\"1\" cellspacing=\"0\">";
                str+="<th>"+I18nHandler.i18n.tr(he.toString())+"</th>\n";
                for (HierarchyNode n:nodes) {
                    str+="<tb><tr>"+n.toString()+"</tr></tb>";
                }
                str+="</table>";
                str+="</td>";
            }
            str+="</tr>";
            str+="</tbody></table>";
            str+="</html></body>\n";
            return str;
            
        }

        @Override
        public List<? extends G> getGrants () throws ConnectionException {
            return grants;
        }

        @Override
        public List<? extends GR> getRoleGrants () throws ConnectionException {
            return roleGrants;
        }

        @Override
        public List<? extends GP> getPrivilegeGrants () throws ConnectionException {
            return privilegeGrants;
        }

        /**
         * Links the grant from three sides: recorded on this node, on the grantee as a granted
         * role, and on the role as an owner, so both the grantee's getGrantedRoles and the role's
         * getOwners see it.
         */
        public void addRoleGrant (GR grant) {
            roleGrants.add(grant);
            grant.getGrantee().addGrantedRole(grant);
            grant.getRole().addOwner(grant);
        }

        /**
         * Undoes addRoleGrant on all three lists; List.remove drops only the first equal entry, so
         * a grant added twice needs two removals.
         */
        public void removeRoleGrant (GR grant) {
            roleGrants.remove(grant);
            grant.getGrantee().removeGrantedRole(grant);
            grant.getRole().removeOwner(grant);
        }

        /**
         * Same three-way linking as addRoleGrant, but for a privilege: the grantee's privileges
         * feed its getSysPrivs, and the privilege's owners feed its getOwners.
         */
        public void addPrivilegeGrant (GP grant) {
            privilegeGrants.add(grant);
            grant.getGrantee().addPrivilege(grant);
            grant.getPrivilege().addOwner(grant);
        }

        public void removePrivilegeGrant (GP grant) {
            privilegeGrants.remove(grant);
            grant.getGrantee().removePrivilege(grant);
            grant.getPrivilege().removeOwner(grant);
        }
		
	}
