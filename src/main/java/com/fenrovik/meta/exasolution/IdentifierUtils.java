/*
 * Static helpers for SQL identifiers in double-quote syntax, where an embedded quote is written
 * twice. They split dotted names while honouring quotes, quote and unquote names, and decide
 * whether a name needs quotes (lowercase letters, characters in UNALLOWED_CHARACTERS, a non-letter
 * first character, or a reserved keyword). They also compare names: quoted names case-sensitively,
 * unquoted ones case-insensitively. The only shared state is the constant character set.
 */
package com.fenrovik.meta.exasolution;

import java.util.ArrayList;
import java.util.List;

public class IdentifierUtils {

	/**
	 * Characters that force quoting. needsQuotes, needsQuotesStrict and sqlUpperCase read this
	 * set, which ends with a space.
	 */
	private static String UNALLOWED_CHARACTERS = "\"'+-*/<>={}[]().,;:?|&^%!\u00ef\u00bf\u00bd$ ";

	/**
	 * Dots inside double quotes do not split. Example: a."b.c".d gives [a, "b.c", d]. An empty
	 * input gives one empty part, and a trailing dot gives an empty last part. A doubled quote
	 * toggles the quote flag twice, so the scan stays inside the quoted part.
	 */
	public static String[] splitIdentifier(String unquoted) {
		List<Integer> split = new ArrayList<Integer>();
		boolean inQuote = false;
		for (int i = 0; i < unquoted.length(); ++i) {
			final char c = unquoted.charAt(i);
			if (!inQuote && c == '.') {
				split.add(i);
			}
			if (c == '"') {
				inQuote = !inQuote;
			}
		}
		String[] parts = new String[split.size() + 1];
		int ofs = 0;
		for (int i = 0; i < split.size(); ++i) {
			parts[i] = unquoted.substring(ofs, split.get(i));
			ofs = split.get(i) + 1; // omit the "."
		}
		parts[parts.length - 1] = unquoted.substring(ofs);
		return parts;
	}

	/*
	 * ATTENTION: This works not only for none quoted identifier
	 */
	public static String stripIdentifier(String str) {
		// Removes the quote marks but keeps the case. Inside quotes, a doubled quote becomes one
		// quote. Example: "a""b" becomes a"b.
		StringBuilder result = new StringBuilder();
		boolean inQuotes = false;
		for (int i = 0; i < str.length(); ++i) {
			char c = str.charAt(i);
			if (c == '"') {
				if (inQuotes && (i + 1 < str.length()) && (str.charAt(i + 1) == '"')) {
					// escaped quote (appears twice)
					result.append('"');
				}
				inQuotes = !inQuotes;
			} else {
				result.append(c);
			}
		}

		return result.toString();
	}

	/*
	 * ATTENTION: This works not only for none quoted identifier
	 */
	public static String stripComplexIdentifier(String str) {
		return stripIdentifier(str);
	}

	public static boolean isQuotedIdentifier(String id) {
		return id.startsWith("\"");
	}

	public static boolean isQuotedCorrectly(String str) {
		// Round-trips the string through unquote and quote. Example: "a"b" unquotes to a" and
		// requotes to "a""", which does not match, so the result is false.
		if (!str.startsWith("\"") || !str.endsWith("\""))
			return false;
		String s = unquote(str);
		String r = quote(s);

		return r.equals(str);
	}

	public static boolean needsQuotes(char c) {
		if ((c >= 'a') && (c <= 'z'))
			return true;
		return UNALLOWED_CHARACTERS.indexOf(c) != -1;
	}

	public static boolean needsQuotes(String identifier) {
		// An empty name never gets quotes, so quoteIfNeccessary returns "" unchanged.
		if (identifier.length() == 0)
			return false;
		char firstChar = identifier.charAt(0);
		// The first character must be an ASCII letter. A digit, an underscore or a non-ASCII first
		// character forces quotes. After that, every character is checked, and finally the whole
		// name must not exactly match an entry in the reserved set.
		if ((firstChar < 'A') || ((firstChar > 'Z') && (firstChar < 'a')) || (firstChar > 'z'))
			return true;

		for (int i = 0; i < identifier.length(); ++i) {
			if (needsQuotes(identifier.charAt(i)))
				return true;
		}

		if (IdentifierUtilsReservedKeywords.getReservedSet().contains(identifier))
			return true;
		return false;
	}

	public static boolean needsQuotesStrict(char c) {
		return UNALLOWED_CHARACTERS.indexOf(c) != -1;
	}

	/**
	 * The lenient variant: lowercase letters and reserved words do not count, only a leading digit
	 * or a character from the set.
	 */
	public static boolean needsQuotesStrict(String identifier) {
		if (identifier.length() == 0)
			return false;
		char firstChar = identifier.charAt(0);
		if ((firstChar >= '0') && (firstChar <= '9'))
			return true;

		for (int i = 0; i < identifier.length(); ++i) {
			if (needsQuotesStrict(identifier.charAt(i)))
				return true;
		}
		return false;
	}

