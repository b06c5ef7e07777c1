/*
 * Abstract base for actions here, with the parameter type fixed to EXASolutionIncActionParameter.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionAction;

abstract public class EXASolutionIncAction extends EXASolutionAction<EXASolutionIncActionParameter> {

	public EXASolutionIncAction(String name) {
		super(name);
	}

}
