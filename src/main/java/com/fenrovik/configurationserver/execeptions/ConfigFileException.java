package com.fenrovik.configurationserver.execeptions;

import org.w3c.dom.Element;

/**
 * A problem with a configuration file: an element or attribute that is missing or wrong, or a
 * value that cannot be read. Loaders either throw it (the whole configuration cannot be read) or
 * collect it and go on (one entry is skipped).
 * <p>
 * (The package name keeps the misspelling of the program it comes from.)
 */
public class ConfigFileException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The kind of a problem that has a fixed text.
	 */
	public enum ConfigFileExceptionType {
		/**
		 * An element has another name than the one expected.
		 */
		WRONG_NODE,
		/**
		 * An element lacks an attribute it needs (or the attribute's value is unusable), so the
		 * element is skipped.
		 */
		MISSING_ATTRIBUTE_SKIP;
	}

	private final ConfigFileExceptionType type;

	/**
	 * A problem described by the text.
	 */
	public ConfigFileException(String message) {
		super(message);
		this.type = null;
	}

	/**
	 * A problem described by the text, caused by the exception.
	 */
	public ConfigFileException(String message, Throwable cause) {
		super(cause == null || cause.getMessage() == null ? message : message + " (" + cause.getMessage() + ")",
				cause);
		this.type = null;
	}

	/**
	 * WRONG_NODE: an element named found where one named expected belongs.
	 */
	public ConfigFileException(ConfigFileExceptionType type, String expected, String found) {
		super(messageOf(type, expected, found));
		this.type = type;
	}

	/**
	 * MISSING_ATTRIBUTE_SKIP: the element lacks the attribute (or its value is unusable) and is
	 * skipped.
	 */
	public ConfigFileException(ConfigFileExceptionType type, Element element, String attribute) {
		super(messageOf(type, element == null ? null : element.getNodeName(), attribute));
		this.type = type;
	}

	/**
	 * Returns the kind of the problem, or null for a problem described by free text.
	 */
	public ConfigFileExceptionType getType() {
		return type;
	}

	private static String messageOf(ConfigFileExceptionType type, String first, String second) {
		if (type == null) {
			return first + ": " + second;
		}
		switch (type) {
		case WRONG_NODE:
			return "Wrong element in the configuration file: expected <" + first + ">, found <" + second + ">.";
		case MISSING_ATTRIBUTE_SKIP:
			return "Element <" + first + "> of the configuration file lacks a usable attribute \"" + second
					+ "\"; the element is skipped.";
		default:
			return type + ": " + first + ", " + second;
		}
	}
}
