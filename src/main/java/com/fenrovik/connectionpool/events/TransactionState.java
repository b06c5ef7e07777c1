/*
 * The transaction states a transaction state event can report.
 */
package com.fenrovik.connectionpool.events;

public enum TransactionState {

	//Transaction Modes
	STARTED_OFF,
	STARTED_EXIT,
	AUTOCOMMIT_OFF,
	AUTOCOMMIT_EXIT,
	AUTOCOMMIT_ON

}
