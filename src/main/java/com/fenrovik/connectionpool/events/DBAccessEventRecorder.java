/*
 * Listener that keeps every event it receives in arrival order and counts them per callback.
 */
package com.fenrovik.connectionpool.events;

import java.util.ArrayList;
import java.util.List;

public class DBAccessEventRecorder implements DBAccessListener {
	/**
	 * getEvents returns this list itself, so events added later keep appearing in a list obtained
	 * earlier.
	 */
	List<DBAccessEvent> events = new ArrayList<DBAccessEvent>();
	/**
	 * The counters follow which callback fired, not the event's own type field.
	 */
	int count_started = 0;
	int count_failed = 0;
	int count_success = 0;

	@Override
	public void failedSQLExecute(DBAccessEvent event) {
		events.add(event);
		count_failed++;
	}
	@Override
	public void preSQLExecute(DBAccessEvent event) {
		events.add(event);
		count_started++;
	}
	@Override
	public void successfullSQLExecute(DBAccessEvent event) {
		events.add(event);
		count_success++;
	}
	public List<DBAccessEvent> getEvents(){
		return events;
	}

	public int getCount_failed(){
		return count_failed;
	}
	public int getCount_started(){
		return count_started;
	}
	public int getCount_success(){
		return count_success;
	}

}
