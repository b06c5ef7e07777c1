package com.fenrovik.common.access;

/**
 * The commit made when a connection with "commit on exit" is closed failed; the cause says why.
 */
public class CommitOnExitException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the cause's, so it can be shown as it is.
	 */
	public CommitOnExitException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
