/*
 * Base for a constraint node in the metadata hierarchy, built on AbstractHierarchyInternalNode. It
 * adds a constraint type, the list of columns the constraint covers and an optional referenced
 * table. The position, name and type constants go to the superclass. Columns can still be appended
 * after construction through addConstraintColumn, and the referenced table is set by a separate
 * call.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.Action;
import com.fenrovik.meta.Column;
import com.fenrovik.meta.Constraint;
import com.fenrovik.meta.ConstraintType;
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

import java.util.List;

public abstract class AbstractConstraint<GP extends GrantPrivilege<PO, PRIV>, GR extends GrantRole<PO, ROLE>, G extends Grant<PO>, PRIV extends IAbstractPrivilege<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, ROLE extends IAbstractRole<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, USER extends User<NODE_INTERNAL, TYPE, REF, ROLE, PO, PRIV>, ACTION extends Action, PO extends IAbstractPrivilegeOwner<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, DU extends DataUnit<TYPE, REF, COL>, TABLE extends Table<TYPE, REF, COL>, VIEW extends View<TYPE, REF, COL>, REF, TYPE extends Enum<? extends HierarchyEnum>, NODE extends HierarchyNode<TYPE, REF>, NODE_INTERNAL extends HierarchyInternalNode<TYPE, REF>, COL extends Column<TYPE, REF>, CONSTR extends Constraint<TYPE, REF>>
		extends
		AbstractHierarchyInternalNode<GP, GR, G, PRIV, ROLE, USER, ACTION, PO, DU, TABLE, VIEW, REF, TYPE, NODE, NODE_INTERNAL, COL>
		implements Constraint<TYPE, REF> {
	private final ConstraintType constraintType;
	/**
	 * The list from the caller is stored without copying. Because addConstraintColumn appends to
	 * it, the list must accept add, and whoever owns it sees every addition.
	 */
	private List<COL> constraintColumns;
	/**
	 * Stays null until setReferencedTable is called, because the constructor never sets it.
	 */
	private TABLE referencedTable;

	public AbstractConstraint(NODE_INTERNAL primaryPosition, String name, TYPE type, TYPE tableType, TYPE viewType,
			TYPE roleType, TYPE userType, TYPE actionType, ConstraintType constraintType,
			List<COL> constraintColumns, CONSTR constraint) {
		super(primaryPosition, name, type, tableType, viewType, roleType, userType, actionType);
		this.constraintType = constraintType;
		this.constraintColumns = constraintColumns;
	}

	public List<COL> getConstraintColumns() {
		return constraintColumns;
	}

	@Override
	public ConstraintType getConstraintType() {
		return constraintType;
	}

	public void addConstraintColumn(COL column) {
		// Throws if the list given to the constructor was null or unmodifiable.
		this.constraintColumns.add(column);
	}

	public void setReferencedTable(TABLE table) {
		// Can be called again to replace the table, or with null to clear it.
		this.referencedTable = table;
	}

	public TABLE getReferencedTable() {
		return referencedTable;
	}
}
