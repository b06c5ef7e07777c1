/*
 * Stand-in for an exception of the EXASolution vendor JDBC driver (that driver cannot be had).
 * Written from this project's callers only: an SQLException caught before ConnectionException and
 * plain SQLException, and made without arguments by EXASolutionIncMetaInformationLader.
 */
package com.fenrovik.jdbc;

import java.sql.SQLSyntaxErrorException;

/** The user lacks the privilege for what the statement reads or does (SQL state class 42). */
public class AccessRuleViolation extends SQLSyntaxErrorException {

	private static final long serialVersionUID = 1L;

	public AccessRuleViolation() {
		super("insufficient privileges", "42500");
	}

	public AccessRuleViolation(String message, int vendorCode, Throwable cause) {
		super(message, "42500", vendorCode, cause);
	}
}
