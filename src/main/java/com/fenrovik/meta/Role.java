/*
 * A role is itself a privilege owner, so it has privileges and granted roles of its own. getOwners
 * returns the PO owners linked to it.
 */
package com.fenrovik.meta;

import java.util.List;

public interface Role<NODE extends HierarchyInternalNode<T, REF>,
                      T extends Enum<? extends HierarchyEnum>,
                      REF,
                      ROLE extends Role<NODE, T, REF, ROLE, PO, PRIV>,
                      PO extends PrivilegeOwner<NODE, T, REF, ROLE, PO, PRIV>,
                      PRIV extends Privilege<PO>>
        extends PrivilegeOwner<NODE, T, REF, ROLE, PO, PRIV> {

    public List<PO> getOwners();
}
