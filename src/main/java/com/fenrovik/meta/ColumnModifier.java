package com.fenrovik.meta;

/**
 * Marker interface for column modifiers.
 */
public interface ColumnModifier {

}
