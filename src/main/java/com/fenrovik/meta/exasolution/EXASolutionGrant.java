/*
 * Common type for the connection, privilege and role grants, with privilege owners as grantee and
 * owner.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.Grant;

public interface EXASolutionGrant extends Grant<EXASolutionPrivilegeOwner> {

}
