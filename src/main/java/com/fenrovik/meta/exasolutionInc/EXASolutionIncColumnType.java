/*
 * Column type built from type, length and scale, each passed unchanged to the superclass.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionColumnType;

public class EXASolutionIncColumnType extends EXASolutionColumnType {
	public EXASolutionIncColumnType(int type, int length, int scale) {
		super(type, length, scale);
	}
}
