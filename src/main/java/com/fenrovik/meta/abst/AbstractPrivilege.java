/*
 * A named privilege that records the grants giving it to owners. The internal node's
 * privilege-grant methods call addOwner and removeOwner, and getOwners derives the owners by
 * taking the grantee of each recorded grant.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.Grant;
import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.Privilege;
import com.fenrovik.meta.Role;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPrivilege<
	NODE extends HierarchyInternalNode<T,REF>, 
	T extends Enum<? extends HierarchyEnum>, 
	REF, 
	ROLE extends Role<NODE, T, REF,ROLE,PO,PRIV>, 
	PO extends IAbstractPrivilegeOwner<NODE,T,REF,ROLE,PO,G,GR,GP,PRIV>, 
	G extends Grant<PO>, 
	GR extends GrantRole<PO, ROLE>, 
	GP extends GrantPrivilege<PO, PRIV>,
	PRIV extends Privilege<PO>>
    implements Privilege<PO>, IAbstractPrivilege<NODE,T,REF,ROLE,PO,G,GR,GP,PRIV> {

	final String name;

	List<GP> owners = new ArrayList<GP>();

	public AbstractPrivilege(String name) {
		this.name = name;
	}

	@Override
	public List<PO> getOwners() {
		// Builds a new list on every call, one entry per grant, so a grantee holding two grants of
		// this privilege appears twice.
		List<PO> ownerList = new ArrayList<PO>();
		for (GP grant : owners)
			ownerList.add(grant.getGrantee());
		return ownerList;
	}

	public String getName() {
		return name;
	}

    @Override
    public void addOwner(GP grant) {
        owners.add(grant);
    }

    @Override
    public void removeOwner(GP grant) {
        owners.remove(grant);
    }
}
