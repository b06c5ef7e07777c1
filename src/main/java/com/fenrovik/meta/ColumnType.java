package com.fenrovik.meta;

/**
 * getDataType gives the general type. size and getParameterValues carry the values for this one
 * column.
 */
public interface ColumnType {
	
	/**
	 * Type name of the column (e.g. VARCHAR, DECIMAL).
	 * @return
	 */
	public String getName();
	
	/**
	 * Size of column
	 * @return
	 */
	public int size();
	
	/**
	 * Datatype of this column as DataType object.
	 * @return
	 */
	public DataType getDataType();
	
	/**
	 * Parameter object of type instance.
	 * @return
	 */
	public Object[] getParameterValues();

}
