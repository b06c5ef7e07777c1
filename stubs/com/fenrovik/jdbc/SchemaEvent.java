/*
 * Stand-in for the schema change event of the EXASolution vendor JDBC driver (that driver cannot be had).
 * Written from this project's callers only (EXASolutionSessionInformation).
 */
package com.fenrovik.jdbc;

import java.util.EventObject;

/** The session's current schema changed; a null schema means that no schema is open. */
public class SchemaEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String oldSchema;
	private final String newSchema;

	public SchemaEvent(EXAConnection source, String oldSchema, String newSchema) {
		super(source);
		this.oldSchema = oldSchema;
		this.newSchema = newSchema;
	}

	public String getOldSchema() {
		return oldSchema;
	}

	public String getNewSchema() {
		return newSchema;
	}
}
