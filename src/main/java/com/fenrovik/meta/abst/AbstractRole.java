/*
 * A role is both a privilege owner, inheriting the granted-role and privilege lists and the
 * transitive getAllPrivs, and the target of role grants. Its owners list holds the role grants
 * that name it, kept in step by the internal node's addRoleGrant and removeRoleGrant, and
 * getOwners turns them into their grantees.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.meta.Grant;
import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.Privilege;
import com.fenrovik.meta.Role;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRole<
	NODE extends HierarchyInternalNode<T,REF>,
	T extends Enum<? extends HierarchyEnum>,
	REF,
	ROLE extends Role<NODE,T,REF,ROLE,PO,PRIV>,
	PO extends IAbstractPrivilegeOwner<NODE,T,REF,ROLE,PO,G,GR,GP,PRIV>,
	G extends Grant<PO>, 
	GR extends GrantRole<PO, ROLE>, 
	GP extends GrantPrivilege<PO, PRIV>,
    PRIV extends Privilege<PO>>
	extends AbstractPrivilegeOwner<NODE,T,REF,ROLE,PO,G,GR,GP,PRIV>
	implements Role<NODE,T, REF,ROLE,PO,PRIV>,IAbstractRole<NODE,T,REF,ROLE,PO,G,GR,GP,PRIV> {

	/**
	 * Separate from the inherited roles list: roles holds the grants this role receives, while
	 * owners holds the grants of this role to others.
	 */
	List<GR> owners = new ArrayList<GR>();

	public AbstractRole(int id, String name, T type, NODE primaryPosition) {
		super(id, name, type, primaryPosition);
	}

	@Override
	public IconProvider getIcon() {
        return IconProviderUtils.getIconshockIconProvider("group");
	}

	@Override
	public List<PO> getOwners() {
		List<PO> ownerList = new ArrayList<PO>();
		for (GR grant : owners)
			ownerList.add(grant.getGrantee());
		return ownerList;
	}

    @Override
    public void addOwner(GR grant) {
        owners.add(grant);
    }

    @Override
    public void removeOwner(GR grant) {
        owners.remove(grant);
    }
    
    
}
