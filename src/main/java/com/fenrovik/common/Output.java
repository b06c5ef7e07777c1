package com.fenrovik.common;

import java.io.IOException;

/**
 * Where the host wants messages to go. Level 1 is a message, level 2 a warning.
 */
public interface Output {

	public void println(int level, String text) throws IOException;
}
