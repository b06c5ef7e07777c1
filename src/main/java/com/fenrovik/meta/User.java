/*
 * A PrivilegeOwner that stands for a user, with the same node, role and privilege type parameters;
 * it declares nothing further.
 */
package com.fenrovik.meta;

public interface User<NODE extends HierarchyInternalNode<T,REF>, T extends Enum<? extends HierarchyEnum>, REF, ROLE extends Role<NODE,T,REF,ROLE,PO,PRIV>, PO extends PrivilegeOwner<NODE,T,REF,ROLE,PO,PRIV>, PRIV extends Privilege<PO>> extends PrivilegeOwner<NODE,T,REF,ROLE,PO,PRIV> {
}
