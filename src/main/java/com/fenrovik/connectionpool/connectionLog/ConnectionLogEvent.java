/*
 * One log entry: a timestamp and its message text.
 */
package com.fenrovik.connectionpool.connectionLog;

public interface ConnectionLogEvent{
	public long getTime();
	public String getMessage();

}
