/*
 * Abstract EXASolution action that passes its name to AbstractAction and limits its parameters to
 * EXASolutionActionParameter.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractAction;

public abstract class EXASolutionAction<DW_ACTION_PARAMETER extends EXASolutionActionParameter> extends
	AbstractAction<DW_ACTION_PARAMETER> {

    public EXASolutionAction(String name) {
	super(name);
    }

}
