package com.fenrovik.meta;

import com.fenrovik.jdbc.ConnectionException;

import java.util.List;

/**
 * Inner node of the meta hierarchy. Most lookups declare ConnectionException, so callers must
 * expect database errors; getDataTypes is the exception.
 */
public interface HierarchyInternalNode<T extends Enum<? extends HierarchyEnum>, REF> extends HierarchyNode<T, REF> {

    /**
     * Gives a list of hierarchically sub class of this hierarchy element. Do not
     * use elements from other locations. Use the reference property.
     *
     * @return A list of all subelements, null if this is a leaf.
     * @throws ConnectionException
     */
    public List<? extends HierarchyNode<T, REF>> getSubElements() throws ConnectionException;

    /**
     * Gives a list of hierarchically subclasses of this hierarchy element which have a given
     * type. Do not use elements from other locations. Use the reference property.
     *
     * @return A list of all subelements of a given type, null if this is a leaf.
     * @throws ConnectionException
     */
    public List<? extends HierarchyNode<T, REF>> getSubElements(T type) throws ConnectionException;

    /**
     * Gets a sub element with a given type and a given name.
     * Do not use elements from other locations. Use the reference property.
     *
     * @param type The type of the supberelement to search for.
     * @param name The name of the subelement to search for.
     * @return The subelement with the given type and name or null if there is no such subelement.
     * @throws ConnectionException
     */
    public HierarchyNode<T, REF> getSubElement(T type, String name) throws ConnectionException;

    /**
     * Gets a sub element with a given name.
     * Do not use elements from other locations. Use the reference property.
     *
     * @param name The name of the subelement to search for.
     * @return The subelement with the given name or null if there is no such subelement.
     * @throws ConnectionException
     */
    public HierarchyNode<T, REF> getSubElement(String name) throws ConnectionException;

    /**
     * Gives a list of all data units within this hierarchically element.
     * This method is a shortcut method for filtering elements of getSubElements.
     *
     * @return A list of all data units, null if this is a leaf.
     * @throws ConnectionException
     */
    public List<? extends DataUnit> getDataUnits() throws ConnectionException;

    /**
     * Gets a DataUnits by its name.
     *
     * @param name The name of the DataUnit.
     * @return The data unit with the given name.
     * @throws ConnectionException
     */
    public DataUnit getDataUnit(String name) throws ConnectionException;

    /**
     * Gives a list of all tables within this hierarchically element.
     * This method is a shortcut method for filtering elements of getSubElements.
     *
     * @return A list of all tables, null if this is a leaf.
     * @throws ConnectionException
     */
    public List<? extends Table> getTables() throws ConnectionException;

    /**
     * Gets a table by its name.
     *
     * @param name The name of the table.
     * @return The table with the given name or null if there is no such table.
     * @throws ConnectionException
     */
    public Table getTable(String name) throws ConnectionException;

    /**
     * Gives a list of all views within this hierarchically element.
     * This method is a shortcut method for filtering elements of getSubElements.
     *
     * @return A list of all views, null if this is a leaf.
     * @throws ConnectionException
     */
    public List<? extends View> getViews() throws ConnectionException;

    /**
     * Gets a view by its name.
     *
     * @param name The name of the view.
     * @return The view with the given name or null if there is no such view.
     * @throws ConnectionException
     */
    public View getView(String name) throws ConnectionException;

    /**
     * Retrieves a list of all grants there are on this hierarchically element.
     *
     * @return A list of all grants.
     * @throws ConnectionException
     */
    public List<? extends Grant> getGrants() throws ConnectionException;

    /**
     * Retrieves a list of all role grants there are on this hierarchically element.
     *
     * @return A list of all role grants.
     * @throws ConnectionException
     */
    public List<? extends GrantRole> getRoleGrants() throws ConnectionException;

    /**
     * Retrieves a list of all privilege grants there are on this hierarchically element.
     *
     * @return A list of all privilege grants.
     * @throws ConnectionException
     */
    public List<? extends GrantPrivilege> getPrivilegeGrants() throws ConnectionException;

    /**
     * Gives a list of all actions within this hierarchically element.
     *
     * @return A list of all actions, null if this is a leaf.
     * @throws ConnectionException
     */
    public List<? extends Action> getActions() throws ConnectionException;

    /**
     * Gives a list of users which can access on this hierarchically element or its sub elements.
     *
     * @return A list of users which can access on this hierarchically element or its sub elements.
     * @throws ConnectionException
     */
    public List<? extends User> getUsers() throws ConnectionException;

    /**
     * Gives a list of roles which can access on this hierarchically element or its sub elements.
     *
     * @return A list of roles which can access on this hierarchically element or its sub elements.
     * @throws ConnectionException
     */
    public List<? extends Role> getRoles() throws ConnectionException;

    /**
     * Gives the data types which are supported on this level.
     *
     * @return A array of datatypes which are supported on this level.
     */
    public DataType[] getDataTypes();
}
