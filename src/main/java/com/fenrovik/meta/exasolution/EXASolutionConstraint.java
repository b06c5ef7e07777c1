/*
 * Models a constraint on a table or view, the data unit that is its primary position. It turns
 * that constraint into SQL text for drop, create, enable and disable, and into an HTML summary for
 * display. Every statement names the table as the data unit's parent name, a dot, then the data
 * unit's name, with each identifier passed through IdentifierUtils.quoteIfNeccessary. The enabled
 * flag is kept here, outside the abstract base. It is false until setEnabled is called, and it
 * decides the ENABLE or DISABLE suffix and the "disabled" mark.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.meta.ConstraintType;
import com.fenrovik.meta.abst.AbstractConstraint;

import java.awt.Component;
import java.util.List;

public class EXASolutionConstraint extends AbstractConstraint<EXASolutionGrantPrivilege, 
																EXASolutionGrantRole, 
																EXASolutionGrant, 
																EXASolutionPrivilege, 
																EXASolutionRole, 
																EXASolutionUser, 
																EXASolutionAction, 
																EXASolutionPrivilegeOwner, 
																EXASolutionDataUnit, 
																EXASolutionTable, 
																EXASolutionView, 
																EXASolutionReference,																	
																EXASolutionHierarchyEnum, 
																EXASolutionHierarchyNode,																	
																EXASolutionHierarchyInternalNode, 
																EXASolutionColumn, 
																EXASolutionConstraint> {

	/**
	 * Defaults to false, so a constraint counts as disabled until setEnabled(true) is called.
	 */
	private boolean constraintEnabled;
	public EXASolutionConstraint(EXASolutionDataUnit primaryPosition,
			String text, ConstraintType constraintType, List<EXASolutionColumn> constraintColumns) {
		// Passes the hierarchy levels for the constraint and for the tables, views, roles, users
		// and actions it relates to, together with the type and the constrained columns.
		super(primaryPosition, text, 
				EXASolutionHierarchyEnum.CONSTRAINT, 
				EXASolutionHierarchyEnum.TABLE, 
				EXASolutionHierarchyEnum.VIEW, 
				EXASolutionHierarchyEnum.ROLE, 
				EXASolutionHierarchyEnum.USER, 
				EXASolutionHierarchyEnum.ACTION,
				constraintType,
				constraintColumns,
				null);
	}

	@Override
	public EXASolutionReference getReference() {
		// The array has getDepth() slots; the owning data unit fills it through fillReference,
		// then the last slot is overwritten with this constraint's name, so the reference ends at
		// the constraint.
		String[] descriptor = new String[getDepth()];
		getPrimaryPosition().fillReference(descriptor);
		descriptor[descriptor.length - 1] = getName();
		return new EXASolutionReference(descriptor);
	}
	
	public String getEditorText(Component parent) {
		return null;
	}

	public String getShowText(Component parent) {
		return null;
	}

	public boolean shouldShowText() {
		return false;
	}

	/**
	 * For example, schema S, table T and constraint C give "ALTER TABLE S.T DROP CONSTRAINT C;";
	 * shouldShowDropText still reports false.
	 */
	public String getDropText() {
		return "ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getName()) + " DROP CONSTRAINT " + IdentifierUtils.quoteIfNeccessary(getName()) + ";";
	}

	public boolean shouldShowDropText() {
		return false;
	}

	public String getRenameText() {
		return null;
	}

	public String getChangeText() {
		return null;
	}

	public boolean shouldShowRenameText() {
		return false;
	}

	public String getCreateDDLText() {
		// NOT NULL constraints produce no statement, so callers receive null for them.
		if (ConstraintType.NOT_NULL.equals(this.getConstraintType())) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		if (ConstraintType.PRIMARY_KEY.equals(this.getConstraintType())) {
			sb.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getName()) + " ADD CONSTRAINT " + IdentifierUtils.quoteIfNeccessary(getName()) + " PRIMARY KEY(");
			// first starts false, so no comma comes before the first column, and it is true from
			// then on; columns A and B give "PRIMARY KEY(A, B) ".
			boolean first = false;
			for (EXASolutionColumn column : this.getConstraintColumns()) {
				if (first) sb.append(", ");
				else first = true;
				sb.append(IdentifierUtils.quoteIfNeccessary(column.getName()));
			}
			sb.append(") ");
		} else if (ConstraintType.FOREIGN_KEY.equals(this.getConstraintType())) {
			sb.append("ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getName()) + " ADD CONSTRAINT " + IdentifierUtils.quoteIfNeccessary(getName()) + " FOREIGN KEY(");
			boolean first = false;
			for (EXASolutionColumn column : this.getConstraintColumns()) {
				if (first) sb.append(", ");
				else first = true;
				sb.append(IdentifierUtils.quoteIfNeccessary(column.getName()));
			}
			// Only the referenced table, with its schema, is named here; its columns are not listed.
			sb.append(") REFERENCES " + IdentifierUtils.quoteIfNeccessary(this.getReferencedTable().getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(this.getReferencedTable().getName()) + " ");
		}
		// The suffix follows the enabled flag, e.g. "ALTER TABLE S.T ADD CONSTRAINT PK PRIMARY
		// KEY(A, B) ENABLE;".
		if (isEnabled()) {
			sb.append("ENABLE");
		} else {
			sb.append("DISABLE");
		}
		sb.append(";");
		return sb.toString();
	}

	public boolean shouldShowCreateDDLText() {
		return false;
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("column");
	}

	public void setEnabled(boolean constraintEnabled) {
		this.constraintEnabled = constraintEnabled;
	}
	public boolean isEnabled() {
		return constraintEnabled;
	}
	
	@Override
	public String toString() {		
		// Builds "name: col1, col2" from the constrained columns; foreign keys then add an arrow
		// and the target, and a disabled constraint ends with a bold "disabled".
		String result = "" + getName() + ": ";
		boolean first = false;
		for (EXASolutionColumn column : this.getConstraintColumns()) {
			if (first) result += ", ";
			else first = true;
			result += IdentifierUtils.quoteIfNeccessary(column.getName());
		}
		if (ConstraintType.FOREIGN_KEY.equals(this.getConstraintType())) {
			result += "<b> -> </b>";
			first = false;
			// If the referenced table has the same parent as this data unit, only its quoted name
			// is shown; otherwise its full reference is printed through string concatenation.
			if (getReferencedTable().getPrimaryPosition().equals(getPrimaryPosition().getPrimaryPosition())) {
				result+= IdentifierUtils.quoteIfNeccessary(getReferencedTable().getName()) + "(";				
			} else {
				result+= getReferencedTable().getReference() + "(";				
			}
			// The target columns listed are those of the referenced table's primary constraint,
			// not a list stored on this foreign key.
			for (EXASolutionColumn column : getReferencedTable().getPrimaryConstraint().getConstraintColumns()) {
				if (first) result += ", ";
				else first = true;
				result += IdentifierUtils.quoteIfNeccessary(column.getName());
			}
			result += ")";
		}
		if (!isEnabled()) result+= " <b> disabled </b>";
		return result;
	}

	/**
	 * Enable and disable differ only in the final keyword; both use MODIFY CONSTRAINT on the same
	 * qualified table.
	 */
	public String getEnableText() {
		return "ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getName()) + " MODIFY CONSTRAINT " + IdentifierUtils.quoteIfNeccessary(getName()) + " ENABLE;";
	}
	public String getDisableText() {
		return "ALTER TABLE " + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getPrimaryPosition().getName()) + "." + IdentifierUtils.quoteIfNeccessary(getPrimaryPosition().getName()) + " MODIFY CONSTRAINT " + IdentifierUtils.quoteIfNeccessary(getName()) + " DISABLE;";
	}
	
}
