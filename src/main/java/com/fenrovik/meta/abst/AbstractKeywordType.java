/*
 * A keyword holding its text and its keyword-type constant; toString returns the text, and equals
 * matches any object whose toString equals that text ignoring case, e.g. a keyword named "abc"
 * equals the string "ABC".
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.Keyword;
import com.fenrovik.meta.KeywordType;

public class AbstractKeywordType<KT extends Enum<? extends KeywordType>> implements Keyword<KT>{
    final String name;
    final KT keywordType;
    
    public AbstractKeywordType (String name, KT keywordType) {
        this.name=name;
        this.keywordType=keywordType;
    }
    
    @Override
    public KT getKeywordType () {
        return keywordType;
    }

    public String toString () {
        return name;
    }
    
    @Override
    public boolean equals(Object obj) {
        return obj.toString().equalsIgnoreCase(name);
    }    

}
