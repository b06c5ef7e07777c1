/*
 * Privilege owner that takes its granted roles and privileges as grant objects. The GR methods
 * pair with IAbstractRole.addOwner and removeOwner, and the GP methods pair with
 * IAbstractPrivilege.addOwner and removeOwner.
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

public interface IAbstractPrivilegeOwner<NODE extends HierarchyInternalNode<T, REF>, T extends Enum<? extends HierarchyEnum>, REF, ROLE extends Role<NODE, T, REF, ROLE, PO, PRIV>, PO extends IAbstractPrivilegeOwner<NODE, T, REF, ROLE, PO, G, GR, GP, PRIV>, G extends Grant<PO>, GR extends GrantRole<PO, ROLE>, GP extends GrantPrivilege<PO, PRIV>, PRIV extends Privilege<PO>>
    extends PrivilegeOwner<NODE, T, REF, ROLE, PO, PRIV> {
    
    /**
     * Takes a GrantRole typed by PO and ROLE, not the role itself.
     */
    void addGrantedRole(GR grantRole);
    void removeGrantedRole(GR grantRole);
    /**
     * Takes a GrantPrivilege typed by PO and PRIV, the same type that IAbstractPrivilege.addOwner
     * receives.
     */
    void addPrivilege(GP grantPrivilege);
    void removePrivilege(GP grantPrivilege);

}
