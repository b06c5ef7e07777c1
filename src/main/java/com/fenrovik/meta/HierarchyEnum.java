package com.fenrovik.meta;

import java.util.Set;

/**
 * Types for sub hierarchies. E.g. schema for db. One version of the db has
 * types for database, schemas, users and roles.
 *
 */
public interface HierarchyEnum {

    /**
     * Gives a set of types which can be in this object.
     *
     * @return A set of types which can be contained in this object.
     */
    public Set<? extends HierarchyEnum> subHierarchy();

    /**
     * Indicates to a group container whether to show a Table group for child elements.
     *
     * @return True if this container should contain a group for tables.
     */
    public boolean containsTables();

    /**
     * Indicates to a group container whether to show a View group for child elements.
     * Would only be used if <code>containsTables()</code> returns <code>true</code>.
     *
     * @return True if this container should contain a group for views, if it also contains a group for tables.
     */
    public boolean containsViews();

    /**
     * Indicates to a group container whether to show a data unit group for child elements.
     *
     * @return True if this container should contain a group for data units.
     */
    public boolean containsDataUnits();

    /**
     * Gives the information if this hierarchy element supports a sub hierarchy.
     * The sub hierarchy can be retrieved by the method "subHierarchy".
     *
     * @return True if this hierarchy element supports a sub hierarchy.
     */
    public boolean hasSubHierarchy();

    /**
     * Returns the name of the hierarchy object. e.g. TABLE
     *
     * @return The name of the hierarchy object.
     */
    public String getName();

    /**
     * Returns the name of the group for this enumeration.
     * If none exists, the enums name will be used as the group name.
     *
     * @return group name
     */
    public String getGroupName();

    /**
     * Retrieves true if this type defines a logic position in the database. e.g. DATABASE, SCHEMA, TABLE
     *
     * @return True if this type can be a position.
     */
    public boolean isPosition();
}
