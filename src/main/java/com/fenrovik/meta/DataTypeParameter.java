/*
 * Empty marker type for the entries that DataType.getParameters returns.
 */
package com.fenrovik.meta;

public interface DataTypeParameter {
	
}
