/*
 * Receives pool notifications when an ExtDBAccess is added or removed.
 */
package com.fenrovik.connectionpool;

public interface ConnectionPoolListener {
	public void extDBAccessAdded(ConnectionPoolEvent event);
	public void extDBAccessRemoved(ConnectionPoolEvent event);
}
