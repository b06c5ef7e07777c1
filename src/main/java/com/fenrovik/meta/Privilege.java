package com.fenrovik.meta;

import java.util.List;

/**
 * Interface for a single privilege.
 *
 */
public interface Privilege<PO extends PrivilegeOwner> {

    /**
     * Retrieves the owners of this privilege.
     *
     * @return
     */
    public List<PO> getOwners();
}
