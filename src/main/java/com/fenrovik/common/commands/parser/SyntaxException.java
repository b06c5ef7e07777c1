package com.fenrovik.common.commands.parser;

/**
 * A text does not have the expected form; position is the index in the text where the problem
 * was found.
 */
public class SyntaxException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int position;

	public SyntaxException(int position, String message) {
		super(message);
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
