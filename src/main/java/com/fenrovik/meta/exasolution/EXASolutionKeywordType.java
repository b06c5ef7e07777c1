/*
 * Keyword categories, each naming its keyword store through storeJava. SQL and EXAplus share
 * "KeywordsBasicSQL", while EXAplusSQL uses "KeywordsEXAplus".
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.KeywordType;

public enum EXASolutionKeywordType implements KeywordType {

	SQL {
		@Override
		public String storeJava() {
			return "KeywordsBasicSQL";
		}
	},

	EXAplus {
		@Override
		public String storeJava() {
			return "KeywordsBasicSQL";
		}
	},

	EXAplusSQL {
		@Override
		public String storeJava() {
			return "KeywordsEXAplus";
		}
	};

	@Override
	public abstract String storeJava();

}
