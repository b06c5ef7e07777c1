/*
 * Holds the root node of a metadata tree and the keywords registered for it. addKeyword writes
 * each keyword to an ordered list and to a map keyed by its toString, and getKeyword looks names
 * up in that map, so case must match exactly.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.Keyword;
import com.fenrovik.meta.MetaInformation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractMetaInformation<REF, T extends Enum<? extends HierarchyEnum>, NODE extends HierarchyInternalNode<T,REF>,KEYWORD extends Keyword> implements MetaInformation<REF> {

	final NODE mainElement;
    final List<KEYWORD> keywords=new ArrayList<KEYWORD>();
    final Map<String,KEYWORD> keywordsMap=new LinkedHashMap<String,KEYWORD>();
    
	public AbstractMetaInformation(NODE mainElement) {
		this.mainElement = mainElement;
	}

	@Override
	public NODE getMainElement() {
		return mainElement;
	}
    
    @Override
    public Keyword getKeyword (String name) {
        return keywordsMap.get(name);
    }

    @Override
    public List<KEYWORD> getKeywords () {
        return keywords;
    }
    
    public void addKeyword(KEYWORD keyword) {
        keywords.add(keyword);
        // A second keyword with the same text appears twice in the list but replaces the earlier
        // entry in the map.
        keywordsMap.put(keyword.toString(),keyword);
    }

}
