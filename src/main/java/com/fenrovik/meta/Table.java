/*
 * Marker type for a DataUnit that is a table; it adds no members.
 */
package com.fenrovik.meta;

public interface Table<T extends Enum<? extends HierarchyEnum>, REF, COL extends Column<T,REF>> extends DataUnit<T,REF,COL> {
}
