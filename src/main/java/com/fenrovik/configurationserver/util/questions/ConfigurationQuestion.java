package com.fenrovik.configurationserver.util.questions;

/**
 * A stored answer to a question the program may ask again and again: always YES, always NO, or
 * ASK the user each time.
 */
public enum ConfigurationQuestion {
	YES, NO, ASK;
}
