/*
 * Describes a table-like hierarchy node that owns columns: they can be added, looked up by name
 * and removed, and listing or lookup may throw ConnectionException.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.DataUnit;

import java.util.List;

public interface EXASolutionDataUnit extends DataUnit<EXASolutionHierarchyEnum, EXASolutionReference, EXASolutionColumn>, EXASolutionObject, EXASolutionHierarchyInternalNode {

	void add(EXASolutionColumn column);

	@Override
	List<? extends EXASolutionColumn> getColumns() throws ConnectionException;

	EXASolutionColumn getColumn(String columnName) throws ConnectionException;
	
	void remove(EXASolutionColumn existingColumn);
}
