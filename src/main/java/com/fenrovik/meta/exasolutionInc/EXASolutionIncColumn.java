/*
 * Column subclass whose constructor only forwards the data unit, name, column type and ordinal
 * position to the superclass, adding no state.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionColumn;
import com.fenrovik.meta.exasolution.EXASolutionColumnType;
import com.fenrovik.meta.exasolution.EXASolutionDataUnit;

public class EXASolutionIncColumn extends EXASolutionColumn {

	public EXASolutionIncColumn(EXASolutionDataUnit dataUnit, String name, EXASolutionColumnType columnType,
			int ordinalPosition) {
		super(dataUnit, name, columnType, ordinalPosition);
	}
}
