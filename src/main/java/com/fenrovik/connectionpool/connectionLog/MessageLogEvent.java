/*
 * Log event whose message is the text passed in, which may be null.
 */
package com.fenrovik.connectionpool.connectionLog;

public class MessageLogEvent extends AbstractConnectionLogEvent {
	final String message;
	public MessageLogEvent(long time, String message){
		super(time);
		this.message = message;
	}
	public String getMessage(){
		return this.message;
	}
}
