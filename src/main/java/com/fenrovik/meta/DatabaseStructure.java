/*
 * Gives the hierarchy type constants of a database and whether it has a hierarchy.
 */
package com.fenrovik.meta;

public interface DatabaseStructure {
    public Enum<? extends HierarchyEnum>[] getTypes();

    public boolean hasHierarchy();
}
