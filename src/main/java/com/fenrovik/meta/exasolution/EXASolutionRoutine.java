/*
 * Routine nodes that also carry their source text through a setter and getter.
 */
package com.fenrovik.meta.exasolution;

public interface EXASolutionRoutine extends EXASolutionHierarchyNode, EXASolutionObject{
	public void setText(String text);
	public String getText();
}
