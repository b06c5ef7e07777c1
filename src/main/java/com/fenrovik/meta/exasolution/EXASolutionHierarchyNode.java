/*
 * Base contract for EXASolution tree nodes, adding access to the primary parent position and to
 * all positions.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.HierarchyNode;

import java.util.List;

public interface EXASolutionHierarchyNode
		extends
		HierarchyNode<EXASolutionHierarchyEnum, EXASolutionReference> {

	public EXASolutionHierarchyInternalNode getPrimaryPosition();
	
	public List<? extends EXASolutionHierarchyInternalNode> getPositions();

}
