/*
 * Handles the encoding suffix on character types: addModifier appends a value after a space, and
 * the other methods detect, read or strip that suffix by matching the end of the string.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.DataTypeModifier;

public enum EXASolutionDataTypeModifier implements DataTypeModifier {

	ENCODING("UTF8", "ASCII");

	final String[] values;
	
	EXASolutionDataTypeModifier(String ... values) {
		this.values = values;
	}

	public boolean hasModifier(String string) {
		for(String v:values)
			if(string.endsWith(v))
				return true;
		return false;
	}
	
	public String getValue(String string) {
		for(String v:values)
			if(string.endsWith(v))
				return v;
		return null;
	}

	/**
	 * Removes the matched value and the one character before it, the space addModifier inserts, so
	 * "VARCHAR(20) UTF8" becomes "VARCHAR(20)".
	 */
	public String stripModifier(String string) {
		for(String v:values)
			if(string.endsWith(v))
				return string.substring(0, string.length() - v.length() - 1);
		return string;
	}

	public String addModifier(String string, Object newValue) {
		return string + " " + newValue;
	}
}
