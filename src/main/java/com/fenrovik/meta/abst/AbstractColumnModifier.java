package com.fenrovik.meta.abst;

import com.fenrovik.meta.ColumnModifier;

/**
 * Empty base kept so concrete modifiers share one supertype.
 */
public abstract class AbstractColumnModifier implements ColumnModifier {
}
