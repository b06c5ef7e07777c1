/*
 * Checked exception with no message or cause; its one constructor takes no arguments.
 */
package com.fenrovik.meta;

public class WrongConnectionTypeException extends Exception{

	public WrongConnectionTypeException() {
		super();
	}
}
