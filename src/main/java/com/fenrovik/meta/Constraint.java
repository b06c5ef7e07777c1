package com.fenrovik.meta;

/**
 * A constraint is a hierarchy node whose kind is given by ConstraintType.
 */
public interface Constraint<T extends Enum<? extends HierarchyEnum>, REF> extends HierarchyInternalNode<T, REF> {
	
	/**
	 * Retrieves the constraint type.
	 * @return The constraint type.
	 */
	public ConstraintType getConstraintType();
}
