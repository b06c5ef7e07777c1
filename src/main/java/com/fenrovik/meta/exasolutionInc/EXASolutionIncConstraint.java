/*
 * Constraint subclass that forwards its data unit, name, constraint type and column list to the
 * superclass and adds nothing else.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.ConstraintType;
import com.fenrovik.meta.exasolution.EXASolutionColumn;
import com.fenrovik.meta.exasolution.EXASolutionConstraint;
import com.fenrovik.meta.exasolution.EXASolutionDataUnit;

import java.util.List;

public class EXASolutionIncConstraint extends EXASolutionConstraint {

	public EXASolutionIncConstraint(EXASolutionDataUnit dataUnit, String name, ConstraintType constraintType,
			List<EXASolutionColumn> columns) {
		super(dataUnit, name, constraintType, columns);
	}
}
