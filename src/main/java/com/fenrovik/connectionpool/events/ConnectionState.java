/*
 * The two states a connection state event can report.
 */
package com.fenrovik.connectionpool.events;

public enum ConnectionState {
	OPEN,
	CLOSED
}
