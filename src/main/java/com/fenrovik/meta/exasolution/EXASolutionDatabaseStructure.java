/*
 * Describes the EXASolution metadata tree as hierarchical, with every EXASolutionHierarchyEnum
 * value as a node type.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.DatabaseStructure;

public class EXASolutionDatabaseStructure implements DatabaseStructure {

	@Override
	public Enum<EXASolutionHierarchyEnum>[] getTypes() {
		return EXASolutionHierarchyEnum.values();
	}

	@Override
	public boolean hasHierarchy() {
		return true;
	}

}
