package com.fenrovik.connectionpool;

/**
 * Three outcomes, so that an unfinished configuration can be told apart from a wrong one.
 */
public enum ValidationResult {
	/**
	 * the configuration is (yet) not complete
	 */
	INCOMPLETE,
	
	/**
	 * the configuration is not ok
	 */
	FAILED, 
	
	/**
	 * the configuration is ok
	 */
	SUCCESS;
	
}
