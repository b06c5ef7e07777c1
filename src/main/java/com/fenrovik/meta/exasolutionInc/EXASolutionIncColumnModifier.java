/*
 * Column-modifier subclass with no members of its own.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionColumnModifier;

public class EXASolutionIncColumnModifier extends EXASolutionColumnModifier {
}
