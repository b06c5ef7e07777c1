/*
 * A user or role that holds privileges and roles, tracked as grant objects rather than as the
 * privileges and roles themselves. The internal node's grant methods fill the grant lists through
 * addPrivilege and addGrantedRole, and the getters unwrap them: getSysPrivs takes each grant's
 * privilege, and getGrantedRoles takes each grant's role. getAllPrivs joins the direct privileges
 * with those reachable through granted roles, recursively.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.Grant;
import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.Privilege;
import com.fenrovik.meta.PrivilegeOwner;
import com.fenrovik.meta.Role;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractPrivilegeOwner<
	NODE extends HierarchyInternalNode<T,REF>,
	T extends Enum<? extends HierarchyEnum>,
	REF,
	ROLE extends Role<NODE,T,REF,ROLE,PO,PRIV>,
	PO extends IAbstractPrivilegeOwner<NODE,T,REF,ROLE,PO,G,GR,GP,PRIV>,
	G extends Grant<PO>, 
	GR extends GrantRole<PO, ROLE>, 
	GP extends GrantPrivilege<PO, PRIV>,
	PRIV extends Privilege<PO>>
	extends AbstractHierarchyNode<NODE,T,REF>
	implements PrivilegeOwner<NODE,T,REF,ROLE,PO,PRIV>, IAbstractPrivilegeOwner<NODE,T,REF,ROLE,PO,G,GR,GP,PRIV>
	 {
	
	List<GP> privileges=new ArrayList<GP>();
	List<GR> roles=new ArrayList<GR>();
	
	final int id;

	public AbstractPrivilegeOwner(int id, String name,T type,NODE primaryPosition) {
		super(primaryPosition, name, type);
		this.id = id;
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public Set<PRIV> getAllPrivs() throws SQLException {
		// A HashSet, so a privilege reachable along several paths is counted once.
		Set<PRIV> all=new HashSet<PRIV>();
		all.addAll(getSysPrivs());
		for (ROLE r:getGrantedRoles()) {
			all.addAll(r.getAllPrivs());
		}
		return all;
	}

	@Override
	public Set<PRIV> getAllPrivs(List<ROLE> grantedRoles) throws SQLException {
		Set<PRIV> all=new HashSet<PRIV>();
		all.addAll(getSysPrivs());
		// grantedRoles acts as a visited list shared across the recursion, so each role is entered
		// at most once; e.g. if A is granted B and B is granted A, starting from A's grantee adds
		// A, then B, then skips A and ends.
		for (ROLE r:getGrantedRoles()) {
			if (!grantedRoles.contains(r)) {
				grantedRoles.add(r);
				all.addAll(r.getAllPrivs(grantedRoles));
			}
		}
		return all;
	}

	@Override
	public List<ROLE> getGrantedRoles() throws SQLException {
		List<ROLE> roleList=new ArrayList<ROLE>();
		for (GR gr:roles) roleList.add(gr.getRole());
		return roleList;
	}

	@Override
	public List<PRIV> getSysPrivs() throws SQLException {
		List<PRIV> privList=new ArrayList<PRIV>();
		for (GP pr:privileges) privList.add(pr.getPrivilege());
		return privList;
	}
    
    @Override
    public void addGrantedRole(GR grant) {
        roles.add(grant);
    }

    @Override
    public void removeGrantedRole(GR grant) {
        roles.remove(grant);
    }

    @Override
    public void addPrivilege(GP grant) {
        privileges.add(grant);
    }

    @Override
    public void removePrivilege(GP grant) {
        privileges.remove(grant);
    }   

}
