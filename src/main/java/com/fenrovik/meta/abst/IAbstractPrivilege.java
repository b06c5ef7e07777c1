/*
 * Privilege whose list of owners is kept through grant objects. addOwner and removeOwner take a
 * GrantPrivilege instead of an owner, and getOwners is redeclared to return a List of PO.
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

public interface IAbstractPrivilege<NODE extends HierarchyInternalNode<T, REF>, T extends Enum<? extends HierarchyEnum>, REF, ROLE extends Role<NODE, T, REF, ROLE, PO, PRIV>, PO extends IAbstractPrivilegeOwner<NODE, T, REF, ROLE, PO, G, GR, GP, PRIV>, G extends Grant<PO>, GR extends GrantRole<PO, ROLE>, GP extends GrantPrivilege<PO, PRIV>, PRIV extends Privilege<PO>>
extends Privilege<PO> {
    @Override
    List<PO> getOwners();

    /**
     * The GrantPrivilege is typed by both PO and PRIV. IAbstractPrivilegeOwner.addPrivilege takes
     * the same GP type, so one grant object can be passed to both sides.
     */
    void addOwner(GP grantPrivilege);
    void removeOwner(GP grantPrivilege);

}
