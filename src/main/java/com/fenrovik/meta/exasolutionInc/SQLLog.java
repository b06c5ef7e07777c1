/*
 * Holds one SQL statement's text, its fixed start time and an end time set later, from which the
 * duration is computed.
 */
package com.fenrovik.meta.exasolutionInc;

public class SQLLog {
	String sql;
	final long start;
	long end;
	public SQLLog(String sql, long start) {
		this.sql=sql;
		this.start=start;
	}
	public long getEnd() {
		return end;
	}
	public void setEnd(long end) {
		this.end = end;
	}
	public String getSql() {
		return sql;
	}
	public long getStart() {
		return start;
	}
	/**
	 * Since end defaults to 0, this returns -start until setEnd is called.
	 */
	public long durration() {
		return end-start;
	}
	public void setSql(String sql) {
		this.sql=sql;
		
	}

}
