/*
 * Immutable notice that a connection went from one state to another. It carries the access object
 * it came from, typed to the caller's ExtDBAccess subtype.
 */
package com.fenrovik.connectionpool.events;

import com.fenrovik.connectionpool.ExtDBAccess;

public class ConnectionStateEvent<DBACCESS extends ExtDBAccess> {
	
	final DBACCESS source;
	final ConnectionState oldState;
	final ConnectionState newState;
	
	public ConnectionStateEvent(DBACCESS source, ConnectionState oldState, ConnectionState newState) {
		this.source = source;
		this.oldState = oldState;
		this.newState = newState;
	}

	public ConnectionState getNewState() {
		return newState;
	}

	public ConnectionState getOldState() {
		return oldState;
	}

	public DBACCESS getSource() {
		return source;
	}
	

}
