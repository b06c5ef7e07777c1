package com.fenrovik.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers for SQL texts.
 */
public class Util {

	/**
	 * A position found in a text; -1 when there is none.
	 */
	public static class Position {
		private final int index;

		public Position(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * Splits a text into its words at whitespace, e.g. " CREATE  OR REPLACE" gives [CREATE, OR,
	 * REPLACE].
	 */
	public static String[] tokenize(String text) {
		List<String> tokens = new ArrayList<String>();
		for (String token : text.trim().split("\\s+")) {
			if (token.length() > 0) {
				tokens.add(token);
			}
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	public static Position firstNotWhiteSpace(String text) {
		return firstNotWhiteSpace(text, 0);
	}

	/**
	 * The first character at or after from that is not whitespace.
	 */
	public static Position firstNotWhiteSpace(String text, int from) {
		for (int i = Math.max(from, 0); i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return new Position(i);
			}
		}
		return new Position(-1);
	}

	/**
	 * The last character that is not whitespace, looking back from the end of the text down to
	 * from; -1 when there is none.
	 */
	public static int lastNotWhiteSpace(String text, int from) {
		for (int i = text.length() - 1; i >= from && i >= 0; i--) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first c at or after from; -1 when there is none.
	 */
	public static int indexOf(String text, char c, int from) {
		return text.indexOf(c, from);
	}

	/**
	 * A regular SQL identifier starts with a letter.
	 */
	public static boolean isIdentifierHead(char c) {
		return Character.isLetter(c);
	}

	/**
	 * After its first letter a regular SQL identifier has letters, digits and underscores.
	 */
	public static boolean isIdentifierTail(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/**
	 * Puts quote around text and doubles each quote inside, e.g. it's with ' gives 'it''s'.
	 */
	public static String sqlQuote(String text, char quote) {
		String q = String.valueOf(quote);
		return q + text.replace(q, q + q) + q;
	}
}
