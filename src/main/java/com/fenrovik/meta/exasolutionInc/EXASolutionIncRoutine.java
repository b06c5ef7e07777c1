/*
 * Routine whose source text loads on demand, with a flag telling whether the text has been
 * fetched.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionRoutine;

public interface EXASolutionIncRoutine extends EXASolutionRoutine{

	public boolean isTextLoaded();

	public void setTextLoaded(boolean textLoaded);
}
