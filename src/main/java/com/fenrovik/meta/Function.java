package com.fenrovik.meta;

/**
 * The position is narrowed to node type HIN, and the return type and parameter types share data
 * type DT.
 */
public interface Function<HIN extends HierarchyInternalNode<?, ?>, DT extends DataType> {
	
	/**
	 * Gives the name of the function. e.g. SUM, MAX, ...
	 * @return
	 */
	public String getName();
	
	/**
	 * Gives the return type of the function.
	 * @return
	 */
	public DT getReturnType();
	
	/**
	 * Gives all parameter types accepted by the function.
	 * @return
	 */
	public DT[] getParameterTypes();
	
	/**
	 * Retrieves the most precise position in the database.
	 * @return The position in the database.
	 */
	public HIN getPrimaryPosition();
	
}
