/*
 * Binds the generic privilege-owner contract to the EXASolution types and adds two calls that
 * register or drop a connection grant on the owner.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.IAbstractPrivilegeOwner;

public interface EXASolutionPrivilegeOwner
        extends
        IAbstractPrivilegeOwner<EXASolutionHierarchyInternalNode, EXASolutionHierarchyEnum, EXASolutionReference, EXASolutionRole, EXASolutionPrivilegeOwner, EXASolutionGrant, EXASolutionGrantRole, EXASolutionGrantPrivilege, EXASolutionPrivilege> {
    void addGrantedConnection(EXASolutionGrantConnection grantConnection);

    void removeGrantedConnection(EXASolutionGrantConnection grantConnection);
}
