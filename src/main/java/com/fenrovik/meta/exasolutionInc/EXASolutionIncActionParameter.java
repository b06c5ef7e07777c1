/*
 * Parameter type for this package's actions; it adds nothing to its superclass.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionActionParameter;

public class EXASolutionIncActionParameter extends EXASolutionActionParameter {

}
