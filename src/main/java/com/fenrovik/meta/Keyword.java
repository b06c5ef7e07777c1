package com.fenrovik.meta;

/**
 * Instances of keywords are so called tokens.
 */
public interface Keyword <TYPE extends Enum<? extends KeywordType>> {
	
	/**
	 * The returned type is an enum constant that implements KeywordType.
	 */
	public TYPE getKeywordType();
	
}
