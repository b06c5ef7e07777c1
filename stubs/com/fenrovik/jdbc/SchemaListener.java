/*
 * Stand-in for the listener interface of the EXASolution vendor JDBC driver (that driver cannot be had).
 * Written from this project's callers only (EXASolutionSessionInformation).
 */
package com.fenrovik.jdbc;

import java.util.EventListener;

/** Hears every change of the session's current schema (see EXAConnection.addSchemaListener). */
public interface SchemaListener extends EventListener {

	void schemaChanged(SchemaEvent event);
}
