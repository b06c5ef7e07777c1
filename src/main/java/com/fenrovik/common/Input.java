package com.fenrovik.common;

import java.io.IOException;

/**
 * Answers to questions, given by the host (e.g. a console). A hidden answer is not echoed, as for
 * passwords.
 */
public interface Input {

	/**
	 * An empty answer gives defaultAnswer.
	 */
	public String promptForAnswer(String question, String defaultAnswer, boolean hidden) throws IOException;

	public String promptForAnswer(String question, boolean hidden) throws IOException;
}
