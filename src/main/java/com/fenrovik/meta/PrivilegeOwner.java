package com.fenrovik.meta;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Privilege owner is any instance which can lose and receive privileges and
 * roles. That are users and roles
 */
public interface PrivilegeOwner<NODE extends HierarchyInternalNode<T, REF>,
                                T extends Enum<? extends HierarchyEnum>,
                                REF,
                                ROLE extends Role<NODE, T, REF, ROLE, PO, PRIV>,
                                PO extends PrivilegeOwner<NODE, T, REF, ROLE, PO, PRIV>,
                                PRIV extends Privilege<PO>>
        extends HierarchyNode<T, REF> {

    /**
     * Returns the position of the privilege owner.
     *
     * @return The primary postion where this role is defined.
     */
    @Override
    public NODE getPrimaryPosition();

    /**
     * The numeric id sits alongside the name. The self-referencing type parameters tie ROLE, PO
     * and PRIV to one family, so getGrantedRoles and getAllPrivs return types from the same
     * implementation as this owner.
     */
    public int getId();

    /**
     * Returns the name of the role.
     *
     * @return The name of the role.
     */
    @Override
    public String getName();

    /**
     * Gives a List of system privileges which are directly assigned to this user.
     *
     * @return A list of system privileges which are directly assigned to this
     * user.
     * @throws SQLException
     */
    public List<PRIV> getSysPrivs() throws SQLException;

    /**
     * Returns all object privileges which are given to this user or indirectly through granted roles.
     *
     * @return all object privileges which are given to this user or indirectly through granted roles.
     * @throws SQLException
     */
    public Collection<PRIV> getAllPrivs() throws SQLException;

    /**
     * Gives a Collection of privileges which have to do with all of the given roles.
     *
     * @param roles The roles to search for.
     * @return A collection of privileges which have to do with all of the given roles.
     * @throws SQLException
     */
    public Collection<PRIV> getAllPrivs(List<ROLE> roles) throws SQLException;

    /**
     * Gives the roles which are granted to this privilege owner.
     *
     * @return Collection of granted roles.
     * @throws SQLException
     */
    public List<ROLE> getGrantedRoles() throws SQLException;

}
