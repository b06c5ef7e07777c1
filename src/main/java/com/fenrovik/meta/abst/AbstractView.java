/*
 * View node of the metadata model. All data unit behaviour comes from AbstractDataUnit, and this
 * class adds only the View interface and a view icon.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.meta.Action;
import com.fenrovik.meta.Column;
import com.fenrovik.meta.DataUnit;
import com.fenrovik.meta.Grant;
import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.HierarchyNode;
import com.fenrovik.meta.Table;
import com.fenrovik.meta.User;
import com.fenrovik.meta.View;

/**
 * Same sixteen type parameters as AbstractTable, handed to AbstractDataUnit in the same order they
 * are declared. A concrete subclass fixes all of them, so its privileges, roles and owners use one
 * matching set of types.
 */
public abstract class AbstractView<GP extends GrantPrivilege<PO, PRIV>, GR extends GrantRole<PO, ROLE>, G extends Grant<PO>, PRIV extends IAbstractPrivilege<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, ROLE extends IAbstractRole<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, USER extends User<NODE_INTERNAL, TYPE, REF, ROLE, PO, PRIV>, ACTION extends Action, PO extends IAbstractPrivilegeOwner<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, DU extends DataUnit<TYPE, REF, C>, TABLE extends Table<TYPE, REF, C>, VIEW extends View<TYPE, REF, C>, REF, TYPE extends Enum<? extends HierarchyEnum>, NODE extends HierarchyNode<TYPE, REF>, NODE_INTERNAL extends HierarchyInternalNode<TYPE, REF>, C extends Column<TYPE, REF>> extends AbstractDataUnit<GP, GR, G, PRIV, ROLE, USER, ACTION, PO, DU, TABLE, VIEW, REF, TYPE, NODE, NODE_INTERNAL, C> implements View<TYPE, REF, C> {

    /**
     * Every argument passes through unchanged. The seven TYPE arguments share one Java type, so
     * mixing up their order still compiles but gives AbstractDataUnit the wrong constants for
     * tables, views, roles, users, actions or columns.
     */
    public AbstractView(NODE_INTERNAL primaryPosition, String name, TYPE type, TYPE tableType, TYPE viewType, TYPE roleType, TYPE userType, TYPE actionType, TYPE columnType) {
        super(primaryPosition, name, type, tableType, viewType, roleType, userType, actionType, columnType);
    }

    @Override
    public IconProvider getIcon() {
	// Icon is chosen by the fixed key "view"; apart from this key, the class mirrors
	// AbstractTable.
	return IconProviderUtils.getIconshockIconProvider("view");
    }

}
