/*
 * Role whose own owners are kept through GrantRole objects. It mirrors IAbstractPrivilege, but
 * adding and removing go through GR instead of GP. getOwners is redeclared to return a List of PO.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.Grant;
import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.Privilege;
import com.fenrovik.meta.Role;

import java.util.List;

public interface IAbstractRole<NODE extends HierarchyInternalNode<T, REF>, T extends Enum<? extends HierarchyEnum>, REF, ROLE extends Role<NODE, T, REF, ROLE, PO, PRIV>, PO extends IAbstractPrivilegeOwner<NODE, T, REF, ROLE, PO, G, GR, GP, PRIV>, G extends Grant<PO>, GR extends GrantRole<PO, ROLE>, GP extends GrantPrivilege<PO, PRIV>, PRIV extends Privilege<PO>>
extends Role<NODE, T, REF, ROLE, PO, PRIV> {

    @Override
    List<PO> getOwners();

    /**
     * Receives the same GR type as IAbstractPrivilegeOwner.addGrantedRole, so one grant object can
     * be passed to both sides.
     */
    void addOwner(GR grantRole);
    void removeOwner(GR grantRole);

}
