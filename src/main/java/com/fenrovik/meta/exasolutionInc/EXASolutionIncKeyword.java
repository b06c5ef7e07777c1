/*
 * Keyword with a name and a keyword type, built by handing both straight to the base keyword.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionKeyword;
import com.fenrovik.meta.exasolution.EXASolutionKeywordType;

public class EXASolutionIncKeyword extends EXASolutionKeyword {

	public EXASolutionIncKeyword(String name, EXASolutionKeywordType type) {
		super(name, type);
	}

}
