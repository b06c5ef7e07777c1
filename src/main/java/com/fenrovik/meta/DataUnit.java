package com.fenrovik.meta;

import com.fenrovik.jdbc.ConnectionException;

import java.util.List;

/**
 * Columns share this unit's type enum and reference type. Both column lookups declare
 * ConnectionException, unlike getRelativePath.
 */
public interface DataUnit<T extends Enum<? extends HierarchyEnum>, REF, COL extends Column<T, REF>> extends HierarchyInternalNode<T, REF>{
	
	/**
	 * Retrieves a list of columns.
	 * 
	 * @return A list of columns.
	 */
	public List<? extends COL> getColumns() throws ConnectionException;

	/**
	 * Get path relative to this data unit.
	 * 
	 * @param node node to get relative path of.
	 * @return path that leads from this data unit to node.
	 */
	public String getRelativePath(HierarchyInternalNode node);
	
	/**
	 * Gets column by column name.
	 * @param columnName
	 * @return Column with that name or null if there does not exist a column with this name.
	 */
	public COL getColumn(String columnName) throws ConnectionException;

}
