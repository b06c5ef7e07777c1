/*
 * Contract for an iterable log of warnings and messages, with queries for emptiness and for
 * whether any warning was added.
 */
package com.fenrovik.connectionpool.connectionLog;

import java.sql.SQLException;

public interface ConnectionLog extends Iterable<ConnectionLogEvent> {
	public void addWarning(SQLException warning);
	public void addMessage(String message);
	public boolean isEmpty();
	public boolean containsWarning();

}
