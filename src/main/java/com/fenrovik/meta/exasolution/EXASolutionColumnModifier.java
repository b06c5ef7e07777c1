/*
 * Declares the column modifier type on the shared abstract base, adding no members.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractColumnModifier;

public class EXASolutionColumnModifier extends AbstractColumnModifier
{

	
}
