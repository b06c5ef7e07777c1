/*
 * Names the parameters a data type can declare, each with a readable label from getName; getParams
 * fills only COLUMN_SIZE and DECIMAL_DIGITS.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.DataTypeParameter;

public enum EXASolutionDataTypeParameter implements DataTypeParameter {

	DECIMAL_DIGITS("decimal digits"),
	COLUMN_SIZE("column size"),
	INTERVAL_DAY_PRECISION("interval day precision"),
	INTERVAL_SECOND_PRECISION("interval second precision"),
	INTERVAL_YEAR_PRECISION("interval year precision");
	
	final String name;
	
	EXASolutionDataTypeParameter(String string) {
		this.name = string;
	}

	public String getName() {
		return name;
	}

}
