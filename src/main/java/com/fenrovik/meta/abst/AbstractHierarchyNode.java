/*
 * Stores where a node sits in the metadata tree: its type, its name, the parent it was created
 * under and its depth below the root. Equality and hashing go through getReference, which
 * subclasses supply, so two nodes with equal references count as the same node whatever their
 * names or classes.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.HierarchyNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Baseimplementation for <class>HierarchyNode</class>
 * 
 * 
 * @param <TYPE>
 *            Enum of the Hierarchy
 * @param <REF>
 *            Type of primary keys
 */
public abstract class AbstractHierarchyNode<NODE_INTERNAL extends HierarchyInternalNode<TYPE, REF>, TYPE extends Enum<? extends HierarchyEnum>, REF>
	implements HierarchyNode<TYPE, REF> {

	final TYPE type;
	final NODE_INTERNAL primaryPosition;
	/**
	 * Positions beyond the primary one; getPositions returns this list live, and nothing here adds
	 * to it.
	 */
	final List<NODE_INTERNAL> positions = new ArrayList<NODE_INTERNAL>();
	final String name;
	final int depth;
	private String comment = "";

	public AbstractHierarchyNode(NODE_INTERNAL primaryPosition, String name, TYPE type) {
		this.primaryPosition = primaryPosition;
		this.name = name;
		this.type = type;
		// Depth is the parent's depth plus one, and a root has depth 0; e.g. a child of a child of
		// the root gets 2. The parent must be an AbstractHierarchyNode, or the cast fails.
		this.depth = primaryPosition == null ? 0 : ((AbstractHierarchyNode) primaryPosition).depth + 1;
	}

	@Override
	public TYPE getType() {
		return type;
	}

	@Override
	public NODE_INTERNAL getPrimaryPosition() {
		return primaryPosition;
	}

	@Override
	public List<NODE_INTERNAL> getPositions() {
		return positions;
	}

	@Override
	public String getName() {
		return name;
	}

	protected int getDepth() {
		return depth;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HierarchyNode))
			return false;
		HierarchyNode n = (HierarchyNode) o;
		return getReference().equals(n.getReference());
	}

	@Override
	public int hashCode() {
		// Matches equals: equal references give equal hash codes.
		return getReference().hashCode();
	}
    
    @Override
    public IconProvider getGroupIcon () {
        // Unless a subclass overrides it, the group icon is the node's own icon.
        return getIcon();
    }

    public String getComment () {
        return comment;
    }

    public void setComment (String comment) {
        this.comment=comment;
    }
}
