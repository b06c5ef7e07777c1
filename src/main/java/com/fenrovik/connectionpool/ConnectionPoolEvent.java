/*
 * An unchanging record of one ExtDBAccess being added to or removed from a connection pool. It
 * carries the pool, the access, its owner and its index within the owner's list, and it is
 * delivered to ConnectionPoolListener.
 */
package com.fenrovik.connectionpool;

public class ConnectionPoolEvent {
	public enum ConnectionPoolEventType {
		ExtDBAccessAdded,
		ExtDBAccessRemoved
	};

	final ConnectionPool source;
	final ConnectionPoolEventType type;
	final ExtDBAccess access;
	/**
	 * Position of the access within its owner's list.
	 */
	final int index;
	final AccessOwner owner;
	
	public ConnectionPoolEvent(ConnectionPool source, AccessOwner owner, ConnectionPoolEventType type, ExtDBAccess access,
			int index) {
		this.owner = owner;
		this.source = source;
		this.type = type;
		this.access = access;
		this.index = index;
	}
	public ExtDBAccess getAccess() {
		return access;
	}
	public ConnectionPool getSource() {
		return source;
	}
	public ConnectionPoolEventType getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * returns the owner of the changed ExtDBAccess.
	 */
	public AccessOwner getOwner() {
		return owner;
	}
}
