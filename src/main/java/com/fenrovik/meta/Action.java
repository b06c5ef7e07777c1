/*
 * A named operation that lists its parameters, takes its arguments as varargs and returns a
 * boolean.
 */
package com.fenrovik.meta;

import java.util.List;

public interface Action {
	
	public String getName();
	
	public List<? extends ActionParameter> getParameters();
	
	public boolean execute(Object ... parameters);
}
