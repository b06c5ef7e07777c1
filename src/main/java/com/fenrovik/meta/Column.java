package com.fenrovik.meta;

import java.util.List;

/**
 * A column is itself an internal hierarchy node, so it shares the node's type enum and reference
 * type.
 */
public interface Column<T extends Enum<? extends HierarchyEnum>, REF> extends HierarchyInternalNode<T, REF> {
	
	/**
	 * Gets an object of column type information. DO NOT use properties from the
	 * structure information instance.
	 * 
	 * @return
	 */
	public ColumnType getColumnType();

	/**
	 * Retrieves a list of column modifiers.
	 * 
	 * @return A list of column modifiers.
	 */
	public List<? extends ColumnModifier> getModifiers();

	/**
	 * Retrieves the position of the column inside the data unit (starts with
	 * 1).
	 * 
	 * @return the ordinal position. Smallest value is 1.
	 */
	public int getOrdinalPosition();
}
