/*
 * Contract for EXASolution tree nodes that hold children. It covers adding nodes, finding
 * sub-elements by type, by name or both, filling references from string parts, and reaching the
 * data units below the node. The lookups declare ConnectionException, while add and fillReference
 * do not.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.HierarchyInternalNode;

import java.util.List;

public interface EXASolutionHierarchyInternalNode
		extends
		EXASolutionHierarchyNode,
		HierarchyInternalNode<EXASolutionHierarchyEnum, EXASolutionReference> {

	public void add(EXASolutionHierarchyNode node);

	public List<? extends EXASolutionHierarchyNode> getSubElements()
			throws ConnectionException;

	public List<? extends EXASolutionHierarchyNode> getSubElements(
			EXASolutionHierarchyEnum type) throws ConnectionException;

	public EXASolutionHierarchyNode getSubElement(
			EXASolutionHierarchyEnum type, String name)
			throws ConnectionException;

	public EXASolutionHierarchyNode getSubElement(String name)
			throws ConnectionException;

	public void fillReference(String[] references);

	public List<? extends EXASolutionDataUnit> getDataUnits()
			throws ConnectionException;

	public EXASolutionDataUnit getDataUnit(String name)
			throws ConnectionException;
}
