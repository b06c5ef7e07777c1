package com.fenrovik.meta;

import java.util.List;

/**
 * General data type information which can be used in different context. Those
 * are as example tables and views information.
 */
public interface DataType {

	/**
	 * Retrieves the name of the data type.
	 * 
	 * @return The name of the data type.
	 */
	public String getName();

	/**
	 * Gives a List of supported parameters.
	 * 
	 * @return A list of supported parameters.
	 */
	public List<? extends DataTypeParameter> getParameters();
	
	/**
	 * Returns the java.sql.Types type.
	 * 
	 * @return
	 */
	public int getJDBCType();
	
	/**
	 * Check whether data type accepts the given type.
	 * @param type the data type to check for.
	 * @return
	 */
	public boolean accept(DataType type);
}
