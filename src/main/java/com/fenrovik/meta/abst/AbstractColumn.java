/*
 * Base for a column node in the metadata hierarchy. A column is an AbstractHierarchyInternalNode
 * whose position is the data unit that owns it, and it adds a column type, a modifier list and an
 * ordinal position. The unit, the name and the hierarchy type constants go straight to the
 * superclass constructor; the remaining values are kept here. getIcon gives every column the same
 * icon.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.meta.Action;
import com.fenrovik.meta.Column;
import com.fenrovik.meta.ColumnModifier;
import com.fenrovik.meta.ColumnType;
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

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractColumn<GP extends GrantPrivilege<PO, PRIV>, GR extends GrantRole<PO, ROLE>, G extends Grant<PO>, PRIV extends IAbstractPrivilege<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, ROLE extends IAbstractRole<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, USER extends User<NODE_INTERNAL, TYPE, REF, ROLE, PO, PRIV>, ACTION extends Action, PO extends IAbstractPrivilegeOwner<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, DU extends DataUnit<TYPE, REF, COL>, TABLE extends Table<TYPE, REF, COL>, VIEW extends View<TYPE, REF, COL>, REF, TYPE extends Enum<? extends HierarchyEnum>, NODE extends HierarchyNode<TYPE, REF>, NODE_INTERNAL extends HierarchyInternalNode<TYPE, REF>, COL extends Column<TYPE, REF>, CT extends ColumnType, CM extends ColumnModifier>
		extends
		AbstractHierarchyInternalNode<GP, GR, G, PRIV, ROLE, USER, ACTION, PO, DU, TABLE, VIEW, REF, TYPE, NODE, NODE_INTERNAL, COL>
		implements Column<TYPE, REF> {
	final CT columnType;
	/**
	 * The list starts empty and getModifiers returns it directly, so modifiers are added by
	 * changing this list itself.
	 */
	final List<CM> modifiers = new ArrayList<CM>();
	/**
	 * Position of the column within its unit, kept as given; nothing here checks its range or
	 * whether it is unique.
	 */
	final int ordinalPosition;

	public AbstractColumn(DU unit, String name,  CT columnType, TYPE type, TYPE tableType, TYPE viewType,
			TYPE roleType, TYPE userType, TYPE actionType, int ordinalPosition) {
		// The unit is cast to NODE_INTERNAL, so the unit must also be a hierarchy internal node;
		// it is passed to the superclass as this column's position.
		super((NODE_INTERNAL) unit, name, type, tableType, viewType, roleType, userType, actionType);
		this.columnType = columnType;
		this.ordinalPosition = ordinalPosition;
	}

	@Override
	public CT getColumnType() {
		return columnType;
	}

	@Override
	public List<CM> getModifiers() {
		return modifiers;
	}

	@Override
	public int getOrdinalPosition() {
		return ordinalPosition;
	}

	@Override
	public IconProvider getIcon() {
		// Every column gets the same icon, which is looked up by the key "column" on each call.
		return IconProviderUtils.getIconshockIconProvider("column");
	}

}
