/*
 * Marker type for a DataUnit that is a view; it adds no members.
 */
package com.fenrovik.meta;

public interface View<T extends Enum<? extends HierarchyEnum>, REF, COL extends Column<T,REF>> extends DataUnit<T,REF,COL> {

}
