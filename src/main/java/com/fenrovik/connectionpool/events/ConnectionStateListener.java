package com.fenrovik.connectionpool.events;

/**
 * Allows the implementing listener to subscribe to events indicating a state change of a database connection. 
 */
public interface ConnectionStateListener {
	
	/**
	 * Called when the state of a connection changes.
	 * @param event the according event
	 */
	public void stateChanged(ConnectionStateEvent event); 
}