	public static boolean identifierEqual(String id1, String id2) {
		boolean quoted1 = isQuotedIdentifier(id1);
		boolean quoted2 = isQuotedIdentifier(id2);

		if (quoted1 && quoted2)
			return id1.equals(id2); // both quoted, compare with case
									// sensitive
		if (!quoted1 && !quoted2)
			return id1.equalsIgnoreCase(id2); // none of them quoted,
												// compare with case
												// insensitive
		String unquoted;
		String quoted;
		// In the mixed case, only the quoted side is stripped. Example: "ABC" and abc are equal,
		// but "abc" and abc are not, because the stripped abc needs quotes.
		if (quoted1) {
			unquoted = stripIdentifier(id1);
			quoted = id2;
		} else {
			unquoted = stripIdentifier(id2);
			quoted = id1;
		}

		// if the stripped form needs quotes, they are necessarily
		// different
		if (needsQuotes(unquoted))
			return false;

		return unquoted.equalsIgnoreCase(quoted);
	}

	/**
	 * All parts of id1 except the last must equal the matching parts of id2. The last part only
	 * has to be a case-insensitive prefix of id2's part. Example: S.t against S.TABLE1 is true.
	 * id2 may have more parts than id1.
	 */
	public static boolean startsWithPrefix(String id1, String id2) {
		String[] arr1 = splitIdentifier(id1);
		String[] arr2 = splitIdentifier(id2);
		if (arr2.length < arr1.length)
			return false;
		for (int i = 0; i < arr1.length - 1; ++i) {
			if (!identifierEqual(arr1[i], arr2[i]))
				return false;
		}
		String unquoted = stripIdentifier(arr1[arr1.length - 1]);
		String unquoted2 = stripIdentifier(arr2[arr1.length - 1]).toUpperCase();
		return unquoted2.startsWith(unquoted.toUpperCase());
	}

	public static String normalise(String identifier) {
		return identifier;
	}

	/**
	 * Cuts path's length from the front of id without checking that id starts with path. In the
	 * mixed cases, the path is measured in id's form. Example: id "S".T with path S measures "S"
	 * (3 characters) and returns .T.
	 */
	public static String removePrefix(String id, String path) {
		boolean quotedId = isQuotedIdentifier(id);
		boolean quotedPath = isQuotedIdentifier(path);
		if (quotedId && quotedPath) {
			return id.substring(path.length());
		} else if (!quotedId && !quotedPath) {
			return id.substring(path.length());
		} else {
			String unquoted;
			if (quotedId) {
				unquoted = quote(path);
				return id.substring(unquoted.length());
			} else {
				unquoted = stripIdentifier(path);
				return id.substring(unquoted.length());
			}
		}
	}

	/**
	 * Doubles every embedded quote. Example: a"b becomes "a""b".
	 */
	public static String quote(String unquoted) {
		StringBuilder result = new StringBuilder();
		result.append('"');
		for (int i = 0; i < unquoted.length(); ++i) {
			char c = unquoted.charAt(i);
			if (c == '"')
				result.append('"');
			result.append(c);
		}
		result.append('"');
		return result.toString();
	}

	/**
	 * The first character is taken as the quote character, and the first and last characters are
	 * dropped. A doubled quote character collapses to one. The input must not be empty.
	 */
	public static String unquote(String quoted) {
		char quote = quoted.charAt(0);
		StringBuilder result = new StringBuilder();
		for (int i = 1; i < quoted.length() - 1; ++i) {
			char c = quoted.charAt(i);
			result.append(c);
			if (c == quote) {
				++i; // skip the quote char
			}
		}
		return result.toString();
	}

	public static String quoteIfNeccessary(String name) {
		if (needsQuotes(name)) {
			return quote(name);
		}
		return name;
	}

	/**
	 * Quoted names keep their case. Unquoted names are upper-cased, matching how unquoted
	 * identifiers are compared.
	 */
	public static String unquoteIfQuoted(String name) {
		String result;
		if (name.startsWith("\"")) {
			result = unquote(name);
		} else {
			result = name.toUpperCase();
		}
		return result;
	}

	public static String makeSQLIdentifier(String str) {
		if (isQuotedCorrectly(str)) {
			return str;
		} else {
			return sqlUpperCase(str);
		}
	}

	/**
	 * Keeps the length. A leading digit and every character from the set become '_', and all other
	 * characters are upper-cased. Example: 1my-col becomes _MY_COL.
	 */
	public static String sqlUpperCase(String str) {
		char[] v = str.toCharArray();
		char[] r = new char[v.length];
		for (int i = 0; i < v.length; i++) {
			if (i == 0 && v[i] >= '0' && v[i] <= '9') {
				r[i] = '_';
			} else {
				if (UNALLOWED_CHARACTERS.indexOf(v[i]) != -1) {
					r[i] = '_';
				} else {
					r[i] = Character.toUpperCase(v[i]);
				}
			}
		}
		return new String(r);
	}

}
