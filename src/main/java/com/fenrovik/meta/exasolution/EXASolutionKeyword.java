/*
 * Names a keyword together with its EXASolutionKeywordType; the base class holds both values.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.Keyword;
import com.fenrovik.meta.abst.AbstractKeywordType;

public class EXASolutionKeyword extends
		AbstractKeywordType<EXASolutionKeywordType> implements
		Keyword<EXASolutionKeywordType> {

	public EXASolutionKeyword(String name, EXASolutionKeywordType type) {
		super(name, type);
	}

}
