/*
 * Base log event that fixes its timestamp at construction and returns it from getTime.
 */
package com.fenrovik.connectionpool.connectionLog;

public abstract class AbstractConnectionLogEvent implements ConnectionLogEvent{
	final long time;
	public AbstractConnectionLogEvent(long time){
		this.time = time;
	}
	public long getTime(){
		return this.time;
	}
}
