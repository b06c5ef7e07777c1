/*
 * EXASolution parameter type that adds nothing to AbstractActionParameter.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractActionParameter;

public class EXASolutionActionParameter extends
	AbstractActionParameter {
}
