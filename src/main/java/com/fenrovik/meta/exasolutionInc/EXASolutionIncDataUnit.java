/*
 * Data unit interface that adds a settable and readable filled flag.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionDataUnit;

public interface EXASolutionIncDataUnit extends EXASolutionDataUnit {
	void setDataUnitFilled(boolean filled);

	boolean isDataUnitFilled();
}
