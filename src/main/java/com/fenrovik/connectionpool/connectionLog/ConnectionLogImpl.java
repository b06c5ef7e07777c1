/*
 * Keeps log events in a list in the order they are added, stamping each with the current time in
 * milliseconds. Warnings also set a flag, so containsWarning answers without scanning the list.
 */
package com.fenrovik.connectionpool.connectionLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionLogImpl implements ConnectionLog {
	/**
	 * Set by addWarning and not reset anywhere in this class.
	 */
	boolean containsWarnings = false;
	List<ConnectionLogEvent> connectionLogEvents = new ArrayList<ConnectionLogEvent>();

	public void addWarning(SQLException e){
		connectionLogEvents.add(new WarningLogEvent(System.currentTimeMillis(), e));
		containsWarnings = true;
	}
	public void addMessage(String s){
		connectionLogEvents.add(new MessageLogEvent(System.currentTimeMillis(), s));
	}
	public boolean isEmpty(){
		return this.connectionLogEvents.isEmpty();
	}
	public Iterator<ConnectionLogEvent> iterator(){
		return this.connectionLogEvents.iterator();
	}
	public boolean containsWarning(){
		return containsWarnings;
	}
}
