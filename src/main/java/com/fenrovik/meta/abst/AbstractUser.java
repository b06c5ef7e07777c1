/*
 * User in the privilege model. All grant and privilege handling comes from AbstractPrivilegeOwner,
 * and this class adds only the User interface and a user icon.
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
import com.fenrovik.meta.User;

/**
 * ROLE, PO, G, GR, GP and PRIV refer to one another through their bounds, so a subclass picks one
 * matching set of concrete types for the whole family of classes.
 */
public abstract class AbstractUser<NODE extends HierarchyInternalNode<T, REF>, T extends Enum<? extends HierarchyEnum>, REF, ROLE extends Role<NODE, T, REF, ROLE, PO, PRIV>, PO extends IAbstractPrivilegeOwner<NODE, T, REF, ROLE, PO, G, GR, GP, PRIV>, G extends Grant<PO>, GR extends GrantRole<PO, ROLE>, GP extends GrantPrivilege<PO, PRIV>, PRIV extends Privilege<PO>>
extends AbstractPrivilegeOwner<NODE, T, REF, ROLE, PO, G, GR, GP, PRIV>
implements User<NODE, T, REF, ROLE, PO, PRIV> {

    /**
     * id, name, type and primaryPosition go to the superclass in this order.
     */
    public AbstractUser(int id, String name, T type, NODE primaryPosition) {
        super(id, name, type, primaryPosition);
    }

    @Override
    public IconProvider getIcon() {
	// Icon is chosen by the fixed key "user".
	return IconProviderUtils.getIconshockIconProvider("user");
    }

}
