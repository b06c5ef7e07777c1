package com.fenrovik.connectionpool.events;

import com.fenrovik.connectionpool.ExtDBAccess;

/**
 * Allows the implementing listener to subscribe to events indicating a change of the transaction state.
 */
public interface TransactionStateListener<DBACCESS extends ExtDBAccess> {

	/**
	 * Called when the transaction state changes.
	 * @param event the according event
	 */
	public void stateChanged(TransactionStateEvent<DBACCESS> event);
}
