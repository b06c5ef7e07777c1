/*
 * Reference built from an array of name parts, passed unchanged to the base reference.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionReference;

public class EXASolutionIncReference extends EXASolutionReference {

	public EXASolutionIncReference(String[] parts) {
		super(parts);
	}

}
