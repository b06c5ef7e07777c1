/*
 * Immutable notice of a change between two transaction states. It carries the access object that
 * changed, typed to the caller's ExtDBAccess subtype.
 */
package com.fenrovik.connectionpool.events;

import com.fenrovik.connectionpool.ExtDBAccess;

public class TransactionStateEvent<DBACCESS extends ExtDBAccess> {

	final DBACCESS source;
	final TransactionState oldState;
	final TransactionState newState;

	public TransactionStateEvent(DBACCESS source, TransactionState oldState, TransactionState newState) {
		this.source = source;
		this.oldState = oldState;
		this.newState = newState;
	}

	public TransactionState getNewState() {
		return newState;
	}

	public TransactionState getOldState() {
		return oldState;
	}

	public DBACCESS getSource() {
		return source;
	}


}
